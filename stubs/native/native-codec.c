/* Stand-in for libnative-codec.so, the FFmpeg-based audio decoder behind
 * com.renvivex.libmediacodec.audio.FFmpegAudioDecoder (the real library is not in the tree).
 * FFmpeg is not here, so only uncompressed PCM ("audio/raw") is handled: each buffer is handed back as PCM
 * through onAudioData(byte[]) (16-bit) or onAudioFloatData(float[]) (32-bit float). For any other MIME type
 * the decoder reports, once, through onLog(ERROR) and onStateChanged(-1) that it cannot decode. */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ANDROID_LOG_ERROR 6
#define STATE_RUNNING 1
#define STATE_PAUSED 2
#define STATE_ERROR (-1)

typedef struct {
    int channels;
    int sample_rate;
    int bit_depth;
    int raw;
    int paused;
    int reported;
} decoder_t;

static jfieldID handle_field(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetFieldID(env, cls, "nativeDecoder", "J");
}

static decoder_t *get_decoder(JNIEnv *env, jobject thiz) {
    return (decoder_t *) (intptr_t) (*env)->GetLongField(env, thiz, handle_field(env, thiz));
}

static void call_void(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, thiz, mid, args);
    va_end(args);
}

static void on_state(JNIEnv *env, jobject thiz, int state) {
    call_void(env, thiz, "onStateChanged", "(I)V", (jint) state);
}

JNIEXPORT void JNICALL
Java_com_renvivex_libmediacodec_audio_FFmpegAudioDecoder_nativeInitialize(JNIEnv *env, jobject thiz, jint channels,
        jint sample_rate, jint bitrate, jint bit_depth, jstring mime, jboolean resample, jint frame_per_packet) {
    (void) bitrate;
    (void) resample;
    (void) frame_per_packet;
    decoder_t *old = get_decoder(env, thiz);
    free(old);
    decoder_t *d = calloc(1, sizeof(decoder_t));
    d->channels = channels;
    d->sample_rate = sample_rate;
    d->bit_depth = bit_depth;
    const char *m = (*env)->GetStringUTFChars(env, mime, NULL);
    d->raw = m != NULL && strcmp(m, "audio/raw") == 0;
    if (m != NULL) {
        (*env)->ReleaseStringUTFChars(env, mime, m);
    }
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), (jlong) (intptr_t) d);
    on_state(env, thiz, STATE_RUNNING);
}

JNIEXPORT void JNICALL
Java_com_renvivex_libmediacodec_audio_FFmpegAudioDecoder_nativeDecode(JNIEnv *env, jobject thiz, jobject buffer,
        jint size, jlong timestamp) {
    (void) timestamp;
    decoder_t *d = get_decoder(env, thiz);
    if (d == NULL || d->paused || size <= 0) {
        return;
    }
    if (!d->raw) {
        if (!d->reported) {
            d->reported = 1;
            jstring msg = (*env)->NewStringUTF(env, "native-codec stand-in decodes only audio/raw PCM");
            call_void(env, thiz, "onLog", "(ILjava/lang/String;)V", (jint) ANDROID_LOG_ERROR, msg);
            on_state(env, thiz, STATE_ERROR);
        }
        return;
    }
    const uint8_t *data = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    if (data == NULL || capacity < size) {
        return;
    }
    if (d->bit_depth == 32) {
        jint count = size / 4;
        jfloatArray out = (*env)->NewFloatArray(env, count);
        (*env)->SetFloatArrayRegion(env, out, 0, count, (const jfloat *) data);
        call_void(env, thiz, "onAudioFloatData", "([F)V", out);
        (*env)->DeleteLocalRef(env, out);
    } else {
        jbyteArray out = (*env)->NewByteArray(env, size);
        (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) data);
        call_void(env, thiz, "onAudioData", "([B)V", out);
        (*env)->DeleteLocalRef(env, out);
    }
}

JNIEXPORT void JNICALL
Java_com_renvivex_libmediacodec_audio_FFmpegAudioDecoder_nativePause(JNIEnv *env, jobject thiz) {
    decoder_t *d = get_decoder(env, thiz);
    if (d != NULL) {
        d->paused = 1;
        on_state(env, thiz, STATE_PAUSED);
    }
}

JNIEXPORT void JNICALL
Java_com_renvivex_libmediacodec_audio_FFmpegAudioDecoder_nativeResume(JNIEnv *env, jobject thiz) {
    decoder_t *d = get_decoder(env, thiz);
    if (d != NULL) {
        d->paused = 0;
        on_state(env, thiz, STATE_RUNNING);
    }
}

JNIEXPORT void JNICALL
Java_com_renvivex_libmediacodec_audio_FFmpegAudioDecoder_nativeRelease(JNIEnv *env, jobject thiz) {
    decoder_t *d = get_decoder(env, thiz);
    free(d);
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), (jlong) 0);
}
