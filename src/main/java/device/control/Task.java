/*
 * Single-method action, passed to ServiceConnector.addCallback and ServiceConnector.connect.
 */
package device.control;

public interface Task {
    void run();
}
