/*
 * Lets the vertical position of a FrameLayout be read and set as a fraction of its own height,
 * using the height cached one frame after construction, so an animator can slide it by whole view
 * heights.
 */
package com.renvivex.swstclient.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class FractionFrameLayout extends FrameLayout {

  private int viewHeight = 0;

  public FractionFrameLayout(Context context) {
    super(context);
    init();
  }

  public FractionFrameLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FractionFrameLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  // The height is only known after layout, so it is read on the next frame.
  private void init() {
    post(() -> updateViewHeight());
  }

  private void updateViewHeight() {
    viewHeight = getHeight();
  }

  public float getYFraction() {
    // Returns 0 until the posted read has cached a non-zero height; e.g. with height 800 and y 400
    // the fraction is 0.5.
    return viewHeight != 0 ? getY() / viewHeight : 0;
  }

  public void setYFraction(float fraction) {
    // Before the height is cached this places the view at y 0 whatever the fraction.
    setY(fraction * viewHeight);
  }
}
