/*
 * Keeps one HTTP server per string key and creates an AndroidAsyncHttpServer the first time a key
 * is requested. Start, stop and alive checks go to the server stored under that key, and calls for
 * a key with no server do nothing or report not alive.
 */
package com.renvivex.swstclient.http;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.http.IHttpFactory;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.util.FridayUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 用于管理 key 对应到 server 实例的 map
 */
@Route(path = "/main/httpFactory")
public class HttpFactory implements IHttpFactory {

    private HashMap<String, IHttpServer> servers = new HashMap<>();

    private void reportServerRunningTime(String key) {
        // Only the "AVActivity/server" key reports the pending media running-time duration.
        if ("AVActivity/server".equals(key)) {
            FridayUtil.reportPendingDuration("client_media_running_time");
        }
    }

    @Override
    public IHttpServer getOrCreateServer(String key) {
        IHttpServer server = findServer(key);
        if (server == null) {
            server = new AndroidAsyncHttpServer();
            servers.put(key, server);
        }
        return server;
    }

    @Override
    public void removeServer(String key) {
        // Reports the duration, then stops the server, then drops the entry from the map.
        reportServerRunningTime(key);
        stopServer(key);
        servers.remove(key);
    }

    @Override
    public void stopServer(String key) {
        IHttpServer server = findServer(key);
        if (server == null) {
            return;
        }
        server.stopServer();
    }

    @Override
    public void release() {
        // Only empties the map; servers still in it are not stopped here.
        servers.clear();
    }

    @Override
    public IHttpServer findServer(String key) {
        return servers.get(key);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void startServer(String key) {
        final IHttpServer server = findServer(key);
        if (server == null) {
            return;
        }

        // An IOException from start is printed and swallowed, so callers learn of a failure only
        // through isServerAlive.
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isServerAlive(String key) {
        final IHttpServer server = findServer(key);
        return server != null && server.isAlive();
    }
}
