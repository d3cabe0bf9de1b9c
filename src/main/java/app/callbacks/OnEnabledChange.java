/*
 * Callback notified with the new enabled state as a boolean.
 */
package app.callbacks;

public interface OnEnabledChange {
    void onEnabledChange(boolean enabled);
}
