/*
 * Parcelable audio item that adds artist, duration, date added and album to the shared base
 * fields. Its CREATOR rebuilds an instance by reading the base fields first and then these four
 * extras, in exactly the order writeToParcel writes them.
 */
package com.jalmezo.module_quickshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioEntity extends BaseShareEntity implements Parcelable {
    public String artist;
    public long duration;
    public long dateAdded;
    public String album;

    public static final Creator<AudioEntity> CREATOR = new Creator<AudioEntity>() {
        @Override
        public AudioEntity createFromParcel(Parcel in) {
            AudioEntity entity = new AudioEntity();
            // This must come first because writeToParcel calls super before writing the extras, so
            // the base fields lead the parcel. Reading in any other order would shift every later
            // value.
            BaseShareEntity.readFromParcel(entity, in);
            entity.artist = in.readString();
            entity.duration = in.readLong();
            entity.dateAdded = in.readLong();
            entity.album = in.readString();
            return entity;
        }

        @Override
        public AudioEntity[] newArray(int size) {
            return new AudioEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(artist);
        dest.writeLong(duration);
        dest.writeLong(dateAdded);
        dest.writeString(album);
    }
}
