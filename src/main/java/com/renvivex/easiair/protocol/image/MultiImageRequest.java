/*
 * Asks for several images to be shown at once, each described by an ImageShowRequest.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * 多图定屏请求。
 *
 */
public class MultiImageRequest extends Message {

    /**
     * 图片的数量
     */
    private int pictureCount;
    /**
     * 图片信息
     */
    private ImageShowRequest[] pictures;

    public int getPictureCount() {
        return this.pictureCount;
    }

    public ImageShowRequest[] getPictures() {
        return this.pictures;
    }

    /**
     * Nothing here ties pictureCount to pictures.length, so the two can disagree if only one of
     * them is updated.
     */
    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public void setPictures(ImageShowRequest[] pictures) {
        this.pictures = pictures;
    }

}
