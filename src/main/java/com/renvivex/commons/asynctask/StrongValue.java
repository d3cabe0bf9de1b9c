/*
 * A ValueProvider that keeps a plain reference and returns the constructor's value every time.
 */
package com.renvivex.commons.asynctask;

public class StrongValue<T> implements ValueProvider<T> {
	private T value;

	public StrongValue(T value) {
		super();
		this.value = value;
	}

	@Override
	public T get() {
		return value;
	}
}
