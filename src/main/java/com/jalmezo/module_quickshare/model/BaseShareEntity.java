/*
 * Common Parcelable base for shared items, holding uri, name, path and size. Subclasses call
 * super.writeToParcel and, from their CREATOR, readFromParcel, so these four fields always lead
 * the parcel.
 */
package com.jalmezo.module_quickshare.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseShareEntity implements Parcelable {
    public Uri uri;
    public String name;
    public String path;
    public long size;

    protected static void readFromParcel(BaseShareEntity obj, Parcel in) {
        // writeValue stores a type tag with the value, so readValue with Uri's class loader
        // restores either the Uri or null.
        obj.uri = (Uri) in.readValue(Uri.class.getClassLoader());
        obj.name = in.readString();
        obj.path = in.readString();
        obj.size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(uri);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
    }
}
