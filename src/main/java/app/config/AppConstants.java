/*
 * Static build settings: resource package name, release build type, a language code, and debug
 * turned off.
 */
package app.config;

public final class AppConstants {

    public static final String RES_PACKAGE = "com.renvivex.swstclient.module.res";
    public static final String BUILD_TYPE = "release";
    public static final String LANG_CODE = "lg";
    public static final boolean DEBUG = false;
}
