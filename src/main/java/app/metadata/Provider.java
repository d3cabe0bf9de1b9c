/*
 * Generic supplier interface whose get returns an instance of T.
 */
package app.metadata;

public interface Provider<T> {
	T get();
}
