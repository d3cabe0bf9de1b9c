/*
 * Answers a multi-image load with the list of images that failed.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.BaseResponse;

public class MultiImageLoadResponse extends BaseResponse {
    /**
     * Null until set; the getter hands back the stored array itself, not a copy.
     */
    private MultiImageFail[] failPictures;

    public MultiImageFail[] getFailPictures() {
        return this.failPictures;
    }

    public void setFailPictures(MultiImageFail[] failPictures) {
        this.failPictures = failPictures;
    }
}
