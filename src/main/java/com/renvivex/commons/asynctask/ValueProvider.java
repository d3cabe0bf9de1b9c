/*
 * Supplies a value on demand; each implementation decides how it holds the value.
 */
package com.renvivex.commons.asynctask;

public interface ValueProvider<T> {
	public T get();
}
