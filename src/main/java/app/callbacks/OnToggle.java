/*
 * Single-method callback receiving the new on or off state.
 */
package app.callbacks;

public interface OnToggle {
    void onToggle(boolean on);
}
