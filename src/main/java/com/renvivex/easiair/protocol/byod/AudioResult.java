/*
 * Audio part of a BYOD function result: it adds sample rate, bit depth, channel count and samples
 * per packet to the shared result fields, and starts with its codec set to CODEC_AAC.
 */
package com.renvivex.easiair.protocol.byod;

public class AudioResult extends BaseResult {

    private int sampleRate;
    private int bitDepth;
    private int channel;
    private int samplePerPacket;

    /**
     * Presets codec to 11 (AAC). When Gson builds the object through this no-arg constructor, JSON
     * without a codec field keeps 11, while any later setCodec call overwrites it.
     */
    public AudioResult() {
        setCodec(AudioCodec.CODEC_AAC);
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getChannel() {
        return channel;
    }

    public int getSamplePerPacket() {
        return samplePerPacket;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSamplePerPacket(int samplePerPacket) {
        this.samplePerPacket = samplePerPacket;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
