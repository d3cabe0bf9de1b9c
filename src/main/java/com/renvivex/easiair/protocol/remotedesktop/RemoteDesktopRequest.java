/*
 * Extends WindowSize with an attached RelayConfig. toString prints only the relay config, so
 * inherited WindowSize values do not appear in its output.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.WindowSize;

/**
 * 请求远控
 */
public class RemoteDesktopRequest extends WindowSize {
    private RelayConfig relayConfig;

    public RelayConfig getRelayConfig() {
        return relayConfig;
    }

    public void setRelayConfig(RelayConfig relayConfig) {
        this.relayConfig = relayConfig;
    }

    @Override
    public String toString() {
        return "RemoteDesktopRequest{" +
                "relayConfig=" + relayConfig +
                '}';
    }
}
