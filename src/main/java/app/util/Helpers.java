/*
 * Final class with only a private constructor, so it cannot be instantiated elsewhere.
 */
package app.util;

public final class Helpers {

    private Helpers() {
    }
}
