/*
 * Describes the audio format that the sender announces to the receiver: codec, channel count,
 * sample rate, bit depth, samples per packet and whether packets carry an ADTS header. It is a
 * plain mutable bean with no checks, so each int stays 0 and adtsEnabled stays false until its
 * setter runs. ScreenShareRequest holds one of these in its audio field.
 */
package com.renvivex.easiair.protocol.screen;

import java.io.Serializable;

/**
 * 通过CCP发送，将音频具体规格告知接收端
 * 音频格式、位深、每个packet的采样数、packet是不是使用adts头
 */
public class AudioParams implements Serializable {
    /**
     * The codec is a bare int; nothing here maps it to a format name or rejects unknown values.
     */
    private int codec;//音频编码格式
    private int channel;//通道，相当于声道
    private int sampleRate;//采样率
    private int bitDepth;//位深
    private int samplePerPacket;//每个packet的采样数
    private boolean adtsEnabled;//是否使用adts header

    public int getBitDepth() {
        return bitDepth;
    }

    public int getChannel() {
        return channel;
    }

    public int getCodec() {
        return codec;
    }

    public int getSamplePerPacket() {
        return samplePerPacket;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isAdtsEnabled() {
        return adtsEnabled;
    }

    public void setAdtsEnabled(boolean adtsEnabled) {
        this.adtsEnabled = adtsEnabled;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setSamplePerPacket(int samplePerPacket) {
        this.samplePerPacket = samplePerPacket;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        // Prints every field. ScreenShareRequest.toString appends this object directly, so this
        // text appears inside the request's own log line.
        return "AudioParams{" +
                "codec=" + codec +
                ", channel=" + channel +
                ", sampleRate=" + sampleRate +
                ", bitDepth=" + bitDepth +
                ", samplePerPacket=" + samplePerPacket +
                ", adtsEnabled=" + adtsEnabled +
                '}';
    }
}
