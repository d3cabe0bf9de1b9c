package app.callback;

import com.koushikdutta.async.y_2;
import com.koushikdutta.async.z_2;

public interface ChannelCallback extends ErrorCallback {
    void onStart(y_2 serverSocket);

    void onData(z_2 socket);
}
