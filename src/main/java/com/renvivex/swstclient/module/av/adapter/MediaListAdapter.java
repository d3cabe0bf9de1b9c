package com.renvivex.swstclient.module.av.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The body the audio list and the video list share: the items shown, replaced by {@link #updateData(List)}. */
public abstract class MediaListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items = new ArrayList<>();

    protected MediaListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void updateData(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
