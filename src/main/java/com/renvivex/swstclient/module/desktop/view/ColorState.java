/*
 * Holds a fixed palette of eight pen colors, each pairing an ARGB int with a drawable resource,
 * plus a cursor into that palette. Callers read the selected color with current(), step forward
 * with next() (which wraps to the start), jump to a matching color with selectByColor(), or return
 * to the first entry with reset().
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.renvivex.swstclient.module.desktop.R;

public class ColorState {
    /**
     * Each constant binds the color value used for the pen to the icon drawn for it. Lookups
     * compare the full int, so the alpha byte must match too.
     */
    public enum State {
        RED(0xFFFB6165, R.drawable.mark_pen_red),
        ORANGE(0xFFFCD03B, R.drawable.mark_pen_orange),
        PURPLE(0xFFA201F9, R.drawable.mark_pen_purple),
        YELLOW(0xFFE3EA32, R.drawable.mark_pen_yellow),
        BLUE(0xFF43C1FC, R.drawable.mark_pen_blue),
        GREEN(0xFF7BEF47, R.drawable.mark_pen_green),
        BLACK(0xFF2D2D2D, R.drawable.mark_pen_black),
        CYAN(0xFF00F4B2, R.drawable.mark_pen_cyan);

        public final int mColor;
        @DrawableRes
        public final int mDrawableId;

        State(int color, int drawable) {
            this.mColor = color;
            this.mDrawableId = drawable;
        }

        /**
         * Scans all constants in order and returns the name of the first one whose color matches
         * exactly, or an empty string when none does.
         */
        public static String getColorName(int color) {
            for (State state : values()) {
                if (state.mColor == color) {
                    return state.name();
                }
            }
            return "";
        }

        public int getColor() {
            return this.mColor;
        }

        public Drawable getDrawable(Context context) {
            return context.getDrawable(mDrawableId);
        }

        public int getDrawableId() {
            return mDrawableId;
        }
    }

    /**
     * The order of this array sets the cycling order used by next(). It lists every constant in
     * declaration order.
     */
    static final State[] palette = {
            State.RED,
            State.ORANGE,
            State.PURPLE,
            State.YELLOW,
            State.BLUE,
            State.GREEN,
            State.BLACK,
            State.CYAN
    };
    /**
     * Position in palette; a new instance starts at RED.
     */
    private int index = 0;

    public State current() {
        // The guard keeps an out-of-range index from throwing and falls back to RED.
        if (index < palette.length) {
            return palette[index];
        }
        return State.RED;
    }

    public void reset() {
        index = 0;
    }

    /**
     * When no palette entry matches, index is left unchanged, so an unknown color keeps the
     * previous selection.
     */
    public void selectByColor(int color) {
        for (int i = 0; i < palette.length; ++i) {
            if (color == palette[i].getColor()) {
                index = i;
                break;
            }
        }
    }

    public void next() {
        // Increments first, then wraps. From index 7 (CYAN), the next call yields 8, which resets
        // to 0 (RED).
        if (++index >= palette.length) {
            index = 0;
        }
    }
}
