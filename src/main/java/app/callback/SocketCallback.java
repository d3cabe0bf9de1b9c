package app.callback;

import com.koushikdutta.async.z_2;

public interface SocketCallback {
    void onConnected(Exception exception, z_2 socket);
}
