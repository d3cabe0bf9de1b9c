package com.renvivex.libdiscovery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds an optional device filter and a listener on top of IServiceBrowser. configFilter returns an
 * IBleBrowser, so setListener can follow in one chain.
 */
public interface IBleBrowser extends IServiceBrowser {

    /**
     * 需要过滤设备，可不使用该方法
     *
     * @param serviceInfo 指定过滤的设备
     * @return IBleBrowser
     */
    @NotNull
    IBleBrowser configFilter(@Nullable ServiceInfo serviceInfo);

    /**
     * 设置回调接口，接受服务
     *
     * @param listener 回调接口
     */
    void setListener(@Nullable IServiceBrowserListener listener);
}
