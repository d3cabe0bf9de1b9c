package com.renvivex.swstclient.module.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The ring showing how much of the photo the receiver has loaded: {@link #setProgress(int)} in percent. */
public class RoundProgressBar extends View {
    private static final int START_ANGLE = -90;
    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int PROGRESS_COLOR = 0xFFFFFFFF;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int strokeWidth = Math.max(1, getWidth() / 12);
        bounds.set(strokeWidth / 2f, strokeWidth / 2f, getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(TRACK_COLOR);
        canvas.drawArc(bounds, 0, 360, false, arcPaint);
        arcPaint.setColor(PROGRESS_COLOR);
        canvas.drawArc(bounds, START_ANGLE, 3.6f * progress, false, arcPaint);
    }
}
