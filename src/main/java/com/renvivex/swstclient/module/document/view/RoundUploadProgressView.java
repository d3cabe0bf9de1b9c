package com.renvivex.swstclient.module.document.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvivex.swstclient.module.document.R;

/**
 * 圆环上传进度条
 */
public class RoundUploadProgressView extends View {

    private static final int START_ANGLE = -90;
    private static final int TRACK_COLOR = 0xFF000000;
    private static final int PROGRESS_COLOR = 0xFFFFFFFF;

    private Paint arcPaint;
    private Paint textPaint;
    private RectF bounds = new RectF();

    private int progress;

    public RoundUploadProgressView(Context context) {
        this(context, null, 0);
    }

    public RoundUploadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundUploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void drawProgressText(Canvas canvas) {
        String progressText = progress + "%";
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        int y = (int) ((bounds.bottom + bounds.top - metricsInt.bottom - metricsInt.top) / 2);
        canvas.drawText(progressText, bounds.centerX(), y, textPaint);
    }

    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.progress_text_size));
        textPaint.setColor(PROGRESS_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int strokeWidth = getWidth() / 20;
        bounds.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(TRACK_COLOR);
        canvas.drawArc(bounds, 0, 360, false, arcPaint);
        arcPaint.setColor(PROGRESS_COLOR);
        canvas.drawArc(bounds, START_ANGLE, 3.6f * progress, false, arcPaint);

        drawProgressText(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
