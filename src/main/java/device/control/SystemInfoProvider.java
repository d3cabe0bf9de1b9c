/*
 * Read-only contract for system identity and build details: IDs, serial and IMEI, brand, vendor,
 * model, chipset, OS and version strings, locale and time zone, launcher and boot mode, and
 * debuggable and emulator checks. getSystemInfo, getSelfCheckInfo and getHardwareInfo return whole
 * SDK model objects, while the rest return single strings or booleans.
 */
package device.control;

import com.renvivex.sdk.model.SDKHardwareInfo;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKSelfCheckInfo;
import com.renvivex.sdk.model.SDKSystemInfo;

public interface SystemInfoProvider {
    String getAndroidId();

    String getBootId();

    String getCpuId();

    boolean isDebuggable();

    String getLocale();

    String getTimeZone();

    String getVersion();

    String getName();

    SDKLauncherMode getLauncherMode();

    String getBrand();

    String getBootMode();

    String getChipset();

    String getDeviceType();

    String getEdition();

    SDKSystemInfo getSystemInfo();

    String getSerial();

    String getHostname();

    String getImei();

    SDKSelfCheckInfo getSelfCheckInfo();

    SDKHardwareInfo getHardwareInfo();

    String getLanguageTag();

    String getModel();

    boolean isEmulator();

    String getOsName();

    String getSoftwareId();

    String getVendor();

    String getPlatform();
}
