/*
 * Carries a View together with an anchor View plus either an int index or a boolean flag.
 */
package com.renvivex.swstclient.module.base.component.params;

import android.view.View;

public class ViewParams {
    private View view;
    private View anchor;
    private int index;
    private boolean flag;

    public ViewParams(View view, View anchor, int index) {
        this.view = view;
        this.anchor = anchor;
        this.index = index;
    }
    /**
     * Chosen over the index constructor when the third argument is a boolean; index then stays 0,
     * just as flag stays false when the index constructor is used.
     */
    public ViewParams(View view, View anchor, boolean flag) {
        this.view = view;
        this.anchor = anchor;
        this.flag = flag;
    }
    public View getView() {
        return view;
    }

    public int getIndex() {
        return index;
    }

    public View getAnchor() {
        return anchor;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }
}
