/*
 * Generic callback that receives one value of type T.
 */
package app.device;

public interface ValueListener<T> {
    void onValue(T value);
}
