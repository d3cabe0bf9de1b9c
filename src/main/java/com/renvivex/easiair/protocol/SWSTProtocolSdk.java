/*
 * JNI bridge to the native library named protocol, loaded once when the class initializes. It
 * declares keyed buffer-to-Message and Message-to-buffer conversions.
 */
package com.renvivex.easiair.protocol;

public class SWSTProtocolSdk {

    public static synchronized native Message[] bufferToFrame(String key, byte[] buffer);

    public static synchronized native byte[] frameToBuffer(Message message);

    public static native void release(String key);

    public static native int getVersionCode();

    static {
        System.loadLibrary("protocol");
    }
}
