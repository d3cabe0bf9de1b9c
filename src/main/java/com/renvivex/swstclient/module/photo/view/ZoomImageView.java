package com.renvivex.swstclient.module.photo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.Action;
import com.renvivex.swstclient.module.photo.model.PlayParams;

/**
 * A page of the photo pager, mirrored on the receiver. Its state is the image point shown at the view's centre
 * (centerX, centerY in 0..1 of the image), the zoom over "fit" (1..{@link #MAX_SCALE}) and a rotation.
 * While touchable, pinch and drag change it and each change is posted as "PhotoLogic.action_scale"
 * (PlayParams with centre and scale; backpressure bus) for PhotoLogic to send; {@link #zoomTo} applies the
 * receiver's or a reset state.
 */
public class ZoomImageView extends AppCompatImageView {
    public static final double MAX_SCALE = 3.0;
    private static final long ANIMATION_MS = 200;

    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private double centerX = 0.5;
    private double centerY = 0.5;
    private double scale = 1;
    private float mRotation;
    private boolean touchable;
    private ValueAnimator animator;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = clamp(scale * detector.getScaleFactor(), 1, MAX_SCALE);
                applyMatrix();
                postScale();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                double shown = shownScale();
                Drawable d = getDrawable();
                if (d == null || shown <= 0 || scale <= 1) {
                    return false;
                }
                centerX = clamp(centerX + distanceX / (d.getIntrinsicWidth() * shown), 0, 1);
                centerY = clamp(centerY + distanceY / (d.getIntrinsicHeight() * shown), 0, 1);
                applyMatrix();
                postScale();
                return true;
            }
        });
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** Shows image point (cx, cy) (0..1) at the centre, zoomed {@code scale} times over fit; animated if asked. */
    public void zoomTo(double cx, double cy, double scale, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        final double targetX = clamp(cx, 0, 1);
        final double targetY = clamp(cy, 0, 1);
        final double targetScale = clamp(scale, 1, MAX_SCALE);
        if (!animate) {
            centerX = targetX;
            centerY = targetY;
            this.scale = targetScale;
            applyMatrix();
            return;
        }
        final double fromX = centerX;
        final double fromY = centerY;
        final double fromScale = this.scale;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            centerX = fromX + (targetX - fromX) * f;
            centerY = fromY + (targetY - fromY) * f;
            ZoomImageView.this.scale = fromScale + (targetScale - fromScale) * f;
            applyMatrix();
        });
        animator.start();
    }

    public void setRotationTo(float degrees) {
        mRotation = degrees;
        applyMatrix();
    }

    public float getmRotation() {
        return mRotation;
    }

    /** Back to the initial state before the view is reused for another photo. */
    public void recycle(Context context) {
        if (animator != null) {
            animator.cancel();
        }
        centerX = 0.5;
        centerY = 0.5;
        scale = 1;
        mRotation = 0;
        touchable = false;
        setImageDrawable(null);
    }

    public double getScale() {
        return scale;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = dragDetector.onTouchEvent(event) || handled;
        }
        if (getParent() != null) {
            // keep the pager from paging while the photo is zoomed in
            getParent().requestDisallowInterceptTouchEvent(scale > 1 || event.getPointerCount() > 1);
        }
        return handled || super.onTouchEvent(event);
    }

    /** The drawable's scale on screen: fit-centre times the zoom. */
    private double shownScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        double fit = Math.min((double) getWidth() / d.getIntrinsicWidth(), (double) getHeight() / d.getIntrinsicHeight());
        return fit * scale;
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        double s = shownScale();
        if (d == null || s <= 0) {
            return;
        }
        drawMatrix.setScale((float) s, (float) s);
        drawMatrix.postTranslate((float) (getWidth() / 2.0 - centerX * d.getIntrinsicWidth() * s),
                (float) (getHeight() / 2.0 - centerY * d.getIntrinsicHeight() * s));
        drawMatrix.postRotate(mRotation, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(drawMatrix);
    }

    private void postScale() {
        PlayParams params = new PlayParams(0, null, 0, MAX_SCALE);
        params.setCenterX(centerX);
        params.setCenterY(centerY);
        params.setScale(scale);
        Action<PlayParams> action = new Action<>("PhotoLogic.action_scale");
        action.setParams(params);
        RxBus.getInstance().postBackpressure(action);
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
