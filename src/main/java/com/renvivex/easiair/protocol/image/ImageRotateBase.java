package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * Rotation of the shown image (ids 5/105).
 */
public class ImageRotateBase extends Message {
    private double rotateAngle;

    public double getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(double rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
}
