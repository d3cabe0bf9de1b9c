/*
 * Paints a gray rounded background behind a LinearLayout's children, with a small triangle rising
 * from the top edge like a speech bubble. Each layout pass recomputes the body rectangle and
 * rebuilds the triangle path from the view's size and layout direction. onDraw then paints both
 * shapes with one shared fill paint. The triangle sits ARROW_X from the end side: from the right
 * edge in left-to-right layouts and from the left edge in right-to-left ones.
 */
package com.renvivex.swstclient.view.granted;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

/**
 * 带三角的容器
 */
public class GrantedLinearLayout extends LinearLayout {

    /**
     * Corner radius of the body rectangle; every size here is converted from dp once, when the
     * class loads.
     */
    private static final int CORNER_RADIUS = DimensionUtils.dpToPxInt(8);
    // 箭头高度
    private static final int ARROW_HEIGHT = DimensionUtils.dpToPxInt(10);
    // 箭头中心点X坐标
    private static final int ARROW_X = DimensionUtils.dpToPxInt(28);
    // 箭头宽度
    private static final int ARROW_WIDTH = DimensionUtils.dpToPxInt(16);
    // 箭头尖端Y坐标
    private static final int ARROW_TIP_Y = DimensionUtils.dpToPxInt(3);
    private Paint paint;
    private Context context;
    private Path arrowPath;
    /**
     * Size from the last layout; the left-to-right arrow is placed relative to width.
     */
    private int width;
    private int height;
    private RectF bounds;

    public GrantedLinearLayout(Context context) {
        this(context, null);
    }

    public GrantedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrantedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // LinearLayout skips onDraw by default, and without this the background and arrow would
        // never be painted.
        setWillNotDraw(false);
        initPaint();
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);
    }

    private void drawArrow(Canvas canvas) {
        canvas.drawPath(arrowPath, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // 灰色背景
        paint.setColor(context.getResources().getColor(R.color.friday_gray_800));
        // 只填充背景
        paint.setStyle(Paint.Style.FILL);
        // 设置所画曲线的粗细
        paint.setStrokeWidth(1);
    }

    // 更新箭头位置
    private void updateArrowPath() {
        arrowPath = new Path();
        // The direction is read on every layout, so the arrow follows a direction change at the
        // next layout pass.
        if (DeviceUtils.isRtlLayout(context)) {
            arrowPath.moveTo(ARROW_X + ARROW_WIDTH / 2.0f, ARROW_HEIGHT);
            arrowPath.lineTo(ARROW_X, ARROW_TIP_Y);
            arrowPath.lineTo(ARROW_X - ARROW_WIDTH / 2.0f, ARROW_HEIGHT);
        } else {
            // Example at 1dp = 1px with width 300: the base runs from x 264 to x 280 at y 10, and
            // the tip sits at x 272, y 3.
            arrowPath.moveTo(width - ARROW_X - ARROW_WIDTH / 2.0f, ARROW_HEIGHT);
            arrowPath.lineTo(width - ARROW_X, ARROW_TIP_Y);
            arrowPath.lineTo(width - ARROW_X + ARROW_WIDTH / 2.0f, ARROW_HEIGHT);
        }
        arrowPath.close();
    }

    private void updateBounds(int w, int h) {
        // The rectangle is rebuilt only when the size changes, while the arrow path below is
        // rebuilt on every layout.
        if (bounds == null || this.width != w || this.height != h) {
            // The body starts ARROW_HEIGHT below the top, which leaves a strip where the
            // triangle's base meets the rectangle's top edge.
            bounds = new RectF(0, ARROW_HEIGHT, w, h);
            this.width = w;
            this.height = h;
        }
        updateArrowPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A ViewGroup runs onDraw before drawing its children, so these shapes stay behind them.
        drawBackground(canvas);
        drawArrow(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw uses bounds and arrowPath from here, so it relies on a layout pass happening
        // before the first draw.
        updateBounds(right - left, bottom - top);
    }

}
