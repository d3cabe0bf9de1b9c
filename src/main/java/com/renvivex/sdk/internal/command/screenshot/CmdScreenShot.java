/*
 * Screenshot command payload holding an image compression format, a flag and a save path; values
 * come from the three-argument constructor and can be changed afterward through the setters.
 */
package com.renvivex.sdk.internal.command.screenshot;

import android.graphics.Bitmap;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdScreenShot implements SDKParsable {
    private Bitmap.CompressFormat compressFormat;

    private boolean willGenerateDirector;

    private String savePath;

    /**
     * Private, so instances are created only through the three-argument constructor, which, unlike
     * the other commands here, does not chain to this one.
     */
    private CmdScreenShot() {
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isWillGenerateDirector() {
        return willGenerateDirector;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setWillGenerateDirector(boolean willGenerateDirector) {
        this.willGenerateDirector = willGenerateDirector;
    }

    /**
     * Each argument is stored as given, with no null or path checks.
     */
    public CmdScreenShot(Bitmap.CompressFormat compressFormat, boolean willGenerateDirector, String savePath) {
        this.compressFormat = compressFormat;
        this.willGenerateDirector = willGenerateDirector;
        this.savePath = savePath;
    }
}
