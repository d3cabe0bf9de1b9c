/*
 * Pairs an Android View with a boolean enabled flag, set either through the two-argument
 * constructor or through the no-argument constructor followed by setters, where the view starts
 * null.
 */
package com.renvivex.swstclient.module.base.component.params;

import android.view.View;

public class ViewFlagParams {
    private View view;
    private boolean enabled;

    public ViewFlagParams(View view, boolean enabled) {
        this.view = view;
        this.enabled = enabled;
    }

    public ViewFlagParams() {

    }

    public View getView() {
        return view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
