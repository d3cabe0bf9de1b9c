/*
 * Holds six integer self-check states: power, PC, Android slot, DVD, internal and touch. They are
 * either set one by one or unpacked from a byte array in a fixed order.
 */
package com.renvivex.sdk.model;

public class SDKSelfCheckInfo {
    private int powerState;
    private int pcState;
    private int androidSlotState;
    private int dvdState;
    private int internalState;
    private int touchState;

    public SDKSelfCheckInfo() {
    }

    public int getAndroidSlotState() {
        return androidSlotState;
    }

    public int getDVDState() {
        return dvdState;
    }

    public int getInternalState() {
        return internalState;
    }

    public int getPcState() {
        return pcState;
    }

    public int getPowerState() {
        return powerState;
    }

    public int getTouchState() {
        return touchState;
    }

    public void setAndroidSlotState(int androidSlotState) {
        this.androidSlotState = androidSlotState;
    }

    public void setDVDState(int dvdState) {
        this.dvdState = dvdState;
    }

    public void setInternalState(int internalState) {
        this.internalState = internalState;
    }

    public void setPcState(int pcState) {
        this.pcState = pcState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public void setTouchState(int touchState) {
        this.touchState = touchState;
    }

    /**
     * Reads bytes 0 to 5 in that field order. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException. Bytes are
     * signed, so 0xFF is stored as -1; bytes beyond index 5 are ignored.
     */
    public SDKSelfCheckInfo(byte[] param) {
        powerState = param[0];
        pcState = param[1];
        androidSlotState = param[2];
        dvdState = param[3];
        internalState = param[4];
        touchState = param[5];
    }

}
