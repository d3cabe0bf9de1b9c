package com.renvivex.swstclient.module.base.api.network

/**
 * remote desktop connector
 */
interface IRemoteDesktopConnector {

    /**
     * set payload data listener
     * @param listener listener to be set
     */
    fun setPayloadDataListener(listener: PayloadDataListener?)

    /**
     * connect to server
     * @param localAddress local address
     * @param localPort local port
     * @param isAutoTest auto detect or not
     */
    fun connectToServer(localAddress: String?, localPort: Int, isAutoTest: Boolean)

    /**
     * disconnect
     * @param force disconnect forcibly
     */
    fun disConnect(force: Boolean = true)
}
