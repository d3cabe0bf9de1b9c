/*
 * Service contract for the device and session registry. It handles protocol grant and report
 * messages, tracks current and maximum screen counts, and builds BaseGranted messages from a
 * DeviceEntry session. It also returns sorted sessions, state codes and text hints derived from
 * connect state, state and device type.
 */
package com.renvivex.swstclient.module.base.api.device;

import com.renvivex.swstclient.module.device.model.DeviceEntry;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import java.util.List;

public interface IDeviceManager extends IServiceInterface {
    void clear();
    boolean handleGrantedMessage(Message message);
    void handleReport(Message report);
    int getMaxScreens();
    void setMaxScreens(int max);
    int getCurrentScreens();
    void setCurrentScreens(int screens);
    boolean hasNoGroups();
    Function getPrimaryFunction(List<Function> functions);
    /**
     * getStateCode and getStateHint take the same connectState and state pair; the hint
     * additionally takes a device type.
     */
    int getStateCode(int connectState, int state);
    boolean hasSameSession(DeviceEntry deviceEntry, boolean stateDimension);
    BaseGranted buildGrantedFromSession(DeviceEntry deviceEntry, int responseCount, boolean isCheckRequest);
    List<DeviceEntry> getSortedSessions();
    String getFirstReadySessionName();
    boolean isScreenSession(DeviceEntry deviceEntry);
    String getLimitTips(DeviceEntry deviceEntry);
    String getStateHint(int connectState, int state, int deviceType);
}
