/*
 * LinearLayout that paints its own background as a rounded rectangle plus a small triangular
 * pointer, on top or at the bottom, in one fill color. onLayout sizes the rectangle to the view
 * minus the pointer height, shifted down when the pointer is on top. onDraw rebuilds the pointer
 * path from the current size, margin and mirroring, then draws both shapes. setVisibility is
 * overridden to fade in and out over 300 ms, applying a hidden state only when the fade ends.
 */
package com.renvivex.swstclient.module.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

public class TriangleLinearLayout extends LinearLayout {
    private static final int TRIANGLE_WIDTH = DimensionUtils.dpToPxInt(14);
    private static final int TRIANGLE_HEIGHT = DimensionUtils.dpToPxInt(6);
    private static final int TRIANGLE_MARGIN_START_DEFAULT = DimensionUtils.dpToPxInt(24);
    private static final int CORNER_RADIUS = DimensionUtils.dpToPxInt(20);

    private Paint paint;
    private Path path;
    private RectF rect;
    /**
     * The default puts the pointer's left corner so that its apex sits 24dp from the start: 24dp
     * minus half of 14dp gives 17dp.
     */
    private int triangleXMargin = TRIANGLE_MARGIN_START_DEFAULT - TRIANGLE_WIDTH / 2;
    /**
     * True puts the pointer at the top pointing up; false puts it at the bottom pointing down.
     */
    private boolean trialDirection = false;

    /**
     * 水平镜像翻转，用于fromEnd的margin
     */
    private boolean mirrored = false;

    public TriangleLinearLayout(Context context) {
        this(context, null);
    }

    private int backgroundColor;
    private Context context;

    public TriangleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TriangleLinearLayout);
        // Falls back to theme_dark_blue_alpha_90 when the attribute is absent.
        backgroundColor = ta.getColor(R.styleable.TriangleLinearLayout_backgroundColor,
                this.context.getResources().getColor(R.color.theme_dark_blue_alpha_90));

        ta.recycle();

        // ViewGroups skip onDraw by default, so this call is needed for the background to paint.
        setWillNotDraw(false);
        initPaint();

        path = new Path();
    }

    private void updateTrianglePath() {

        // Before the first layout the size is 0, and the path is left as it was.
        if (getHeight() == 0) {
            return;
        }
        if (getWidth() == 0) {
            return;
        }

        final int HEIGHT = getHeight();
        final int WIDTH = getWidth();

        path.reset();
        int xMargin = triangleXMargin;
        // Mirrored margins count from the right edge: width 300 and margin 40 put the left corner
        // at 260, so the triangle spans from 260 to 260 plus its width.
        if (mirrored) {
            // margin从末端计算，换算成从起始端的距离
            xMargin = WIDTH - triangleXMargin;
        }
        float startX = xMargin;
        float middleX = xMargin + TRIANGLE_WIDTH / 2;
        float endX = xMargin + TRIANGLE_WIDTH;

        // Pointing up puts the apex at y 0 and the base at TRIANGLE_HEIGHT, where the rectangle
        // starts; pointing down mirrors this at the bottom.
        if (trialDirection) {
            path.moveTo(startX, TRIANGLE_HEIGHT);
            path.lineTo(middleX, 0);
            path.lineTo(endX, TRIANGLE_HEIGHT);
        } else {
            path.moveTo(startX, HEIGHT - TRIANGLE_HEIGHT);
            path.lineTo(middleX, HEIGHT);
            path.lineTo(endX, HEIGHT - TRIANGLE_HEIGHT);
        }

        path.close();
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
    }

    private void drawTriangle(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // A resolved color of 0 is treated as unset and replaced by dark_popup_window_color.
        if (backgroundColor == 0) {
            backgroundColor = context.getResources().getColor(R.color.dark_popup_window_color);
        }

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    /**
     * Last size used to build rect, so a re-layout at the same size reuses it.
     */
    private int x;
    private int y;

    private void updateRect(int measuredWidth, int measuredHeight) {
        if (rect != null && this.x == measuredWidth && this.y == measuredHeight) {
            // do not re-calculate the rect if its width and height are unchanged.
            return;
        } else {
            // With the pointer on top the rectangle moves down by TRIANGLE_HEIGHT; onLayout
            // already reduced its height by that amount, so it ends at the view's bottom.
            if (trialDirection) {
                rect = new RectF(0, TRIANGLE_HEIGHT, measuredWidth, measuredHeight + TRIANGLE_HEIGHT);
            } else {
                rect = new RectF(0, 0, measuredWidth, measuredHeight);
            }
            this.x = measuredWidth;
            this.y = measuredHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt on each draw because size or margin may have changed; it must be
        // rebuilt before the triangle is drawn.
        updateTrianglePath();
        drawBackground(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int viewWidth = right - left;
        // Reserves TRIANGLE_HEIGHT for the pointer: with a 6px pointer, a 100px-tall view gets a
        // 94px rectangle.
        int viewHeight = bottom - top - TRIANGLE_HEIGHT;

        updateRect(viewWidth, viewHeight);
    }

    public void setTrialDirection(boolean trialDirection) {
        this.trialDirection = trialDirection;
    }

    /**
     * Sets mirrored permanently; setTriangleXMarginStart does not clear it, so any later start
     * margin is also measured from the end.
     */
    public void setTriangleXMarginEnd(int xMargin) {
        this.triangleXMargin = xMargin;
        this.mirrored = true;
        updateTrianglePath();
        invalidate();
    }

    public void setTriangleXMarginStart(int x) {
        this.triangleXMargin = x;
        updateTrianglePath();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        ViewPropertyAnimator animate = this.animate();
        // Hiding fades alpha to 0 over 300 ms while the view stays visible; showing makes the view
        // visible at once, then fades alpha to 1.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // 隐藏时先执行渐隐动画
            animate.alpha(0).setDuration(300);
        } else {
            // 显示时先设置可见再播放渐显动画
            super.setVisibility(visibility);
            animate.alpha(1).setDuration(300);
        }
        // The listener is set on each call because the view's animator is shared between calls. On
        // end, GONE or INVISIBLE goes through the superclass so that this override does not
        // recurse.
        animate.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 动画结束后如果visibility不是VISIBLE，则此时设置对应的可见性
                if (visibility != View.VISIBLE) {
                    TriangleLinearLayout.super.setVisibility(visibility);
                }
            }
        });
        animate.start();

    }
}
