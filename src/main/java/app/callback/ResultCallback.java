/*
 * Receives one result of type T through onResult.
 */
package app.callback;

public interface ResultCallback<T> {
    void onResult(T value);
}
