/*
 * Drives the PC module through OpenSDK. Boot strategy, status and hardware info are read by
 * parsing replies into response classes. Power actions send a command and ignore the reply. Two of
 * those actions go through the CmdModule.obtain factory keyed by SDKModuleType, while the rest use
 * dedicated command classes.
 */
package com.renvivex.sdk;

import device.control.PcStatusController;

import com.renvivex.sdk.internal.command.module.CmdGetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.CmdGetPcHealth;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.module.CmdHasPcModule;
import com.renvivex.sdk.internal.command.module.CmdModule;
import com.renvivex.sdk.internal.command.module.CmdPostRecoveryPC;
import com.renvivex.sdk.internal.command.module.CmdSetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.SDKModuleType;
import com.renvivex.sdk.internal.response.module.RespGetBootPCChoice;
import com.renvivex.sdk.internal.response.module.RespGetPcHealth;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.util.ParseUtil;

public class SDKPcModuleHelperImpl implements PcStatusController {

    public static final SDKPcModuleHelperImpl INSTANCE = new SDKPcModuleHelperImpl();

    @Override
    public void setBootStrategy(SDKPcBootStrategy bootStrategy) {
        OpenSDK.getInstance().sendCommand(new CmdSetPcBootStrategy(bootStrategy));
    }

    @Override
    public SDKPCStatus getStatus() {
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetPcStatus()), RespGetPcStatus.class).pcStatus;
    }

    @Override
    public SDKPcBootStrategy getBootStrategy() {
        // Reads the strategy through the getPcBootStrategy accessor of RespGetBootPCChoice rather
        // than a public field.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetPcBootStrategy()), RespGetBootPCChoice.class).getPcBootStrategy();
    }

    @Override
    public void powerOn() {
        // Sends the module command keyed STOP_PC; restart sends the START_PC key.
        OpenSDK.getInstance().sendCommand(CmdModule.obtain(SDKModuleType.STOP_PC));
    }

    @Override
    public HardwareInfo getHardwareInfo() {
        // Hardware info comes from RespGetPcHealth.getPcState().
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetPcHealth()), RespGetPcHealth.class).getPcState();
    }

    @Override
    public void powerOff() {
        // Sends the post-recovery command, which takes no arguments.
        OpenSDK.getInstance().sendCommand(new CmdPostRecoveryPC());
    }

    @Override
    public boolean isOnline() {
        // Boolean parsed from the has-PC-module reply.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdHasPcModule()));
    }

    @Override
    public void restart() {
        OpenSDK.getInstance().sendCommand(CmdModule.obtain(SDKModuleType.START_PC));
    }
}
