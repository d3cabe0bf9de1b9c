/*
 * Compile-time constants for the base module's release build: package name, build type, flavor and
 * debug flag.
 */
package app.buildinfo;

public final class BaseBuildInfo {
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.renvivex.swstclient.module.base";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "lg";
}
