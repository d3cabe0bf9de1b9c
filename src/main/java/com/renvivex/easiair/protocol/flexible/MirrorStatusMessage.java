package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.a_2;
import com.google.gson.annotations.c;

/**
 * 镜像状态更改消息
 */
public class MirrorStatusMessage extends BaseFlexibleMessage {

    public static final int MIRROR_STATUS_PAUSE = 0;
    public static final int MIRROR_STATUS_RESUME = 1;

    @a_2
    @c("status")
    private int mMirrorState;

    @c("identifier")
    private String mIdentifier;

    public String getIdentifier() {
        return mIdentifier;
    }

    public int getMirrorState() {
        return mMirrorState;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setMirrorState(int mirrorState) {
        mMirrorState = mirrorState;
    }

    @Override
    public String toString() {
        return super.toString() + "mMirrorState=" + mMirrorState +
                " mIdentifier=" + mIdentifier+ "}" ;

    }
}
