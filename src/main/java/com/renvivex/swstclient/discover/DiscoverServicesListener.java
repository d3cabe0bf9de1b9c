/*
 * Receives the outcome of each Wi-Fi P2P service discovery request that WfdManager issues on its
 * polling timer, and only logs success or the failure reason code.
 */
package com.renvivex.swstclient.discover;

import android.net.wifi.p2p.WifiP2pManager;

import com.renvivex.log.loglib.Logger;

class DiscoverServicesListener implements WifiP2pManager.ActionListener {
    final WfdManager wfdManager;

    DiscoverServicesListener(final WfdManager wfdManager) {
        this.wfdManager = wfdManager;
    }

    @Override
    public void onSuccess() {
        Logger.debug("WfdManager", "discoverServices onSuccess:");
    }

    @Override
    public void onFailure(int reason) {
        // The reason is the framework's raw integer failure code; no retry or callback follows a
        // failure.
        Logger.debug("WfdManager", "discoverServices onFailure:" + reason);
    }
}
