package com.renvivex.swstclient.module.av.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local audio list, sorted by section letter (AudioInfo.getGroup(), "#" last): the first row of a
 * section shows its letter; the side bar jumps to a section through {@link #getPositionForSection(int)}.
 * A tap casts the track (AVActivity).
 */
public class AudioAdapter extends MediaListAdapter<AudioInfo> implements SectionIndexer {

    public AudioAdapter(Context context, List<AudioInfo> audios) {
        super(context, audios);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_audio_list, parent, false);
        final AudioInfo audio = items.get(position);
        TextView section = row.findViewById(R.id.audio_item_section);
        boolean first = position == getPositionForSection(getSectionForPosition(position));
        section.setVisibility(first ? View.VISIBLE : View.GONE);
        section.setText(audio.getGroup());
        ((TextView) row.findViewById(R.id.audio_item_title)).setText(audio.getDisplayName());
        ((TextView) row.findViewById(R.id.audio_item_duration))
                .setText(TimeUtils.formatDuration(audio.getDuration(), TimeUtils.timeShortTypeKey));
        row.setOnClickListener(v -> AVActivity.start(context, audio));
        return row;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (AudioInfo audio : items) {
            if (!sections.contains(audio.getGroup())) {
                sections.add(audio.getGroup());
            }
        }
        return sections.toArray();
    }

    /** The first position whose section letter is {@code sectionIndex} (a char), -1 if none. */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < items.size(); i++) {
            String group = items.get(i).getGroup();
            if (group != null && !group.isEmpty() && Character.toUpperCase(group.charAt(0)) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /** The section letter (as a char) of the row at {@code position}. */
    @Override
    public int getSectionForPosition(int position) {
        String group = items.get(position).getGroup();
        return group == null || group.isEmpty() ? '#' : Character.toUpperCase(group.charAt(0));
    }
}
