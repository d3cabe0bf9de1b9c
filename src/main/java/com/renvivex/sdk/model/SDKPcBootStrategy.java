/*
 * Chooses whether the PC boots only on the PC source or on any source.
 */
package com.renvivex.sdk.model;

public enum SDKPcBootStrategy {
    /**
     * 在PC源时候才开机
     */
    BOOT_PC_IN_PC_SOURCE,
    /**
     * 在任意源时候都开机
     */
    BOOT_PC_IN_ANY_SOURCE
}
