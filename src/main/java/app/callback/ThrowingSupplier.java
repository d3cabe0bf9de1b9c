/*
 * Supplier whose getValue may throw any checked Exception.
 */
package app.callback;

public interface ThrowingSupplier<T> {
    T getValue() throws Exception;
}
