/*
 * Typed listener receiving events whose payload type is T.
 */
package app.event;

public interface EventListener<T> {
	void onEvent(Event<T> event);
}
