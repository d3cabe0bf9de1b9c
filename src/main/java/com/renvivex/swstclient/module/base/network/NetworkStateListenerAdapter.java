package com.renvivex.swstclient.module.base.network;

/**
 * 网络状态监听器适配器
 * 为NetworkStateListener提供默认实现
 * 子类可以只覆盖需要的回调方法
 */
public abstract class NetworkStateListenerAdapter implements NetworkStateManager.NetworkStateListener {
    
    /**
     * 网络连接断开时调用（默认实现）
     */
    @Override
    public void onDisconnected() {
        // 默认实现，子类可覆盖
    }
    
    /**
     * 网络状态发生变化时调用（默认实现）
     * 只在网络发生有意义的变化时被调用
     */
    @Override
    public void onStateChanged(NetworkStateManager.NetworkState previousState, 
                             NetworkStateManager.NetworkState currentState) {
        // 默认实现，子类可覆盖
    }
    
    /**
     * 网络连接变为可用时调用（默认实现）
     */
    @Override
    public void onConnected(NetworkStateManager.NetworkState state) {
        // 默认实现，子类可覆盖
    }
}
