/*
 * Records one image that failed as its uri plus a text reason; MultiImageLoadResponse returns an
 * array of these.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

public class MultiImageFail extends Message {

    /**
     * 图片的URI地址
     */
    private String uri;
    /**
     * 失败原因
     */
    private String failReason;

    public String getFailReason() {
        return this.failReason;
    }

    public String getUri() {
        return this.uri;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
