/*
 * Connection states, from waiting through connecting to connected, plus disabled; getEntries
 * returns the list of all four, built once from values().
 */
package com.renvivex.libdiscovery;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ActionStatus {
    /**连接建立前：未连接或者已断开*/
    WAIT_CONNECT,
    /**正在连接中*/
    CONNECTING,
    /**连接成功*/
    CONNECTED,
    /**已禁用*/
    DISABLED;

    private static final EnumEntries<ActionStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ActionStatus> getEntries() {
        return $ENTRIES;
    }
}
