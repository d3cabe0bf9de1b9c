/*
 * Video media item that adds a group id, an added-time stamp, pixel width and height, an
 * orientation and a support flag stored as a signed int. Parceling extends the base format:
 * writeToParcel calls super first and then appends groupId, systemSupport, width, height and
 * orientation. The CREATOR mirrors this by calling readFields and then reading the same five
 * values in the same order through the static restore helpers.
 */
package com.renvivex.swstclient.module.av.model;

import android.os.Parcel;

import com.renvivex.swstclient.module.av.R;

public class VideoInfo extends MediaInfo {

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            VideoInfo info = new VideoInfo();
            readFields(info, in);

            // The read order here must match the writes after super.writeToParcel: one long, then
            // four ints. A mismatch silently assigns values to the wrong fields.
            restoreGroupId(info, in.readLong());
            restoreSystemSupport(info, in.readInt());
            restoreWidth(info, in.readInt());
            restoreHeight(info, in.readInt());
            restoreOrientation(info, in.readInt());

            return info;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    private long groupId;
    /**
     * This field is not among the values written to or read from the parcel.
     */
    private long addedTime;

    private int width;
    private int height;

    private int orientation;

    /**
     * Starts as 1, which counts as supported. The setter stores only 1 or -1, and isSystemSupport
     * tests for a value above 0, so a raw parceled 0 would also read as unsupported.
     */
    private int systemSupport = 1;

    /**
     * These helpers take the raw stored form, such as the int for systemSupport, which the public
     * boolean setter cannot express.
     */
    static void restoreGroupId(VideoInfo info, long value) {
        info.groupId = value;
    }

    static void restoreHeight(VideoInfo info, int value) {
        info.height = value;
    }

    static void restoreOrientation(VideoInfo info, int value) {
        info.orientation = value;
    }

    static void restoreSystemSupport(VideoInfo info, int value) {
        info.systemSupport = value;
    }

    static void restoreWidth(VideoInfo info, int value) {
        info.width = value;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSystemSupport() {
        return systemSupport > 0;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The boolean is mapped to 1 or -1 so that it can travel through the parcel as a plain int.
     * For example, false gives -1, and isSystemSupport then returns false.
     */
    public void setSystemSupport(boolean systemSupport) {
        if (systemSupport) {
            this.systemSupport = 1;
        } else {
            this.systemSupport = -1;
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getMediaType() {
        // A fixed type code for video, while AudioInfo returns 2.
        return 1;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_video_playing;
    }

    @Override
    public int getTitleResId() {
        return R.string.media_video_title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "isSystemSupport=" + systemSupport +
                ", groupId=" + groupId +
                ", addedTime=" + addedTime +
                ", width=" + width +
                ", height=" + height +
                ", orientation=" + orientation +
                ", duration=" + duration +
                ", displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", mediaUri=" + mediaUri +
                ", mediaId='" + mediaId + '\'' +
                ", size=" + size +
                ", mineType='" + mimeType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields have to come first because the CREATOR calls readFields before reading
        // the five video values.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.groupId);
        dest.writeInt(this.systemSupport);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.orientation);
    }

}
