/*
 * Extends BaseResponse with the fields of a connect reply: receiver type, name and version, device
 * uuid, flavor, control mode, keyboard and touch flags, function codes, window limits, network and
 * countdown flags and a purchase-support flag. Every field is plain state behind getters and
 * setters with no validation. Values never set keep the Java defaults of null, zero or false, so
 * callers decide what a zero limit means.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.BaseResponse;

public class ConnectResponse extends BaseResponse {
    private String deviceUuid;
    private int receiverType;
    private String receiverName;
    private String receiverVersion;
    private String flavor;
    private int controlMode;
    private boolean supportKeyboard;
    private boolean touchable;
    /**
     * Shared by reference with whoever passed it to setFunctions or got it from getFunctions. Copy
     * it before changing it if the response must stay as received.
     */
    private int[] functions;
    private int maxWebcastWindow;
    private int maxWindowCount;
    /**
     * The field is named isInSameNetwork, but its accessors isInSameNetwork and setInSameNetwork
     * follow bean naming for a property called inSameNetwork. Mapping by field name and mapping by
     * accessor therefore see different names, so keep them in step when renaming either one.
     */
    private boolean isInSameNetwork;
    private boolean serverCountdown;
    /**
     * Stored separately from serverCountdown. Nothing here ties the two together, so a time can be
     * set while the flag is false.
     */
    private int serverCountdownTime;
    private boolean supportIndividualPurchase;

    public int getControlMode() {
        return controlMode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getFlavor() {
        return flavor;
    }

    public int[] getFunctions() {
        return functions;
    }

    public int getMaxWebcastWindow() {
        return maxWebcastWindow;
    }

    public int getMaxWindowCount() {
        return maxWindowCount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public String getReceiverVersion() {
        return receiverVersion;
    }

    public int getServerCountdownTime() {
        return serverCountdownTime;
    }

    public boolean isInSameNetwork() {
        return isInSameNetwork;
    }

    public boolean isServerCountdown() {
        return serverCountdown;
    }

    public boolean isSupportIndividualPurchase() {
        return supportIndividualPurchase;
    }

    public boolean isSupportKeyboard() {
        return supportKeyboard;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setFunctions(int[] functions) {
        this.functions = functions;
    }

    public void setInSameNetwork(boolean inSameNetwork) {
        isInSameNetwork = inSameNetwork;
    }

    public void setMaxWebcastWindow(int maxWebcastWindow) {
        this.maxWebcastWindow = maxWebcastWindow;
    }

    public void setMaxWindowCount(int maxWindowCount) {
        this.maxWindowCount = maxWindowCount;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public void setReceiverVersion(String receiverVersion) {
        this.receiverVersion = receiverVersion;
    }

    public void setServerCountdown(boolean serverCountdown) {
        this.serverCountdown = serverCountdown;
    }

    public void setServerCountdownTime(int serverCountdownTime) {
        this.serverCountdownTime = serverCountdownTime;
    }

    public void setSupportIndividualPurchase(boolean supportIndividualPurchase) {
        this.supportIndividualPurchase = supportIndividualPurchase;
    }

    public void setSupportKeyboard(boolean supportKeyboard) {
        this.supportKeyboard = supportKeyboard;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
