/*
 * Broad contract for system-level control: identity and version queries, power tasks, upgrade,
 * download and verify flows, shell commands, hardware tests, settings, screen locking and resets.
 * Results of asynchronous work come back through the nested UpgradeResultCallback, UpgradeListener
 * and CodeCallback types, the shared ResultCallback, or SDKCallback.OnInitSystemFinished. Many
 * members carry @Deprecated, which only makes the compiler warn at call sites; implementers must
 * still provide every method, since none has a default body.
 */
package device.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKHardwareTestType;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

public interface SystemController {
    @Deprecated
    String getVersionName();

    /**
     * Several methods take an UpgradeResultCallback to register or remove it, and the interface
     * does not pair them, so only an implementation fixes which removal undoes which registration.
     */
    void setUpgradeCallback(UpgradeResultCallback callback);

    @Deprecated
    String getBuildNumber();

    boolean isFeatureEnabled(int feature);

    @Deprecated
    String getModelName();

    @Deprecated
    int getChannel();

    @Deprecated
    SDKUSBSource getUsbSource();

    /**
     * addPowerTask returns an int, and getPowerTask, removePowerTask and updatePowerTask each take
     * an int id together with an SDKPowerControlTask where needed.
     */
    SDKPowerControlTask getPowerTask(int id);

    @Deprecated
    Bitmap captureScreenshot(Context context, boolean includeCursor);

    void removePowerTask(int id);

    @Deprecated
    void setDisplayMode(boolean mode, boolean force);

    boolean isPackageInstalled(String pkg);

    @Deprecated
    String getDeviceId();

    void setUpgradeListener(UpgradeListener listener);

    @Deprecated
    void setAutoUpdate(boolean autoUpdate);

    @Deprecated
    void checkUpdate();

    @Deprecated
    boolean isAutoUpdate();

    int addPowerTask(SDKPowerControlTask task);

    @Deprecated
    void setNightMode(boolean enabled);

    boolean applyPowerState(boolean powerOn);

    @Deprecated
    boolean isSecure();

    @Deprecated
    boolean isRooted();

    @Deprecated
    String getLanguage();

    @Deprecated
    void setDebugMode(boolean debug);

    @Deprecated
    boolean isRecovery();

    void removeUpgradeCallback(UpgradeResultCallback callback);

    @Deprecated
    boolean isDevMode();

    void resetSettings();

    @Deprecated
    List<SDKUsbItem> listUsbItems();

    @Deprecated
    boolean hasUsbItems();

    @Deprecated
    Bitmap captureWindowBitmap(Context context, boolean includeCursor, boolean fullScreen);

    void registerCallback(UpgradeResultCallback callback);

    @Deprecated
    String getHostName();

    boolean isSupportedFormat(String format);

    @Deprecated
    boolean hasWifiModule();

    boolean isPowerSaving();

    @Deprecated
    void setKeepAlive(boolean keepAlive);

    /**
     * CodeCallback delivers a bare int, so what each code means is left to the implementation.
     */
    void setProgressCallback(CodeCallback callback);

    @Deprecated
    String getSystemTag();

    /**
     * Returns nothing; any result reaches the caller only through the callback.
     */
    void startUpgrade(String filePath, UpgradeResultCallback callback);

    @Deprecated
    void setUsbSource(SDKUSBSource source);

    void unregisterCallback(UpgradeResultCallback callback);

    @Deprecated
    String getRegionCode();

    int getStatusCode();

    @Deprecated
    void setHostName(String hostName);

    @Deprecated
    void setAlias(String alias);

    @Deprecated
    Bitmap captureThumbnail(Context context);

    @Deprecated
    void setWakeLock(boolean lock);

    @Deprecated
    boolean isEnabled();

    @Deprecated
    SDKLauncherMode getLauncherMode();

    @Deprecated
    void setTag(String tag);

    @Deprecated
    String getConfig();

    @Deprecated
    String getSystemProperty();

    @Deprecated
    String getProperty(String key);

    @Deprecated
    void setStandby(boolean enabled);

    void addUpgradeCallback(UpgradeResultCallback callback);

    @Deprecated
    String getBuildType();

    /**
     * Reports raw byte[] data through the generic ResultCallback instead of UpgradeResultCallback.
     */
    void runHardwareTest(SDKHardwareTestType testType, ResultCallback<byte[]> callback);

    @Deprecated
    String getProductName();

    void factoryReset();

    @Deprecated
    boolean isSelfTestPassed();

    void setBrightness(int brightness);

    @Deprecated
    SDKPCStatus getPcStatus();

    @Deprecated
    void setVolumeLevel(int level);

    @Deprecated
    String getFirmwareVersion();

    boolean matchesProperty(String property, String value);

    void restart();

    void downloadFile(String url, UpgradeResultCallback callback);

    @Deprecated
    int getSignalLevel();

    void bindCallback(UpgradeResultCallback callback);

    @Deprecated
    void setBacklight(boolean backlightOn);

    String getSetting(String key);

    @Deprecated
    String getManufacturer();

    void addUpgradeListener(UpgradeListener listener);

    @Deprecated
    boolean isMuted();

    void attachListener(UpgradeResultCallback callback);

    @Deprecated
    String getOsVersion();

    /**
     * Returns an SDKShellResult directly instead of taking a callback.
     */
    SDKShellResult runShellCommand(String path);

    @Deprecated
    void reboot();

    void verifyFile(String filePath, UpgradeResultCallback checksum);

    @Deprecated
    void shutdown();

    void clearCache();

    @Deprecated
    boolean isCharging();

    void sendRequest(String url, UpgradeResultCallback callback);

    @Deprecated
    String getBootMode();

    void syncTime();

    @Deprecated
    boolean isSleeping();

    /**
     * Takes an int delay along with the callback, and the interface puts no range on that delay.
     */
    void scheduleUpgrade(UpgradeResultCallback checkCallback,
                         int delayMinutes);

    @Deprecated
    void setNetworkState(boolean enabled, boolean showNotification);

    /**
     * Completion is reported through SDKCallback.OnInitSystemFinished, not through
     * UpgradeResultCallback.
     */
    void initSystem(boolean wipe,
                    SDKCallback.OnInitSystemFinished callback);

    @Deprecated
    String getUpdateChannel();

    boolean isInstalled(String pkg);

    @Deprecated
    int computeChecksum(byte[] data);

    /**
     * The interface does not fix the length of the returned array.
     */
    int[] getSensorValues();

    @Deprecated
    void flushLog();

    boolean updatePowerTask(int id, SDKPowerControlTask task);

    @Deprecated
    String getUpdateUrl();

    void lockScreen();

    @Deprecated
    void setPowerSaving(boolean enabled);

    void unlockScreen();

    /**
     * Receives one SDKUpgradeResult and is taken by the registration methods as well as
     * startUpgrade, downloadFile, sendRequest, verifyFile and scheduleUpgrade.
     */
    public interface UpgradeResultCallback {
        void onResult(SDKUpgradeResult upgradeResult);
    }

    /**
     * The static modifier changes nothing, since member interfaces are implicitly static; unlike
     * UpgradeResultCallback, this listener also receives the SDKUpgradeType.
     */
    public static interface UpgradeListener {
        public void onUpgradeFinished(SDKUpgradeType type, SDKUpgradeResult result);
    }

    public interface CodeCallback {
        void onCode(int code);
    }

}
