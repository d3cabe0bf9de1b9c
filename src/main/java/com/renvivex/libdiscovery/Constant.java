/*
 * Holds constant tables: integer error codes for service publishing and two negative byte
 * sentinels for a channel value. Each holder class has a private constructor and a single static
 * INSTANCE, so no other instances can be made.
 */
package com.renvivex.libdiscovery;

import org.jetbrains.annotations.NotNull;

public final class Constant {
    @NotNull
    public static final Constant INSTANCE = new Constant();

    private Constant() {
    }

    /**
     * Codes are grouped by range: 1 to 4 cover creating and registering, 11 to 14 cover
     * unregistering and advertising, and 21 to 24 cover Bluetooth and Wi-Fi preconditions.
     */
    public final static class PublisherErrorCode {
        public static final int ERROR_REGISTER = 1; //公布服务失败
        public static final int ERROR_CREATE_INSTANCE = 2; //创建发布失败
        public static final int ERROR_UNKNOWN = 3; //未知异常
        public static final int ERROR_CONFIG = 4;//配置异常
        public static final int ERROR_UNREGISTER = 11;//撤回服务失败
        public static final int ERROR_PARAMETER_PORT = 12;//服务公布端口为空
        public static final int ERROR_ADVERTISE_STOP = 13;//蓝牙发布 onBleAdvertiseFailed
        public static final int ERROR_ADVERTISE_START = 14;

        public static final int ERROR_BLUETOOTH_NOT_ENABLED = 21; //蓝牙未开启

        public static final int ERROR_BLUETOOTH_ADVERTISING_NOT_ENABLED = 22; //蓝牙发布方式没开

        public static final int ERROR_IP_NOT_DEFINE_IN_ATTR = 23; //属性里未定义ip

        public static final int ERROR_BSSID_ERROR = 24; // 发布服务端没连接任何wifi或者返回null

        @NotNull
        public static final PublisherErrorCode INSTANCE = new PublisherErrorCode();

        private PublisherErrorCode() {
        }
    }

    /**
     * Both sentinels are negative, so callers can tell them apart from any non-negative channel
     * value.
     */
    public final static class CHANNEL {
        public static final byte AP_DISABLE = -1;//AP增强未启用
        public static final byte INVALID_CHANNEL = -2;//当前wifi未连接

        @NotNull
        public static final CHANNEL INSTANCE = new CHANNEL();

        private CHANNEL() {
        }
    }

}
