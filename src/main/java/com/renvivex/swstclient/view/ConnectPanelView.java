/*
 * A FrameLayout panel, inflated from connect_panel_view with its own background, that show() and
 * hide() switch between VISIBLE and INVISIBLE. isShowing reports a hiding flag kept by those two
 * methods, not the view's actual visibility.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;

public class ConnectPanelView extends FrameLayout {
    private static final String TAG = "ConnectPanelView";

    private View panelContent;
    private boolean hiding = false;

    public ConnectPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.connect_panel_view, this);
        panelContent = findViewById(R.id.content);
        setBackgroundResource(R.drawable.bg_connect_panel);
    }

    public void hide() {
        // Both guards log and return, so repeated hide() calls are harmless; a GONE panel passes
        // them and becomes INVISIBLE.
        if (getVisibility() == View.INVISIBLE) {
            Logger.warn(TAG, "already invisible:" + this);
            return;
        }

        if (hiding) {
            Logger.warn(TAG, "already hiding:" + this);
            return;
        }

        hiding = true;

        setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        // True after construction and after show(), false after hide(), whatever setVisibility was
        // called with directly.
        return !hiding;
    }

    public void show() {
        hiding = false;
        // Resets any vertical offset on the inner content so it reappears at its laid-out
        // position.
        panelContent.setTranslationY(0);
        setVisibility(View.VISIBLE);
    }

    public ConnectPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConnectPanelView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
