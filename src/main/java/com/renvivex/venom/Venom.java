/*
 * Exposes a native library's server and client functions to Java and loads the library when the
 * class initializes. Each create call returns a ByteBuffer handle that the matching start, stop,
 * port and release calls take back. onLogPrint writes log lines to Logcat.
 */
package com.renvivex.venom;

import android.util.Log;

import java.nio.ByteBuffer;

public class Venom {

    static {
        // Runs once, on class initialization; if the library cannot be loaded, the class fails to
        // initialize and none of these methods are usable.
        System.loadLibrary("VenomSdk");
    }

    // 小工具：打印log
    public static void onLogPrint(String tag, int line, String methodName, int level, String logStr) {
        // Every message goes to Logcat at info level under the tag Venom, formatted as
        // tag,line,method: text.
        Log.i("Venom", tag + "," + line + "," + methodName + ": " + logStr);
    }

    public native ByteBuffer createServer();
    public native int startServer(ByteBuffer server);
    public native int startServerWithPort(ByteBuffer server,int signalPort,int proxyPort);
    public native int stopServer(ByteBuffer server);
    public native void releaseServer(ByteBuffer server);

    public native ByteBuffer createClient();
    public native int startClient(ByteBuffer client,String passCode,int transType,String devName, int signalServerPort,int timeoutMs);
    public native int stopClient(ByteBuffer client);
    public native void releaseClient(ByteBuffer client);

    public native int setClientObserver(ByteBuffer client, IVenomClientObserver observer);

    public native int getSignalPort(ByteBuffer server);

    public native int getProxyPort(ByteBuffer server);

}
