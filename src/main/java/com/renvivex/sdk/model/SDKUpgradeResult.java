package com.renvivex.sdk.model;

/**
 * Renvivex upgrade result
 */

public enum SDKUpgradeResult {

    /**
     * 升级成功
     */
    SUCCESS,
    /**
     * 升级文件与机器不匹配
     */
    INVALID_MACHINE,
    /**
     * 找不到升级文件
     */
    BIN_NOT_FOUND,
    /**
     * 复制升级文件到sdcard出错
     */
    COPY_BIN_ERROR,
    /**
     * 连接设备出错
     */
    CONNECT_DEVICE_ERROR,
    /**
     * 设置升级标记(jumpflag)出错
     */
    SWITCH_BOOTLOADER_ERROR,
    /**
     * 检查md5出错
     */
    CHECKING_MD5_ERROR,
    /**
     * 查看bootloader版本出错
     */
    CHECK_BOOT_VERSION_ERROR,
    /**
     * 接收升级数据出错
     */
    RECEIVE_DATA_ERROR,
    /**
     * 读取升级文件出错
     */
    READ_BIN_ERROR,
    /**
     * 升级失败
     */
    UPGRADE_ERROR,
    /**
     * 未知错误
     */
    UNKNOWN_ERROR,
    /**
     * 转发的mcu.bin文件不正确
     */
    INVALID_MCU_BIN;
}
