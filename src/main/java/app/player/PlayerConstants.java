/*
 * Static build settings for the player code: package name, release build type, debug off.
 */
package app.player;

public final class PlayerConstants {

    public static final String PACKAGE_NAME = "com.google.android.exoplayer2.common";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
