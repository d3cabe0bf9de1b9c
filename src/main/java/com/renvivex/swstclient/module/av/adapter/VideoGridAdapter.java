package com.renvivex.swstclient.module.av.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.ThumbnailRequest;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.action.VideoAction;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The local videos as a grid ("preview"): rows of {@code columnCount} square thumbnails, a sticky header per
 * day (getGroupId()); a row never mixes two days. Thumbnails are asked for with VideoAction.ACTION_GET_VIDEO_THUMBNAIL.
 */
public class VideoGridAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final int columnCount;
    private final int spacing;
    private final List<List<VideoInfo>> rows = new ArrayList<>();

    public VideoGridAdapter(Context context, List<VideoInfo> videos, int columnCount, int spacing) {
        this.context = context;
        this.columnCount = columnCount;
        this.spacing = spacing;
        buildRows(videos);
    }

    public void updateData(List<VideoInfo> videos) {
        buildRows(videos);
        notifyDataSetChanged();
    }

    private void buildRows(List<VideoInfo> videos) {
        rows.clear();
        List<VideoInfo> row = null;
        for (VideoInfo video : videos) {
            if (row == null || row.size() == columnCount || row.get(0).getGroupId() != video.getGroupId()) {
                row = new ArrayList<>(columnCount);
                rows.add(row);
            }
            row.add(video);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public List<VideoInfo> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setPadding(spacing, 0, 0, 0);
        int size = (parent.getWidth() - spacing * (columnCount + 1)) / columnCount;
        for (final VideoInfo video : rows.get(position)) {
            ImageView cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = spacing;
            line.addView(cell, params);
            cell.setOnClickListener(v -> AVActivity.start(context, video));
            if (context instanceof Activity) {
                VideoAction<ThumbnailRequest> request = new VideoAction<>(VideoAction.ACTION_GET_VIDEO_THUMBNAIL);
                request.setParams(new ThumbnailRequest(video.getPath(), new WeakReference<>((Activity) context), cell));
                RxBus.getInstance().post(request);
            }
        }
        return line;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_video_header, parent, false);
        header.setText(TimeUtils.formatRelativeDate(rows.get(position).get(0).getAddedTime() * 1000));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return rows.get(position).get(0).getGroupId();
    }
}
