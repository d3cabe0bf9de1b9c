/*
 * Wrapper interface whose get returns the held value of type T.
 */
package app.observer;

public interface ValueHolder<T> {
    T get();
}
