package com.renvivex.swstclient.module.network;

/**
 * DEFAULT_PORT through MAX_PORT is 100 ports, equal to CONNECTION_LIMIT. LEISURE_PORT is the next
 * port after that range.
 */
public interface StreamServer {
    int DEFAULT_PORT = 49200;

    int MAX_PORT = 49299;

    int LEISURE_PORT = 49300;

    int CONNECTION_LIMIT = 100;

    int getPort();

    int getLeisurePort();

    void start();

    void stop();

    void onOpenSocketFailed();
}
