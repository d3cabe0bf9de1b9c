/*
 * Common result state for BYOD media streams, namely a result code, a server port and a codec id,
 * with nested constant groups giving the codec and result values. Subclasses choose their default
 * codec in their constructors, and toString prints only these three shared fields.
 */
package com.renvivex.easiair.protocol.byod;

public class BaseResult {

    private int resultType;
    private int serverPort;
    /**
     * Holds a VideoCodec or AudioCodec value. The two groups do not overlap (1 to 4 against 11 to
     * 13), so the number alone tells video from audio.
     */
    private int codec;

    public int getCodec() {
        return codec;
    }

    public int getResultType() {
        return resultType;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "resultType=" + resultType +
                ", serverPort=" + serverPort +
                ", codec=" + codec +
                '}';
    }

    public static final class VideoCodec {
        public static final int CODEC_H264 = 1;
        public static final int CODEC_H265 = 2;
        public static final int CODEC_VP8 = 3;
        public static final int CODEC_VP9 = 4;
    }

    public static final class AudioCodec {
        public static final int CODEC_AAC = 11;
        public static final int CODEC_OPUS = 12;
        public static final int CODEC_PCM = 13;
    }

    /**
     * Success is 100, failures run from 101 to 105, and 900 stands apart. A default-constructed
     * result holds 0, which matches none of them.
     */
    public static final class ResultType {
        public static final int RESULT_SUCCEED = 100;
        public static final int RESULT_INIT_FAILED = 101;
        public static final int RESULT_IN_USE = 102;
        public static final int RESULT_NO_PERMISSION = 103;
        public static final int RESULT_DEVICE_DISCONNECT = 104;
        public static final int RESULT_ID_INVALID = 105;

        public static final int RESULT_INTERNAL_NOT_SUPPORT = 900;
    }
}
