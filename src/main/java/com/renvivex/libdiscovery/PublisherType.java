/*
 * Lists the four discovery mechanisms a service can be published with; getEntries returns the list
 * of all values, built once from values().
 */
package com.renvivex.libdiscovery;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 服务发布者类型,用于指明服务使用哪种发现方式
 */
public enum PublisherType {
    /**
     * android nsd sdk
     */
    ANDROID_SDK,
    /**
     * jmdns
     */
    JMDNS,
    SSDP,
    BLE;

    private static final EnumEntries<PublisherType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PublisherType> getEntries() {
        return $ENTRIES;
    }
}
