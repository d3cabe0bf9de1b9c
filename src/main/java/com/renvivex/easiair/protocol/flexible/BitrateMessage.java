/*
 * Carries a preferred bitrate as a flexible message under the JSON key bitrate; the constructor
 * sets it and the setter can change it later.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BitrateMessage extends BaseFlexibleMessage{

    public BitrateMessage(int preferBitrate) {
        mPreferBitrate = preferBitrate;
    }

    @Expose
    @SerializedName("bitrate")
    private int mPreferBitrate;

    public int getPreferBitrate() {
        return mPreferBitrate;
    }

    public void setPreferBitrate(int preferBitrate) {
        mPreferBitrate = preferBitrate;
    }

    @Override
    public String toString() {
        // Finishes the open text from the base class, so the result ends with
        // mPreferBitrate=<value>}.
        return super.toString() + "mPreferBitrate=" + mPreferBitrate +
                '}';
    }
}
