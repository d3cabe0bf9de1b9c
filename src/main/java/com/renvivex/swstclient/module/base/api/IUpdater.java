package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IUpdater extends IServiceInterface {
    void setAutoCheck(boolean isAutoCheck);
    void checkUpdate(String from);
}
