/*
 * Immutable pair of a payload and its Class token; the constructor throws NullPointerException if
 * either is null.
 */
package app.event;

import java.util.Objects;

public class Event<T> {
	private final T payload;
	private final Class<T> type;

	public Event(Class<T> type, T payload) {
		this.type = Objects.requireNonNull(type);
		this.payload = Objects.requireNonNull(payload);
	}

	public T getPayload() {
		return payload;
	}

	public Class<T> getType() {
		return type;
	}

	@Override
	public String toString() {
		// The type is printed through Class.toString, for example "class java.lang.String".
		return String.format("Event{type: %s, payload: %s}", type, payload);
	}
}
