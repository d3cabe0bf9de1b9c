/*
 * Exposes a Class object with an unbounded wildcard through getType.
 */
package app.device;

public interface TypeProvider {
    Class<?> getType();
}
