/*
 * Parcelable document item that adds a last-modified timestamp to the base fields. Its CREATOR
 * reads the base fields and then lastModified, mirroring the write order in writeToParcel.
 */
package com.jalmezo.module_quickshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentEntity extends BaseShareEntity implements Parcelable {
    public long lastModified;

    public static final Creator<DocumentEntity> CREATOR = new Creator<DocumentEntity>() {
        @Override
        public DocumentEntity createFromParcel(Parcel in) {
            DocumentEntity entity = new DocumentEntity();
            BaseShareEntity.readFromParcel(entity, in);
            // This is read last because writeToParcel writes it after the superclass fields. Reads
            // must match the writes one for one, or the values shift.
            entity.lastModified = in.readLong();
            return entity;
        }

        @Override
        public DocumentEntity[] newArray(int size) {
            return new DocumentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(lastModified);
    }
}
