/*
 * An ImageView that spins around its centre, driven by a repeating rotation animator built in the
 * constructor and started and stopped through startRotation and stopRotation.
 */
package com.renvivex.swstclient.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ConnectingIconView extends ImageView {
    /**
     * One full turn per 500 ms, so two turns a second, at constant speed from the linear
     * interpolator.
     */
    private static final int ROTATION_DURATION = 500;
    private ObjectAnimator rotateAnimator;

    public ConnectingIconView(Context context) {
        this(context, null, 0);
    }

    private void initAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotateAnimator.setDuration(ROTATION_DURATION);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // Restarting from 0 after 360 looks identical, so the spin has no visible jump.
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    public void startRotation() {
        // Posted so it runs after pending layout, when getWidth and getHeight are known and the
        // pivot lands on the centre.
        post(new Runnable() {
            @Override
            public void run() {
                setPivotX(getWidth() / 2);
                setPivotY(getHeight() / 2);
                rotateAnimator.start();
            }
        });
    }

    public void stopRotation() {
        rotateAnimator.end();
    }

    public ConnectingIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }
}
