package app.event;

import com.google.firebase.components.E_2;

public class Event<T> {
	private final T payload;
	private final Class<T> type;

	public Event(Class<T> type, T payload) {
		this.type = E_2.b(type);
		this.payload = E_2.b(payload);
	}

	public T getPayload() {
		return payload;
	}

	public Class<T> getType() {
		return type;
	}

	@Override
	public String toString() {
		return String.format("Event{type: %s, payload: %s}", type, payload);
	}
}
