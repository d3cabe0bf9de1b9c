/*
 * Callback pair reporting either an Exception or an untyped Object result.
 */
package app.device;

public interface ResultListener {
    void onError(Exception e);

    void onSuccess(Object result);
}
