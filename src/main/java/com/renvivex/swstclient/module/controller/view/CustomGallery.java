package com.renvivex.swstclient.module.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The pattern picker's gallery (activity_controller_pattern): one page per controller pattern. */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

    public CustomGallery(Context context) {
        super(context);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
