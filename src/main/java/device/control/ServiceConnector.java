/*
 * Contract for a service link: init with a Context, connect with a Task, register extra Task
 * callbacks, disconnect and query the connection state.
 */
package device.control;

import android.content.Context;

public interface ServiceConnector {
    void init(Context context);

    void addCallback(Task task);

    void connect(Context context, Task task);

    void disconnect();

    boolean isConnected();
}
