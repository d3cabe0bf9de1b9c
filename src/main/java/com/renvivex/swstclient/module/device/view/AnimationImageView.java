/*
 * An ImageView that records the last Animation passed to startAnimation and returns it from
 * getAnimation until clearAnimation resets it to null.
 */
package com.renvivex.swstclient.module.device.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class AnimationImageView extends ImageView {

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setAnimation is not overridden, so an animation attached that way is never stored here and
     * getAnimation does not return it.
     */
    private Animation currentAnimation;

    public void clearAnimation() {
        super.clearAnimation();
        currentAnimation = null;
    }

    public Animation getAnimation() {
        return currentAnimation;
    }

    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        currentAnimation = animation;
    }
}
