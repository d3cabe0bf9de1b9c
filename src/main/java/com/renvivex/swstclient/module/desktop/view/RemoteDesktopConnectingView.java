/*
 * A placeholder shown while connecting. It inflates its own layout, runs a frame animation on its
 * image while attached to a window, and routes click listeners to its cancel button. The animation
 * starts in onAttachedToWindow and stops in onDetachedFromWindow, so it only runs while the view
 * is in a window.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivex.swstclient.module.desktop.R;

public class RemoteDesktopConnectingView extends RelativeLayout {
    private Button cancelButton;
    private ImageView connectingImage;

    public RemoteDesktopConnectingView(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors chain to the three-argument one, so inflation happens once
     * whichever one is used.
     */
    public RemoteDesktopConnectingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteDesktopConnectingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.remote_desktop_connecting_layout, this);
        cancelButton = findViewById(R.id.cancel_connecting);
        connectingImage = findViewById(R.id.connecting_imageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Expects the image background to be an AnimationDrawable; any other background type makes
        // this cast throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) connectingImage.getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimationDrawable animationDrawable = (AnimationDrawable) connectingImage.getBackground();
        animationDrawable.stop();
    }

    /**
     * Taps on the rest of the view get no listener, because the listener goes to the cancel button
     * only.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }
}
