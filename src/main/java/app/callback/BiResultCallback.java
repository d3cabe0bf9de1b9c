/*
 * Completion callback that delivers an exception and two results in one call.
 */
package app.callback;

public interface BiResultCallback<S, T> {
    void onComplete(Exception exception, S s, T t);
}
