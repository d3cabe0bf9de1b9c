/*
 * ImageView that switches its background to transparent as soon as a non-null bitmap or drawable
 * is set, so any background it had shows only until an image arrives.
 */
package com.renvivex.swstclient.module.av.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ThumbnailImageView extends ImageView {
    public ThumbnailImageView(Context context) {
        super(context);
    }

    public ThumbnailImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Setting a null image leaves the current background unchanged and does not restore an
        // earlier one.
        if (bm != null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        super.setImageDrawable(drawable);
    }
}
