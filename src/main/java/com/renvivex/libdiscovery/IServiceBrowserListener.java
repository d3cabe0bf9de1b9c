/*
 * Receives browse results: a service appearing, a service disappearing, and errors with an integer
 * code and a message.
 */
package com.renvivex.libdiscovery;

import org.jetbrains.annotations.NotNull;

/**
 * 服务接收器接口,使用方法见{@link IBleBrowser#setListener(IServiceBrowserListener)}
 */
public interface IServiceBrowserListener {

    void onServiceFound(@NotNull ServiceInfo service);

    void onServiceLost(@NotNull ServiceInfo service);

    void onError(int code, @NotNull String errorMessage);

}
