/*
 * Single-method contract, unregister, taking and returning nothing.
 */
package app.listener;

public interface Unregisterable {
    void unregister();
}
