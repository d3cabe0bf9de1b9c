/*
 * Contract for a host that handles close and mode-change events, supplies a Context, and shows or
 * hides the mark bar.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;

public interface ViewCallback {
    void onClose();

    void onModeChanged(int mode);

    Context getContext();

    void showMarkBar();

    void hideMarkBar();
}
