/*
 * Reports a screenshot outcome as a success flag and a path string, each held privately with its
 * own getter and setter.
 */
package com.renvivex.sdk.internal.response.screenshot;

import com.renvivex.sdk.internal.model.SDKParsable;

public class ScreenShotResult implements SDKParsable {

    private boolean result;

    private String path;

    private ScreenShotResult() {
    }

    /**
     * Skips this() but loses nothing, since the private no-arg constructor has an empty body.
     */
    public ScreenShotResult(boolean result, String path) {
        this.result = result;
        this.path = path;
    }

    public String getPath() {
        return path;
    }


    public boolean isResult() {
        return result;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public void setResult(boolean result) {
        this.result = result;
    }
}
