/*
 * Listener for added, changed and removed items, with shouldHandle letting an implementer filter
 * items.
 */
package device.control;

public interface StateListener {
    void onItemAdded(Object item);

    boolean shouldHandle(Object item);

    void onItemRemoved(Object item);

    void onItemChanged(Object item);
}
