/*
 * Reports publishing results for each PublisherType: registration, unregistration, and failures
 * carrying an integer error code.
 */
package com.renvivex.libdiscovery;

import org.jetbrains.annotations.NotNull;

/**
 * 服务发布监听器
 */
public interface IServicePublisherListener {

    /**
     * 注册成功回调
     */
    void onServiceRegister(@NotNull PublisherType from);

    /**
     * 反注册成功回调
     */
    void onServiceUnRegistered(@NotNull PublisherType from);

    void onError(@NotNull PublisherType from, int errorCode);

}
