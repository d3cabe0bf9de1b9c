/*
 * Answers a multi-image request with how many images the receiving side supports, as one int that
 * is 0 until set.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.BaseResponse;

public class MultiImageResponse extends BaseResponse {
    /**
     * 多图定屏下载端支持的位图总数。
     */
    private int supportCount;

    public int getSupportCount() {
        return this.supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

}
