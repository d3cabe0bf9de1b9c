/*
 * Parcelable video item that adds a title, three long values (duration, date added, date modified)
 * and three int values (width, height, rotation) to the base fields. Its CREATOR reads them back
 * in the same order writeToParcel writes them.
 */
package com.jalmezo.module_quickshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEntity extends BaseShareEntity implements Parcelable {
    public String title;

    public long duration;
    public long dateAdded;
    public long dateModified;
    public int width;
    public int height;
    public int rotation;

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            VideoEntity entity = new VideoEntity();
            BaseShareEntity.readFromParcel(entity, in);
            // The base fields have already been consumed, so the title is the next string in the
            // parcel.
            entity.title = in.readString();
            entity.duration = in.readLong();
            entity.dateAdded = in.readLong();
            entity.dateModified = in.readLong();
            // The dimensions and rotation were written with writeInt, so they must be read with
            // readInt. Using readLong here would consume twice the bytes and misalign every later
            // field.
            entity.width = in.readInt();
            entity.height = in.readInt();
            entity.rotation = in.readInt();
            return entity;
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
    }
}
