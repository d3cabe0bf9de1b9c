/*
 * Audio media item that adds an added-time stamp, a group label and a checked flag to the fields
 * shared with other media. Parceling reuses the base reader, so the parcel carries only the
 * base-class fields, in the order MediaInfo.writeToParcel writes them.
 */
package com.renvivex.swstclient.module.av.model;

import android.os.Parcel;

import com.renvivex.swstclient.module.av.R;

public class AudioInfo extends MediaInfo {

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            // The no-argument constructor leaves every field empty, and readFields then fills the
            // base fields from the parcel.
            AudioInfo info = new AudioInfo();
            readFields(info, in);
            return info;
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    private long addedTime;

    /**
     * SideBar reads this label as its index letter and merges consecutive items whose labels are
     * equal.
     */
    private String group;

    private boolean checked;

    @Override
    public int getMediaType() {
        // A fixed type code for audio, while VideoInfo returns 1, so callers can tell the two
        // kinds apart by this value.
        return 2;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_audio_playing;
    }

    @Override
    public int getTitleResId() {
        return R.string.media_audio_title;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public String getGroup() {
        return group;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
