/*
 * View that stores a max and a progress value and draws the ratio as an arc or a pie wedge
 * starting at the top. Callers of drawProgress supply the paint, the style constant and the
 * bounds, while setProgress clamps the value and triggers a redraw.
 */
package com.renvivex.swstclient.module.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BaseProgressBar extends View {

    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL_AND_STROKE = 1;

    protected int max;
    protected int progress;

    public BaseProgressBar(Context context) {
        super(context);
    }

    protected void drawProgress(Paint mPaint, int mRoundStyle, Canvas canvas, RectF oval) {
        switch (mRoundStyle) {
            case STYLE_STROKE: {
                mPaint.setStyle(Paint.Style.STROKE);
                if (max > 0) {
                    // 270 degrees points up and the sweep uses integer math, so progress 1 of max
                    // 3 sweeps 120; the max > 0 check avoids dividing by zero.
                    canvas.drawArc(oval, 270.0F, 360 * progress / max, false, mPaint); // 根据进度画圆弧
                }
                break;
            }

            case STYLE_FILL_AND_STROKE: {
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Unlike the stroke style, zero progress draws nothing here; useCenter true closes
                // the arc into a wedge.
                if (progress != 0 && max > 0) {
                    canvas.drawArc(oval, 270.0F, 360 * progress / max, true, mPaint); // 根据进度画圆弧
                }
                break;
            }

            default:
                break;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 1; zero is kept, and drawProgress then draws nothing.
        if (max < 0) {
            max = 1;
        }

        this.max = max;
    }

    public void setProgress(int progress) {
        // Negative values are dropped without storing anything or redrawing.
        if (progress < 0) {
            return;
        }

        // Values above max are clamped, e.g. 150 with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }

        if (progress <= max) {
            this.progress = progress;
            invalidate();
        }

    }

    public BaseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
