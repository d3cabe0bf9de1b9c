/*
 * Stand-in for libmarsxlog.so of Tencent Mars xlog. com.renvivex.log.loglib.Logger loads it with
 * System.loadLibrary("marsxlog"); the stand-in com.tencent.mars.xlog.Xlog (stubs/java) writes the log files
 * in Java and declares no native methods, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
