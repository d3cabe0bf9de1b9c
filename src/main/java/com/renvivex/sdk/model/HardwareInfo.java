/*
 * Pairs a hardware check status (PASS, FAIL or NOT_DEFINE) with an info string. The public
 * constructors replace a null status with FAIL and null info with an empty string, so new
 * HardwareInfo(null) yields FAIL with "". The setters store null as given.
 */
package com.renvivex.sdk.model;

/**
 * 硬件信息
 */
public class HardwareInfo {

    public enum HardwareStatus {
        /**
         * 通过
         */
        PASS,
        /**
         * 不通过
         */
        FAIL,
        /**
         * 未定义
         */
        NOT_DEFINE
    }

    private String info;

    private HardwareStatus status;

    public String getInfo() {
        return info;
    }

    public HardwareStatus getStatus() {
        return status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(HardwareStatus status) {
        this.status = status;
    }

    private HardwareInfo() {
        // do nothing
    }

    public HardwareInfo(HardwareStatus status) {
        this(status, "");
    }

    public HardwareInfo(HardwareStatus status, String info) {
        this();
        this.status = status == null ? HardwareStatus.FAIL : status;
        this.info = info == null ? "" : info;
    }
}
