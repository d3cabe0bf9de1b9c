/*
 * Implements DeviceSettings by sending one configuration command per method through OpenSDK's
 * blocking sendCommand and parsing the reply with ParseUtil. Getters read replies either into
 * typed wrappers such as RespBooleanResult or RespStringResult, or directly with parseBoolean and
 * parseString; setters discard the reply. Alias and part-number values use CmdConfigure.obtain
 * with an SDKConfigureType, passing the value as an extra argument for the set variants. Other
 * settings have their own command classes. Tool bar state crosses the interface as an int ordinal,
 * read by getPort and written as a string by setName.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.configure.CmdCloseNoSignalSleepTime;
import com.renvivex.sdk.internal.command.configure.CmdConfigure;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetBoardSN;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdGetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetPcModuleSN;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdGetWirelessModuleEnable;
import com.renvivex.sdk.internal.command.configure.CmdIsMachineActivated;
import com.renvivex.sdk.internal.command.configure.CmdIsWakeOnLanEnabled;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineActivation;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetPcModuleSN;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetWakeOnLanEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetWirelessModuleEnable;
import com.renvivex.sdk.internal.command.configure.SDKConfigureType;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetIrNotifyState;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.model.SDKIrNotifyState;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.util.Logger;
import com.renvivex.sdk.util.ParseUtil;
import device.control.DeviceSettings;

public class ConfigureHelper implements DeviceSettings {

    private static final String TAG = "SDKConfigureHelper";

    /**
     * Shared instance; the class keeps no state of its own, so every call goes straight to the
     * device.
     */
    public static final ConfigureHelper INSTANCE = new ConfigureHelper();

    @Override
    public boolean isSupported() {
        // Reads the auto-upgrade flag, the one setNotifyEnabled writes.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade());
        RespBooleanResult data = ParseUtil.parseResponse(response, RespBooleanResult.class);
        return data.getResult();
    }

    @Override
    public String getVersion() {
        // Returns the machine serial number read by CmdGetMachineSN; setLabel writes the same
        // value.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMachineSN());
        RespStringResult data = ParseUtil.parseResponse(response, RespStringResult.class);
        return data.getResult();
    }

    @Override
    public void setAutoStart(boolean enabled) {
        // Writes the flicker-free flag, which isNotifyEnabled reads back.
        OpenSDK.getInstance().sendCommand(new CmdSetFlickerFreeEnable(enabled));
    }

    @Override
    public boolean isNotifyEnabled() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetFlickerFreeEnable());
        RespBooleanResult data = ParseUtil.parseResponse(response, RespBooleanResult.class);
        return data.getResult();
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(enabled));
    }

    @Override
    public void setName(String name) {
        // The string holds the ordinal of the tool bar state
        SDKToolBarState value;
        try {
            // Example: "2" selects values()[2]. "x" or null throws NumberFormatException, and "-1"
            // or a number at or past the count of states throws ArrayIndexOutOfBoundsException, a
            // subclass of IndexOutOfBoundsException; each is logged and no command is sent.
            value = SDKToolBarState.values()[Integer.valueOf(name)];
            OpenSDK.getInstance().sendCommand(new CmdSetToolBarState(value));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Logger.errorThrowable(TAG, e);
        }
    }

    @Override
    public int getBrightness() {
        // Reads the no-signal time as an int; setVolume writes that same setting, and reset sends
        // the command that closes the no-signal sleep time.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetNoSignalTime());
        RespIntegerResult data = ParseUtil.parseResponse(response, RespIntegerResult.class);
        return data.result;
    }

    @Override
    public void setVolume(int percent) {
        // The percent is sent as the no-signal time with no range check here.
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalTime(percent));
    }

    @Override
    public String getUrl() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetBoardSN());
        // Reads the board serial number as a plain string.
        return ParseUtil.parseString(response);
    }

    @Override
    public String getSsid() {
        // Reads the PC module serial number, which setTimezone writes.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetPcModuleSN());
        return ParseUtil.parseString(response);
    }

    @Override
    public String getAddress() {
        // Reads the product model alias; setProductModelAlias writes it by passing the alias as
        // the extra obtain argument.
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_PRODUCT_MODEL_ALIAS));
        return ParseUtil.parseString(response);
    }

    @Override
    public void setProductModelAlias(String alias) {
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_PRODUCT_MODEL_ALIAS, alias));
    }

    @Override
    public String getToken() {
        // Reads the machine serial number alias, the value setMachineSnAlias writes.
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_MACHINE_SN_ALIAS));
        return ParseUtil.parseString(response);
    }

    @Override
    public void setMachineSnAlias(String alias) {
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_MACHINE_SN_ALIAS, alias));
    }

    @Override
    public void setScreensaver(boolean enabled) {
        // Writes the wake-on-LAN flag, which isPowered reads.
        OpenSDK.getInstance().sendCommand(new CmdSetWakeOnLanEnable(enabled));
    }

    @Override
    public String getModel() {
        // Reads the device alias name, which setPassword writes.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName());
        RespStringResult data = ParseUtil.parseResponse(response, RespStringResult.class);
        return data.getResult();
    }

    @Override
    public void setTimezone(String timezone) {
        OpenSDK.getInstance().sendCommand(new CmdSetPcModuleSN(timezone));
    }

    @Override
    public boolean isLocked() {
        // Reports the machine activation state; setLocked writes it via CmdSetMachineActivation.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsMachineActivated());
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public void setLocked(boolean lock) {
        OpenSDK.getInstance().sendCommand(new CmdSetMachineActivation(lock));
    }

    @Override
    public boolean isPowered() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsWakeOnLanEnabled());
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public String getLabel() {
        // Reads the machine part number, which setServer writes; the machine serial number set by
        // setLabel is read by getVersion instead.
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_MACHINE_PN));
        return ParseUtil.parseString(response);
    }

    @Override
    public void setLabel(String label) {
        OpenSDK.getInstance().sendCommand(new CmdSetMachineSN(label));
    }

    @Override
    public int getPort() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetToolBarState());
        RespGetToolBarState data = ParseUtil.parseResponse(response, RespGetToolBarState.class);
        // Returns the state's ordinal, so passing String.valueOf of this value to setName selects
        // the same state again.
        return data.toolBarState.ordinal();
    }

    @Override
    public boolean isDebug() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetWirelessModuleEnable());
        // Reads the wireless module flag, the one setDebug writes.
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public void reset() {
        // Sends a command without arguments and discards the reply, so the caller cannot tell
        // whether it took effect.
        OpenSDK.getInstance().sendCommand(new CmdCloseNoSignalSleepTime());
    }

    @Override
    public void setPassword(String password) {
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(password));
    }

    @Override
    public void setServer(String url) {
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_MACHINE_PN, url));
    }

    @Override
    public void setDebug(boolean enabled) {
        OpenSDK.getInstance().sendCommand(new CmdSetWirelessModuleEnable(enabled));
    }

    @Override
    public SDKIrNotifyState getIrNotifyState() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetIrNotifyState());
        RespGetIrNotifyState data = ParseUtil.parseResponse(response, RespGetIrNotifyState.class);
        // Returns the state field of the parsed reply; setIrNotifyState sends the enum value as
        // is.
        return data.state;
    }

    @Override
    public void setIrNotifyState(SDKIrNotifyState state) {
        OpenSDK.getInstance().sendCommand(new CmdSetIrNotifyState(state));
    }

}
