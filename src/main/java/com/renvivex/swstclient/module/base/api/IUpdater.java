/*
 * Service contract for checking for updates, optionally retrying after a failure, and for setting
 * a local debug version; setLocalVersion only forwards to setLocalDebugVersion.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IUpdater extends IServiceInterface {
    void checkUpdate(boolean retryOnFailed);
    void setLocalDebugVersion(String localDebugVersion);

    /** DevelopActivity's name for {@link #setLocalDebugVersion(String)}. */
    default void setLocalVersion(String localVersion) {
        setLocalDebugVersion(localVersion);
    }
}
