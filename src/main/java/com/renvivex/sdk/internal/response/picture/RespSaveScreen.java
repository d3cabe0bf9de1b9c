/*
 * Reports a screen save as a success flag plus a path string, both public fields set together by
 * the constructor.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespSaveScreen implements SDKParsable {

    public boolean isSuccess;
    public String path;

    private RespSaveScreen(){}

    public RespSaveScreen(boolean isSuccess, String path) {
        this();
        this.isSuccess = isSuccess;
        this.path = path;
    }
}
