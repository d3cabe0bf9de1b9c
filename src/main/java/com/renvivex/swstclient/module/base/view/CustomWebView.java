/*
 * WebView that calls DeviceUtils.setCustomDensity on the hosting activity each time its
 * over-scroll mode is set, after the normal behavior runs.
 */
package com.renvivex.swstclient.module.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

public class CustomWebView extends WebView {

    private static final String TAG = "CustomWebView";

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // Only a context that is itself an Activity is used; any other context, such as the
        // application context, skips the density step.
        Context context = getContext();
        // reapply the custom density to the hosting activity
        if (context instanceof Activity) {
            Logger.debug(TAG, "setCustomDensity()");
            DeviceUtils.setCustomDensity(((Activity) context));
        }
    }
}
