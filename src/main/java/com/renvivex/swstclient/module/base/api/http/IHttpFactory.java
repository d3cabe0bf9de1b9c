package com.renvivex.swstclient.module.base.api.http;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IHttpFactory extends IServiceInterface {
    void addRoute(String path);
    IHttpServer createServer(String path);
    IHttpServer getServer(String path);
    boolean hasServer(String path);
    void release();
    void removeRoute(String path);
    void removeServer(String path);
}
