/*
 * Carries, as a message of its own, the largest number of images a multi-image display can hold,
 * as a single int with a plain getter and setter.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

public class MultiImageSupportCount extends Message {
    /**
     * 多图定屏时最大可容纳的图片数量
     */
    private int supportCount;

    public int getSupportCount() {
        return this.supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

}
