/*
 * Answers the SystemInfoProvider interface by sending one systeminfo command per call through the
 * shared OpenSDK instance and parsing the reply before returning. Most getters reduce the reply to
 * a String with ParseUtil.parseString. Two return a boolean, and four decode a typed response
 * class and return the model it carries. Each getter's result comes only from the command in its
 * body, so check that command, not the getter's name, before changing a method.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.systeminfo.CmdGetAndroidVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBootVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetDisplatTime;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEdidChecksum;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHardwareInfo;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLauncherMode;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLvds;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductModel;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs175Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs176Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetReleaseVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRtcStatus;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRunningTime;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetSelfCheckResult;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetSystemInfo;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.systeminfo.RespGetHardwareInfo;
import com.renvivex.sdk.internal.response.systeminfo.RespGetLauncherMode;
import com.renvivex.sdk.internal.response.systeminfo.RespGetSelfCheckInfo;
import com.renvivex.sdk.internal.response.systeminfo.RespGetSystemInfo;
import com.renvivex.sdk.model.SDKHardwareInfo;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKSelfCheckInfo;
import com.renvivex.sdk.model.SDKSystemInfo;
import com.renvivex.sdk.util.ParseUtil;

public class SystemInfoProvider implements device.control.SystemInfoProvider {

    public static final SystemInfoProvider INSTANCE = new SystemInfoProvider();

    /**
     * No field caches any answer, so every getter here makes a fresh sendCommand round trip and
     * returns what ParseUtil makes of that one reply.
     */
    @Override
    public String getAndroidId() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetMainCodeVersion()));
    }

    @Override
    public String getBootId() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetEdidChecksum()));
    }

    @Override
    public String getCpuId() {
        // Pairs with getImei: this one reads the CmdGetHdcp2 reply and getImei reads the
        // CmdGetHdcp1 reply, both as plain strings.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetHdcp2()));
    }

    @Override
    public boolean isDebuggable() {
        // Takes the flag from the reply decoded as RespBooleanResult and read through getResult().
        // This differs from isEmulator, which calls ParseUtil.parseBoolean on the raw reply.
        RespBooleanResult response = ParseUtil
            .parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetMultiPointsWriting()), RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public String getLocale() {
        // Pairs with getSerial: CmdGetPs175Version here and CmdGetPs176Version there, both
        // returned as the parsed string.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetPs175Version()));
    }

    @Override
    public String getTimeZone() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetBoardType()));
    }

    @Override
    public String getVersion() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetMcuVersion()));
    }

    @Override
    public String getName() {
        // The returned name is whatever text the CmdGetDisplatTime reply parses to; no formatting
        // is applied here.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetDisplatTime()));
    }

    @Override
    public SDKLauncherMode getLauncherMode() {
        // Unlike the other typed getters, this reads the launcherMode field of RespGetLauncherMode
        // directly instead of calling getInfo().
        RespGetLauncherMode response = ParseUtil
            .parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetLauncherMode()), RespGetLauncherMode.class);
        return response.launcherMode;
    }

    @Override
    public String getBrand() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetReleaseVersion()));
    }

    @Override
    public String getBootMode() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetPanelVersion()));
    }

    @Override
    public String getChipset() {
        // Pairs with getSoftwareId, which sends the second Ep9461 version query; this one sends
        // the first.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version1()));
    }

    @Override
    public String getDeviceType() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetBootVersion()));
    }

    @Override
    public String getEdition() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetAndroidVersion()));
    }

    @Override
    public SDKSystemInfo getSystemInfo() {
        // getInfo() is chained straight onto the decoded RespGetSystemInfo. getSelfCheckInfo and
        // getHardwareInfo follow the same pattern with their own response classes.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetSystemInfo()), RespGetSystemInfo.class).getInfo();
    }

    @Override
    public String getSerial() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetPs176Version()));
    }

    @Override
    public String getHostname() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetProductModel()));
    }

    @Override
    public String getImei() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetHdcp1()));
    }

    @Override
    public SDKSelfCheckInfo getSelfCheckInfo() {
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetSelfCheckResult()), RespGetSelfCheckInfo.class).getInfo();
    }

    @Override
    public SDKHardwareInfo getHardwareInfo() {
        // Returns the SDKHardwareInfo model unwrapped from RespGetHardwareInfo; the response
        // wrapper itself is not handed to callers.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetHardwareInfo()), RespGetHardwareInfo.class).getInfo();
    }

    @Override
    public String getLanguageTag() {
        // The language tag is the string form of the CmdGetRunningTime reply; no conversion to a
        // locale format happens here.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetRunningTime()));
    }

    @Override
    public String getModel() {
        // getModel returns the CmdGetProductVersion reply text, while getHostname returns the
        // CmdGetProductModel reply text.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetProductVersion()));
    }

    @Override
    public boolean isEmulator() {
        // This boolean comes from parseBoolean on the CmdGetRtcStatus reply; see isDebuggable for
        // the other boolean path.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetRtcStatus()));
    }

    @Override
    public String getOsName() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetTouchVersion()));
    }

    @Override
    public String getSoftwareId() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version2()));
    }

    @Override
    public String getVendor() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetLvds()));
    }

    @Override
    public String getPlatform() {
        // The CmdGetEncryptedDeviceName reply is returned as parsed, with no decoding in this
        // class.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetEncryptedDeviceName()));
    }
}
