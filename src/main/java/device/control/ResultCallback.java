/*
 * Generic single-method callback; SystemController.runHardwareTest uses it with byte[] results.
 */
package device.control;

public interface ResultCallback<T> {
    void onResult(T result);
}
