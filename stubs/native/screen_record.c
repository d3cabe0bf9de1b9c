/* Stand-in for libscreen_record.so, the panel-side screen grabber behind com.renvivex.vtv.impl.ScreenRecordHelper
 * (legacy chips only; the real library is not in the tree). A host has no panel screen to grab, so a recording
 * yields black RGBA frames of the size asked for: getRecordScreenData fills the buffer (up to one frame) and
 * returns the byte count, or -1 when no recording runs. */
#include <jni.h>
#include <string.h>

static int g_width;
static int g_height;
static int g_recording;

JNIEXPORT jboolean JNICALL
Java_com_renvivex_vtv_impl_ScreenRecordHelper_startRecordScreen(JNIEnv *env, jclass cls, jint width, jint height) {
    (void) env;
    (void) cls;
    if (width <= 0 || height <= 0) {
        return JNI_FALSE;
    }
    g_width = width;
    g_height = height;
    g_recording = 1;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_com_renvivex_vtv_impl_ScreenRecordHelper_getRecordScreenData(JNIEnv *env, jclass cls, jbyteArray data) {
    (void) cls;
    if (!g_recording || data == NULL) {
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    jsize frame = (jsize) (g_width * g_height * 4);
    jsize n = len < frame ? len : frame;
    jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
    memset(buf, 0, (size_t) n);
    for (jsize i = 3; i < n; i += 4) {
        buf[i] = (jbyte) 0xff; /* opaque alpha */
    }
    (*env)->ReleaseByteArrayElements(env, data, buf, 0);
    return n;
}

JNIEXPORT jboolean JNICALL
Java_com_renvivex_vtv_impl_ScreenRecordHelper_finishRecordScreen(JNIEnv *env, jclass cls) {
    (void) env;
    (void) cls;
    int was = g_recording;
    g_recording = 0;
    return was ? JNI_TRUE : JNI_FALSE;
}
