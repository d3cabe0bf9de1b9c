package com.renvivex.libdiscovery.ssdp;

/**
 * SSDP
 */
public final class SsdpPlaceholder {
}
