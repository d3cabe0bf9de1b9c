/*
 * String constants for the SDK name, its watchdog and socket touch names, and the package and
 * class of the service component.
 */
package app.sdk;

public class SdkConstants {
	public static final String SDK_NAME = "opensdk";
	public static final String WATCHDOG_NAME = "opensdk_watchdog";
	public static final String SOCKET_TOUCH_NAME = "opensdk_socketTouch";
	public static final String SERVICE_PACKAGE = "com.renvivex.mcuservice";
	public static final String SERVICE_CLASS = "com.renvivex.mcuservice.McuService";

	/**
	 * A private constructor stops the class from being instantiated outside itself.
	 */
	private SdkConstants() {
	}
}
