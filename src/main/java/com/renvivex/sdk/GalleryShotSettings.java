/*
 * A process-wide singleton. Each method sends one gallery or shot-type command through the shared
 * OpenSDK instance and reduces the reply to a boolean with ParseUtil.parseBoolean.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.common.CmdRestoreGalleryType;
import com.renvivex.sdk.internal.command.common.CmdRestoreShotType;
import com.renvivex.sdk.internal.command.common.CmdSetGalleryType;
import com.renvivex.sdk.internal.command.common.CmdSetShotType;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.ParseUtil;

class GalleryShotSettings {

    static final GalleryShotSettings INSTANCE = new GalleryShotSettings();

    private GalleryShotSettings() {
    }

    boolean restoreGalleryType() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdRestoreGalleryType()));
    }

    boolean restoreShotType() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdRestoreShotType()));
    }

    boolean setGalleryType() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdSetGalleryType()));
    }

    /**
     * Unlike the other three methods, this one checks the reply for null first. If no response
     * object comes back it returns false without calling parseBoolean.
     */
    boolean setShotType(SDKShotType type) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdSetShotType(type));
        return response != null && ParseUtil.parseBoolean(response);
    }
}
