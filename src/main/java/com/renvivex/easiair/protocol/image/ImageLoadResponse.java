package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * Result of loading an image on the receiver (id 103).
 */
public class ImageLoadResponse extends BaseResponse {
    private String imageId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
