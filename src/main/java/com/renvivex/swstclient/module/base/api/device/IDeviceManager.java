package com.renvivex.swstclient.module.base.api.device;

import device.DeviceEntry;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import java.util.List;

public interface IDeviceManager extends IServiceInterface {
    void clear();
    int getCount();
    int getSize();
    int findIndex(int deviceId, int platform);
    List<DeviceEntry> getDevices();
    boolean isReady();
    String buildName(int type, int session, int seq);
    boolean accepts(Message msg);
    Function selectFunction(List<Function> list);
    void onMessage(Message msg);
    String getDeviceKey(DeviceEntry device);
    boolean updateDevice(DeviceEntry device, boolean temporary);
    BaseGranted grant(DeviceEntry device, int deviceId, boolean delay);
    String getCurrentId();
    void removeAt(int index);
    void select(int index);
    boolean contains(DeviceEntry device);
}
