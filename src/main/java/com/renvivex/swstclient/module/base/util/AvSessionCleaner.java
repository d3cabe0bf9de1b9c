package com.renvivex.swstclient.module.base.util;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.AVAction;

/**
 * Stops a running audio/video cast before another function (photo, document, camera, mirroring) starts.
 */
public final class AvSessionCleaner {

    private AvSessionCleaner() {
    }

    /** Asks AvLogic to stop and clear the AV session when one is playing. */
    public static void closeAvActivity() {
        if (AppConfig.getInstance().isAvPlaying()) {
            RxBus.getInstance().post(new AVAction("AVLogic.action_av_exit"));
        }
    }
}
