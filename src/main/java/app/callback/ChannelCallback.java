/*
 * Server socket listener: told on start, for each incoming socket, and of errors through
 * ErrorCallback.
 */
package app.callback;

import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.AsyncSocket;

public interface ChannelCallback extends ErrorCallback {
    void onStart(AsyncServerSocket serverSocket);

    void onData(AsyncSocket socket);
}
