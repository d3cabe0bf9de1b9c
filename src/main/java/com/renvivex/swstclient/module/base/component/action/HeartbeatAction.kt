/*
 * Names the heartbeat and network-monitor actions, both prefixed with "heartbeat_logic.", e.g.
 * "heartbeat_logic.heartbeat".
 */
package com.renvivex.swstclient.module.base.component.action

import com.renvivex.easiair.protocol.Message

class HeartbeatAction<T>(action: String, message: Message? = null): BaseAction<T>(action, message) {
    companion object {
        private const val LOGIC_KEY = "heartbeat_logic."

        const val ACTION_HEARTBEAT = LOGIC_KEY + "heartbeat"
        const val ACTION_REGISTER_NETWORK_MONITOR = LOGIC_KEY + "register_network_monitor"
    }
}
