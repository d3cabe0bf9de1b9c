package com.renvivex.swstclient.module.base.serviceloader;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 路由到其它组件的路由
 */
public interface IServiceInterface extends IProvider {
}
