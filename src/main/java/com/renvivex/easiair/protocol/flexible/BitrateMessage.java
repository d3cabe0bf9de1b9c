package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.a_2;
import com.google.gson.annotations.c;

public class BitrateMessage extends BaseFlexibleMessage{

    public BitrateMessage(int preferBitrate) {
        mPreferBitrate = preferBitrate;
    }

    @a_2
    @c("bitrate")
    private int mPreferBitrate;

    public int getPreferBitrate() {
        return mPreferBitrate;
    }

    public void setPreferBitrate(int preferBitrate) {
        mPreferBitrate = preferBitrate;
    }

    @Override
    public String toString() {
        return super.toString() + "mPreferBitrate=" + mPreferBitrate +
                '}';
    }
}
