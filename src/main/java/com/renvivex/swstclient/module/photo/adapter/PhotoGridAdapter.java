/*
 * Supplies square image cells for a grid. It reuses convertView or creates an AppCompatImageView
 * whose onMeasure sets the height equal to the width. Each getView call starts a Glide bitmap load
 * of the photo's URI into that cell, using shared request options and the listener passed in.
 */
package com.renvivex.swstclient.module.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private List<Photo> photos;
    /**
     * A RequestListener attached to every load, whatever its name suggests.
     */
    private RequestListener<Bitmap> transitionOptions;
    private RequestOptions requestOptions;

    public PhotoGridAdapter(Context context, List<Photo> photos, RequestListener<Bitmap> transitionOptions) {
        // Shows a colour placeholder while loading, allows the memory cache and lets Glide choose
        // the disk cache strategy.
        this.requestOptions = new RequestOptions().
                placeholder(R.color.color_image).
                skipMemoryCache(false).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        this.context = context;
        this.photos = photos;
        this.transitionOptions = transitionOptions;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if (convertView == null) {
            imageView = new AppCompatImageView(context) {
                // keep grid cells square
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    // Uses the width from the measure spec for both sides, so a 360px column gives
                    // a 360x360 cell.
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    setMeasuredDimension(width, width);
                }
            };
            imageView.setId(R.id.photo_list_grid_item);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The foreground drawable is set only on creation; reused cells keep it.
            imageView.setForeground(ContextCompat.getDrawable(context, R.drawable.photo_grid_picked));
        } else {
            imageView = (ImageView) convertView;
        }
        // Loading into a reused view replaces the Glide request that was earlier bound to it, so a
        // recycled cell shows the photo for its new position.
        Glide.with(context).asBitmap().apply(requestOptions).load(photos.get(position).getUri()).listener(transitionOptions).into(imageView);
        return imageView;
    }
}
