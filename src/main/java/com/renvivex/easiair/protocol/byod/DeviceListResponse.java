/*
 * Response listing BYOD devices as a count, an array and a result code. The count and the array
 * are stored separately, and nothing keeps deviceCount equal to devices.length. The no-arg
 * constructor leaves the array null, and the two-argument one leaves resultType at 0.
 */
package com.renvivex.easiair.protocol.byod;

import androidx.annotation.NonNull;

import com.renvivex.easiair.protocol.Message;

import java.util.Arrays;

public class DeviceListResponse extends Message {
    private int deviceCount;
    private int resultType;
    private ByodDevice[] devices;

    public DeviceListResponse() {
    }

    /**
     * 获取设备总数
     *
     * @return 设备总数
     */
    public int getDeviceCount() {
        return deviceCount;
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    public ByodDevice[] getDevices() {
        return devices;
    }

    /**
     * 获取数据返回结果
     *
     * @return 数据返回结果
     */
    public int getResultType() {
        return resultType;
    }

    /**
     * 设置设备总数
     *
     * @param deviceCount
     */
    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    /**
     * 设置设备列表
     *
     * @param devices
     */
    public void setDevices(ByodDevice[] devices) {
        this.devices = devices;
    }

    /**
     * 设置数据返回结果
     *
     * @param resultType
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing array and otherwise prints each device
        // through its own toString, so two devices show as "[a, b]".
        return "DeviceListResponse{" +
                "resultType=" + resultType +
                ", deviceCount=" + deviceCount +
                ", devices=" + Arrays.toString(devices) +
                '}';
    }

    /**
     * Keeps the array reference as passed, so later changes to the caller's array show up in this
     * response.
     */
    public DeviceListResponse(int deviceCount, ByodDevice[] devices) {
        this.deviceCount = deviceCount;
        this.devices = devices;
    }
}
