/*
 * Reports a pause or resume of mirroring as a flexible message with an int status and a string
 * identifier.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 镜像状态更改消息
 */
public class MirrorStatusMessage extends BaseFlexibleMessage {

    /**
     * Values for the status field; setMirrorState does not check that a value is one of them.
     */
    public static final int MIRROR_STATUS_PAUSE = 0;
    public static final int MIRROR_STATUS_RESUME = 1;

    @Expose
    @SerializedName("status")
    private int mMirrorState;

    @SerializedName("identifier")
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
        // Closes the open text from the base class; a resumed state with no identifier ends with
        // mMirrorState=1 mIdentifier=null}.
        return super.toString() + "mMirrorState=" + mMirrorState +
                " mIdentifier=" + mIdentifier+ "}" ;

    }
}
