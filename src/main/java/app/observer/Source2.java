/*
 * Source that hands results to a subscribed Callback, each result wrapped in a ValueHolder.
 */
package app.observer;

import androidx.annotation.NonNull;

public interface Source2<T> {
    void subscribe(@NonNull Callback<T> callback);

    interface Callback<T> {
        @app.markers.Nullable2
        void onResult(ValueHolder<T> valueHolder);
    }
}
