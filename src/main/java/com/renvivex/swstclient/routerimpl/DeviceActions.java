package com.renvivex.swstclient.routerimpl;

import android.content.Context;
import android.content.Intent;

import app.AppContext;

/**
 * Opens the list of the devices connected to the receiver (push messages' "device" page), from anywhere.
 */
public final class DeviceActions {
    static final String DEVICE_LIST_ACTIVITY =
            "com.renvivex.swstclient.module.device.activity.DeviceListActivity";

    private DeviceActions() {
    }

    public static void open() {
        Context context = AppContext.getInstance().getContext();
        AppContext.getInstance().startActivity(new Intent().setClassName(context, DEVICE_LIST_ACTIVITY));
    }
}
