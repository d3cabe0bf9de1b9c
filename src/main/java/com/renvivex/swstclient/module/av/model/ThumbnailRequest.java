/*
 * Value holder for one thumbnail job: a name, a weakly held activity and the ImageView that should
 * receive the image.
 */
package com.renvivex.swstclient.module.av.model;

import android.app.Activity;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ThumbnailRequest {

    private String name;
    /**
     * Because the reference is weak, this field alone does not keep the activity alive, so get()
     * can return null once the activity has been collected and callers must check it.
     */
    private WeakReference<Activity> activityRef;
    private ImageView imageView;

    public ThumbnailRequest(String name, WeakReference<Activity> activityRef, ImageView imageView) {
        this.name = name;
        this.activityRef = activityRef;
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getName() {
        return name;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
