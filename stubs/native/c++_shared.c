/*
 * Stand-in for libc++_shared.so (the Android NDK C++ runtime that the real libmarsxlog.so needs).
 * com.renvivex.log.loglib.Logger loads it with System.loadLibrary("c++_shared"); nothing in Java calls into it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
