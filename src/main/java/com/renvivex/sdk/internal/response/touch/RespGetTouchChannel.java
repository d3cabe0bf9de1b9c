/*
 * Response object holding one SDKUSBSource for the touch channel; as an SDKParsable it can be
 * passed to ResponseUtil.toJson.
 */
package com.renvivex.sdk.internal.response.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

/**
 * sdk响应对象
 */
public class RespGetTouchChannel implements SDKParsable {

    private SDKUSBSource source;

    public SDKUSBSource getSource() {
        return source;
    }

    public void setSource(SDKUSBSource source) {
        this.source = source;
    }

    private RespGetTouchChannel() {
        // do nothing
    }

    /**
     * Stores the source as given, null included.
     */
    public RespGetTouchChannel(SDKUSBSource source) {
        this();
        this.source = source;
    }
}
