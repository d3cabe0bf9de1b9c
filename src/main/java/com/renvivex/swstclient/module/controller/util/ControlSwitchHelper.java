/*
 * Shows a confirmation dialog before taking over control, but only when both DeviceUtils checks
 * pass. It returns true when the dialog is shown, so the caller can wait for onConfirm or
 * onCancel. It returns false when no dialog is shown, and then neither callback runs.
 */
package com.renvivex.swstclient.module.controller.util;

import android.content.Context;

import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.controller.R;

import app.AppContext;

public class ControlSwitchHelper {
    public static boolean showSwitchDialog(Context context, Runnable onConfirm, Runnable onCancel) {
        if (DeviceUtils.isAlwaysEnabled()) {
            String deviceName = DeviceUtils.isSamsung() ? DeviceUtils.getDeviceModel() : null;
            if (deviceName != null) {
                AppContext.getViewHelper().showMessageDialog(context, context.getString(R.string.switching_control_right_title), context.getString(R.string.switching_control_right_content, deviceName),
                        context.getString(R.string.confirm), context.getString(R.string.cancel), onConfirm, onCancel, false);
                return true;
            }
        }
        return false;
    }
}
