/*
 * A ValueProvider backed by a SoftReference, so get() returns null once the referent is collected.
 */
package com.renvivex.commons.asynctask;

import java.lang.ref.SoftReference;

public class SoftValue<T> implements ValueProvider<T> {
	private SoftReference<T> ref;

	public SoftValue(T value) {
		ref = new SoftReference<T>(value);
	}

	@Override
	public T get() {
		return ref.get();
	}
}
