package com.renvivex.swstclient;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the current session with a receiver: what the receiver said of itself in its
 * ConnectResponse and later messages, and the phone-side choices made during the session.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private boolean connected;
    private String connectPassword;
    private int protoVersion;
    private byte panelState;
    private int receiverType;
    private String receiverVersion = "";
    private String receiverName = "";
    private String flavor = "";
    private int featureFlags;
    private boolean inSameNetwork;
    private boolean supportIndividualPurchase;
    private boolean purchased;
    private boolean advancedMode;
    private boolean fullScreen;
    private int controllerPattern = 1;
    private boolean avPlaying;
    private int[] supportedCommandTypes;
    private final List<Integer> unActiveIds = new ArrayList<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig getConnectionManager() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** 0 when no session is up. */
    public int getConnectionState() {
        return connected ? 1 : 0;
    }

    public String getConnectPassword() {
        return connectPassword;
    }

    public void setConnectPassword(String connectPassword) {
        this.connectPassword = connectPassword;
    }

    /** The receiver's protocol version. */
    public int getVersion() {
        return protoVersion;
    }

    public void setProtoVersion(int protoVersion) {
        this.protoVersion = protoVersion;
    }

    public void setPanelState(byte panelState) {
        this.panelState = panelState;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public String getServerVersion() {
        return receiverVersion;
    }

    public void setReceiverVersion(String receiverVersion) {
        this.receiverVersion = receiverVersion;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public int getFeatureFlags() {
        return featureFlags;
    }

    public void setFeatureFlags(int featureFlags) {
        this.featureFlags = featureFlags;
    }

    public boolean isInSameNetworkWithServer() {
        return inSameNetwork;
    }

    public void setInSameNetwork(boolean inSameNetwork) {
        this.inSameNetwork = inSameNetwork;
    }

    /** The receiver sells its functions one by one: unpaid ones are locked. */
    public boolean isPurchaseRequired() {
        return supportIndividualPurchase;
    }

    public void setSupportIndividualPurchase(boolean supportIndividualPurchase) {
        this.supportIndividualPurchase = supportIndividualPurchase;
    }

    /** Set only from the receiver's activation state (ActiveState, command 1/109). */
    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getControllerPattern() {
        return controllerPattern;
    }

    public void setControllerPattern(int controllerPattern) {
        this.controllerPattern = controllerPattern;
    }

    public boolean isAvPlaying() {
        return avPlaying;
    }

    public void setAvPlaying(boolean avPlaying) {
        this.avPlaying = avPlaying;
    }

    /** The command types the receiver allows; none given means no limit. */
    public boolean isCommandTypeLimited() {
        return supportedCommandTypes != null && supportedCommandTypes.length > 0;
    }

    public int[] getSupportedCommandTypes() {
        return supportedCommandTypes;
    }

    public void setSupportedCommandTypes(int[] supportedCommandTypes) {
        this.supportedCommandTypes = supportedCommandTypes;
    }

    /** Command types usable while the receiver is not activated. */
    public List<Integer> getUnActiveIds() {
        return unActiveIds;
    }

    /** The command types this client offers in its ConnectRequest. */
    public int[] getFunctions() {
        return new int[]{1, 3, 4, 5, 6, 7, 8, 9, 11, 14, 18, 19, 20, 21};
    }

    /** The PIN-code service environment: release (true) or test. */
    public boolean getEnv() {
        return isPinCodeRelease();
    }

    // ---- settings (developer switches of DevelopActivity, kept in the default preferences) ----

    private static boolean readDeveloperSwitch(String key) {
        android.content.Context context = app.AppContext.getInstance().getContext();
        return context != null && androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, false);
    }

    /** Developer setting "push_message_debug": push messages come from the test channel. */
    public boolean isPushMessageDebug() {
        return readDeveloperSwitch("push_message_debug");
    }

    /** Developer setting "pin_code_release": the PIN-code service runs in its release environment. */
    public boolean isPinCodeRelease() {
        return readDeveloperSwitch("pin_code_release");
    }

    /** Developer setting "ctcp_debug": the CTCP link logs its traffic. */
    public boolean isCtcpDebug() {
        return readDeveloperSwitch("ctcp_debug");
    }

    /**
     * Developer setting "server_url": the base URL (http://host:port/) every web service is called at (log report,
     * analytics, update, push messages), such as the web server stand-in; empty: their built-in hosts.
     */
    public String getServerUrl() {
        android.content.Context context = app.AppContext.getInstance().getContext();
        String url = context == null ? "" : androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", "");
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    // ---- camera / desktop / controller ----
    private int touchMode;
    private boolean skipTimeout;
    private boolean enabled = true;

    /** The receiver's platform (its system type, 2 = Android), as the controller screens read it: the receiver type. */
    public int getSystemType() {
        return receiverType;
    }

    /** The receiver's platform as the remote desktop reads it (2 hides the keyboard button): the receiver type. */
    public int getDeviceType() {
        return receiverType;
    }

    /** How a long press on the remote desktop acts: 2 presses the left button (drag), else a right click. */
    public int getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    /** True keeps the remote desktop waiting for the receiver's answer without the 10 s timeout. */
    public boolean shouldSkipTimeout() {
        return skipTimeout;
    }

    public void setSkipTimeout(boolean skipTimeout) {
        this.skipTimeout = skipTimeout;
    }

    /** Cleared while the camera screen is open. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // ---- media (av, photo, document) ----
    private boolean lcxEnabled;
    private boolean screenMirroring;

    /** Whether casting may go through the LCX relay when the receiver is not in the phone's network. */
    public boolean isLcxEnabled() {
        return lcxEnabled;
    }

    public void setLcxEnabled(boolean lcxEnabled) {
        this.lcxEnabled = lcxEnabled;
    }

    /** Whether the phone's screen is being mirrored (photo casting turns it off). */
    public boolean isScreenMirroring() {
        return screenMirroring;
    }

    public void setScreenMirroring(boolean screenMirroring) {
        this.screenMirroring = screenMirroring;
    }

    /** The connected receiver as "name version" (reported with document casting failures). */
    public String getServerInfo() {
        return getReceiverName() + " " + getServerVersion();
    }

    // ---- network / screen ----

    private boolean releaseOnDisconnect;

    /** Whether this client offers the audio/video function (command type 8) to the receiver. */
    public boolean isAudioVideoEnabled() {
        for (int function : getFunctions()) {
            if (function == 8) {
                return true;
            }
        }
        return false;
    }

    /** Whether the command channel is released when the receiver drops it. */
    public boolean shouldReleaseOnDisconnect() {
        return releaseOnDisconnect;
    }

    /** The clarity option used until the user picks one. */
    public int getDefaultClarityOption() {
        return 2; // AppConstants.ClarityOption.clarityBetter
    }

    /** The "auto" clarity (CTCP congestion control) needs a receiver of protocol version 63 or later. */
    public boolean isUltraClaritySupported() {
        return com.renvivex.swstclient.module.base.util.AppStoreUtil.isVersionCodeSupported(protoVersion);
    }

    /** Guides already shown in this session (bit 0: the grab-screen hint); cleared on each connect. */
    public byte getGuideFlags() {
        return panelState;
    }

    public void setGuideFlags(byte guideFlags) {
        this.panelState = guideFlags;
    }
}
