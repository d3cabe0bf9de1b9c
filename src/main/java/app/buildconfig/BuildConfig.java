package app.buildconfig;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String LIBRARY_PACKAGE = "com.renvivex.swstclient.module.av";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "lg";
}
