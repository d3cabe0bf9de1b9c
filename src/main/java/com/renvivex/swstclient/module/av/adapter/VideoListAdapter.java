package com.renvivex.swstclient.module.av.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The local videos as a list (thumbnail, name, duration) under a sticky header per day (getGroupId()). A tap casts it. */
public class VideoListAdapter extends MediaListAdapter<VideoInfo> implements StickyListHeadersAdapter {

    public VideoListAdapter(Context context, List<VideoInfo> videos) {
        super(context, videos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        final VideoInfo video = items.get(position);
        Glide.with(context).load(video.getMediaUri()).into((ImageView) row.findViewById(R.id.video_item_thumbnail));
        ((TextView) row.findViewById(R.id.video_item_title)).setText(video.getDisplayName());
        ((TextView) row.findViewById(R.id.video_item_duration))
                .setText(TimeUtils.formatDuration(video.getDuration(), TimeUtils.timeShortTypeKey));
        row.setOnClickListener(v -> AVActivity.start(context, video));
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_video_header, parent, false);
        header.setText(TimeUtils.formatRelativeDate(items.get(position).getAddedTime() * 1000));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return items.get(position).getGroupId();
    }
}
