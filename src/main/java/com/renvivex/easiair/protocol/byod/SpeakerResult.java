/*
 * Speaker part of a BYOD function result: it adds sample rate, bit depth, channel count and buffer
 * size to the shared result fields, with the codec preset to CODEC_PCM.
 */
package com.renvivex.easiair.protocol.byod;

public class SpeakerResult extends BaseResult {
    private int sampleRate;
    private int bitDepth;
    private int channel;
    private int bufferSize;

    /**
     * Sets codec to 13 (PCM), so an instance that never calls setCodec reports PCM. This includes
     * one that Gson builds from JSON without a codec field.
     */
    public SpeakerResult() {
        setCodec(AudioCodec.CODEC_PCM);
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getChannel() {
        return channel;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
