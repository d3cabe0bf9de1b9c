/*
 * Picks the CTCP connection for a version: a working connector when the version is supported,
 * otherwise a no-op one.
 */
package com.renvivex.swstclient.module.network;

import com.renvivex.swstclient.module.base.util.AppStoreUtil;

class ConnectorFactory {
    static com.renvivex.swstclient.module.base.api.network.CtcpConnection createConnector(int version) {
        if (AppStoreUtil.isVersionCodeSupported(version)) {
            return new CtcpConnector();
        } else {
            return new NullCtcpConnector();
        }
    }
}
