package com.renvivex.libmyousdk.callback;

import com.renvivex.libmyousdk.model.IUpdateInfo;

/**
 * Answer of {@code AbstractUpdateAgent.checkUpdate}.
 */
public interface UpdateListener {
    /**
     * @param result 1 = an update is available (updateInfo set), 0 = up to date, 2 = the request failed,
     *               3 = no network
     */
    void onResult(int result, IUpdateInfo updateInfo);
}
