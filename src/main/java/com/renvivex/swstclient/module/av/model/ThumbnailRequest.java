package com.renvivex.swstclient.module.av.model;

import android.app.Activity;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ThumbnailRequest {

    private String imageView;
    private WeakReference<Activity> activityRef;
    private ImageView imageView2;

    public ThumbnailRequest(String imageView, WeakReference<Activity> activityRef, ImageView imageView2) {
        this.imageView = imageView;
        this.activityRef = activityRef;
        this.imageView2 = imageView2;
    }

    public ImageView getImageView() {
        return imageView2;
    }

    public String getName() {
        return imageView;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void setImageView(ImageView imageView) {
        this.imageView2 = imageView;
    }

    public void setName(String name) {
        this.imageView = name;
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
