/*
 * Adds a screen orientation to the width and height inherited from WindowSize. The orientation is
 * an unchecked int that defaults to 0.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.WindowSize;

/**
 * 投屏画面的宽高信息、方向信息
 */
public class ScreenShareWindowDirection extends WindowSize {
    private int orientation;//画面方向

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
