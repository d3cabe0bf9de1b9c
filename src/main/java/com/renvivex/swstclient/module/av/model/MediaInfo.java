/*
 * Abstract parcelable base for media items that holds a display name, path, duration, content URI,
 * an id derived from that URI, a size and a MIME type. writeToParcel writes these seven fields in
 * a fixed order, and the static readFields reads them back in the same order. Each subclass
 * CREATOR builds an empty instance, calls readFields first and then reads its own extra values.
 * Setting the URI always recomputes mediaId, so the id follows the URI unless a parcel restores
 * it.
 */
package com.renvivex.swstclient.module.av.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvivex.swstclient.module.base.util.CodecUtils2;

public abstract class MediaInfo implements Parcelable {

    protected String displayName;
    protected String path;
    protected long duration;
    protected Uri mediaUri;

    protected String mediaId;
    protected long size;
    protected String mimeType;

    /**
     * A parcel stores no field names, so this order must match writeToParcel exactly. Swapping one
     * read shifts every later value and breaks subclasses that read their extras afterwards.
     */
    protected static void readFields(MediaInfo info, Parcel in) {
        info.displayName = in.readString();
        info.path = in.readString();
        info.duration = in.readLong();
        // writeValue tags the value with its type and allows null, so it is read back with
        // readValue and Uri's class loader rather than with a typed reader.
        info.mediaUri = (Uri) in.readValue(Uri.class.getClassLoader());
        info.mediaId = in.readString();
        info.size = in.readLong();
        info.mimeType = in.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaUri(Uri mediaUri) {
        // The id is the MD5 hex of the URI's string form, so the same URI always gives the same
        // id. The URI must not be null, because toString is called on it before anything is
        // stored.
        mediaId = CodecUtils2.md5Hex(mediaUri.toString());
        this.mediaUri = mediaUri;
    }

    public void setMimeType(String mineType) {
        this.mimeType = mineType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public abstract int getMediaType();

    public abstract int getIconResId();

    public abstract int getTitleResId();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "duration=" + duration +
                ", displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", mediaUri=" + mediaUri +
                ", mediaId=" + mediaId +
                ", size=" + size +
                '}';
    }

    /**
     * The flags argument is ignored. Subclasses call this first and then append their own values
     * after the seven base fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        dest.writeValue(this.mediaUri);
        dest.writeString(this.mediaId);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
    }
}
