/*
 * Publish-subscribe contract keyed by payload class; subscribeOn also takes an Executor for the
 * listener.
 */
package app.event;

import java.util.concurrent.Executor;

public interface EventBus {
    <T> void subscribe(Class<T> type, EventListener<? super T> listener);

    <T> void unsubscribe(Class<T> type, EventListener<? super T> listener);

    <T> void subscribeOn(Class<T> type, Executor executor, EventListener<? super T> listener);
}
