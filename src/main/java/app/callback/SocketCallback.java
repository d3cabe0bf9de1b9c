/*
 * Connection callback that gets an exception or the connected async socket.
 */
package app.callback;

import com.koushikdutta.async.AsyncSocket;

public interface SocketCallback {
    void onConnected(Exception exception, AsyncSocket socket);
}
