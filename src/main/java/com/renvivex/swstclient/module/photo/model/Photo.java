/*
 * Describes one image (name, path, size, Uri, type and date) and carries it across Android
 * Parcels. The six-argument constructor also derives sortKey as the MD5 hex of the name, while the
 * no-argument constructor and the setters leave it for the caller. writeToParcel, the Parcel
 * constructor and readFromParcel must use the same field order: name, path, size, uri, type, date,
 * sortKey. Changing the order in one place without the others would misread every field after the
 * change.
 */
package com.renvivex.swstclient.module.photo.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvivex.swstclient.module.base.util.CodecUtils2;

public class Photo implements Parcelable {
    /**
     * Android looks up this static field to rebuild Photo instances from a Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    private String name; // 名字
    private String path; // 路径
    /**
     * Boxed Long so it can be null, which is why it is written with writeValue rather than
     * writeLong.
     */
    private Long size; // 大小
    private Uri uri; // 图片Uri
    private String type; // 类型
    private long date; // 日期
    /**
     * Filled only by the six-argument constructor, setSortKey or a parcel read.
     */
    private String sortKey;

    public Photo() {
    }

    public Photo(String name, String path, Long size, Uri uri, String type, long date) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.uri = uri;
        this.type = type;
        this.date = date;
        // Derived from the name alone, so two photos with equal names get equal keys.
        this.sortKey = CodecUtils2.md5Hex(name);
    }

    protected Photo(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        // readValue mirrors writeValue and gives back null when a null size was written.
        this.size = (Long) in.readValue(Long.class.getClassLoader());
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.type = in.readString();
        this.date = in.readLong();
        this.sortKey = in.readString();
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSortKey() {
        return sortKey;
    }

    public Long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Repeats the parcel constructor so an existing instance can be refilled; keep both in step
     * with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.path = source.readString();
        this.size = (Long) source.readValue(Long.class.getClassLoader());
        this.uri = source.readParcelable(Uri.class.getClassLoader());
        this.type = source.readString();
        this.date = source.readLong();
        this.sortKey = source.readString();
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * sortKey is left out of this text.
     */
    public String toString() {
        return "Photo{mName='" + this.name + '\'' + ", mPath='" + this.path + '\'' + ", mSize=" + this.size + ", mUri=" + this.uri + ", type='" + this.type + '\'' + ", mDate=" + this.date + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeValue(this.size);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.type);
        dest.writeLong(this.date);
        dest.writeString(this.sortKey);
    }
}
