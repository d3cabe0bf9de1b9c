package com.renvivex.libmyousdk.callback;

import com.renvivex.libmyousdk.model.PlayAppInfo;

/**
 * Answer of {@code AbstractUpdateAgent.fetchAppInfo}.
 */
public interface UpdateCallback {
    /** Error codes: 1 = no network, 2 = the request failed. */
    void onError(int errorCode);

    void onSuccess(PlayAppInfo appInfo);
}
