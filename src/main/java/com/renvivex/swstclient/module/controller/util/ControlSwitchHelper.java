package com.renvivex.swstclient.module.controller.util;

import android.content.Context;

import com.renvivex.swstclient.module.controller.ControllerResources;

import app.AppContext;

public class ControlSwitchHelper {
    public static boolean showSwitchDialog(Context context, Runnable onConfirm, Runnable onCancel) {
        if (AppContext.getAccessibilityHelper().isAlwaysEnabled()) {
            String deviceName = AppContext.getDeviceHelper().isSamsung();
            if (deviceName != null) {
                AppContext.getDialogHelper().showDialog(context, context.getString(ControllerResources.string.switching_control_right_title), context.getString(ControllerResources.string.switching_control_right_content, deviceName),
                        context.getString(ControllerResources.string.confirm), context.getString(ControllerResources.string.cancel), onConfirm, onCancel, false);
                return true;
            }
        }
        return false;
    }
}
