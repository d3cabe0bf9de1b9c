package com.renvivex.sdk.touch;

public interface TouchSocketManager {

    /**
     * 注册回调
     * @param ip ip
     * @param listener 监听回调
     */
    boolean registerCallBack(String ip, TouchListener listener);

    /**
     * The local listener is dropped even when the remote call fails.
     */
    void unRegisterCallBack(String ip);
}
