/*
 * Wraps another drawable and, while showing is on, paints a filled circle as a badge around the
 * top-right corner of the bounds, red by default. Intrinsic size, opacity, alpha, colour filter
 * and bounds all pass through to the wrapped drawable, so it measures and tints like the original
 * while only the circle uses this class's own paint.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

public class BadgeDrawable extends Drawable {
    /**
     * 7 dp converted to pixels once, when the class loads.
     */
    private static final float DEFAULT_RADIUS = DimensionUtils.dpToPxInt(7);
    private Drawable origin;
    private boolean showing;
    private float radius;
    private Paint paint;
    /**
     * CENTER matches none of the LEFT, RIGHT, TOP or BOTTOM bit tests in draw, so by default the
     * circle is centred exactly on the top-right corner.
     */
    private int gravity = Gravity.CENTER;

    public BadgeDrawable(Context context, Drawable origin) {
        super();
        this.origin = origin;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(context.getResources().getColor(R.color.color_FFFF0000));
        this.radius = DEFAULT_RADIUS;
    }

    public static BadgeDrawable wrap(Context context, Drawable drawable) {
        // An existing badge is returned as is, so wrapping twice never nests badges.
        if (drawable instanceof BadgeDrawable) return (BadgeDrawable) drawable;
        return new BadgeDrawable(context, drawable);
    }

    public void setBadgeColor(int color) {
        paint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // Only this setter invalidates; colour, gravity and radius changes appear on the next
        // redraw.
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        origin.draw(canvas);
        if (showing) {
            // The centre starts on the top-right corner and gravity shifts it one radius per axis:
            // with right 100, top 0 and radius 14, LEFT|BOTTOM gives (86, 14), inside the bounds,
            // while RIGHT|TOP gives (114, -14), outside.
            int cx = getBounds().right;
            int cy = getBounds().top;

            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                cx = (int) (cx - radius);
            } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                cx = (int) (cx + radius);
            }

            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                cy = (int) (cy - radius);
            } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                cy = (int) (cy + radius);
            }

            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return origin.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return origin.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return origin.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        origin.setAlpha(alpha);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Both setBounds overloads forward to the wrapped drawable so it fills the same rectangle
        // the badge is placed against.
        super.setBounds(bounds);
        origin.setBounds(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        origin.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        origin.setBounds(left, top, right, bottom);
    }
}
