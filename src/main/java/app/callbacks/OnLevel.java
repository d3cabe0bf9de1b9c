/*
 * Callback that receives an integer level through one method.
 */
package app.callbacks;

public interface OnLevel {
    void onLevel(int level);
}
