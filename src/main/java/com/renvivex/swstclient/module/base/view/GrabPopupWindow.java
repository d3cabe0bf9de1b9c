/*
 * PopupWindow whose content is a TriangleLinearLayout bubble, shown below an anchor with its
 * pointer on top. setVisible only fades that layout in or out, while the popup itself stays
 * attached.
 */
package com.renvivex.swstclient.module.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvivex.swstclient.module.base.R;

public class GrabPopupWindow extends PopupWindow {

    private TriangleLinearLayout triangleLayout;

    public GrabPopupWindow(Context context) {
        super();
        initView(context);
    }

    private void initView(Context context) {
        triangleLayout = (TriangleLinearLayout) LayoutInflater
                .from(context)
                .inflate(R.layout.grab_popup, null, false);

        setContentView(triangleLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so outside touches do not dismiss it and it
        // takes no key focus.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    private void hide() {
        triangleLayout.setVisibility(View.INVISIBLE);
    }

    // 这里的可见性由triangleLayout中进行统一控制

    private void show() {
        triangleLayout.setVisibility(View.VISIBLE);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * trianglePos is a margin measured from the end edge; the pointer is set to point up before
     * the popup is placed below anchor at the given offsets.
     */
    public void showWithTriangle(View anchor, int xOff, int yOff, int trianglePos) {
        triangleLayout.setTriangleXMarginEnd(trianglePos);
        triangleLayout.setTrialDirection(true);
        this.showAsDropDown(anchor, xOff, yOff);
    }
}
