/*
 * Service contract for HTTP servers keyed by a path string: start, get-or-create, look up, check,
 * stop and remove one, plus a release that takes no path.
 */
package com.renvivex.swstclient.module.base.api.http;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IHttpFactory extends IServiceInterface {
    void startServer(String path);
    IHttpServer getOrCreateServer(String path);
    IHttpServer findServer(String path);
    boolean isServerAlive(String path);
    void release();
    void stopServer(String path);
    void removeServer(String path);

    // the names the callers use (DocumentListActivity, PhotoActivity, AvLogic)

    default IHttpServer createServer(String path) {
        // createServer maps to getOrCreateServer rather than to a separate create step; getServer
        // and releaseServer map to findServer and removeServer.
        return getOrCreateServer(path);
    }

    default IHttpServer getServer(String path) {
        return findServer(path);
    }

    default void releaseServer(String path) {
        removeServer(path);
    }
}
