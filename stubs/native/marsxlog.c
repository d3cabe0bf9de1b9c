/* Stand-in for libmarsxlog.so, loaded by com.renvivex.log.loglib.Logger (Tencent Mars xlog's native side).
 * The xlog stand-in (stubs/java/com/tencent/mars/xlog) does its work in Java, so this library only has
 * to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
