/*
 * Parcelable photo item that adds a bucket name and a date-taken timestamp to the base fields. Its
 * CREATOR restores the base fields first and then these two, matching writeToParcel.
 */
package com.jalmezo.module_quickshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoEntity extends BaseShareEntity implements Parcelable {
    public String bucketName;
    public long dateTaken;

    public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
        @Override
        public PhotoEntity createFromParcel(Parcel in) {
            PhotoEntity entity = new PhotoEntity();
            BaseShareEntity.readFromParcel(entity, in);
            // This string is read before the long because writeToParcel writes bucketName before
            // dateTaken; swapping them would misread both.
            entity.bucketName = in.readString();
            entity.dateTaken = in.readLong();
            return entity;
        }

        @Override
        public PhotoEntity[] newArray(int size) {
            return new PhotoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bucketName);
        dest.writeLong(dateTaken);
    }
}
