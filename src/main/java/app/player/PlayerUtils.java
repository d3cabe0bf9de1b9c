/*
 * Holder class; its private constructor keeps other classes from creating instances.
 */
package app.player;

public final class PlayerUtils {
    private PlayerUtils() {

    }

}
