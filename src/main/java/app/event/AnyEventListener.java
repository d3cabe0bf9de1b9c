/*
 * Listener accepting events of any payload type through a wildcard Event.
 */
package app.event;

public interface AnyEventListener {
	void onEvent(Event<?> event);
}
