package com.renvivex.libscreencamera.base;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.renvivex.libscreencamera.utils.CodecUtils;
import com.renvivex.libscreencamera.utils.LogDispatcher;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * H.264 encoder over MediaCodec with a Surface input: what is drawn into {@link #getInputSurface()} comes out
 * as config data and encoded frames through the {@link Callback}, on the encoder's own thread.
 * <p>
 * Size rule: a requested encode size is scaled down so that its shorter side is at most maxEncodeSize
 * (aspect kept), then each side is rounded down to a multiple of 8. Bitrate: width x height x bitrateFactor
 * unless set with {@link #setBitrate(int)}; extra params (MediaFormat integer keys, e.g. "bitrate") are applied last.
 */
public class VideoEncoder {
    private static final String TAG = "com.renvivex.libscreencamera." + VideoEncoder.class.getSimpleName();
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /** Error code given to {@link Callback#onError} when the codec fails while running. */
    public static final int ERROR_CODEC = 1;
    private static final int MSG_START = 1;
    private static final int MSG_DRAIN = 2;
    private static final int MSG_RESTART = 3;
    private static final int MSG_FLUSH = 4;
    private static final int MSG_BITRATE = 5;
    private static final int MSG_STOP = 6;
    private static final long DRAIN_TIMEOUT_US = 10_000L;

    public interface Callback {
        void onStarted();

        void onStopped();

        /** @param size length of data; ts presentation time in ms */
        void onFrameData(byte[] data, int size, long ts);

        void onConfigData(byte[] data, int size, long ts);

        void onError(int code, String message);
    }

    public interface EncodeInfoListener {
        void onEncodeInfo(int width, int height, float bitrateFactor);
    }

    private final Callback callback;
    private final int maxEncodeSize;
    private final boolean prependConfig;
    private final boolean useHardwareEncoder;
    private final int bitrateMode;
    private final HashMap<String, Integer> extraParams = new HashMap<>();
    private volatile Dimension screenSize;
    private volatile Dimension encodeSize;
    private volatile float bitrateFactor;
    private volatile int bitrate;
    private final HandlerThread thread;
    private final Handler handler;
    private MediaCodec codec;
    private volatile Surface inputSurface;
    private byte[] configData;
    private boolean running;

    private VideoEncoder(Builder builder) throws Exception {
        callback = builder.callback;
        maxEncodeSize = builder.maxEncodeSize;
        prependConfig = builder.prependConfig;
        useHardwareEncoder = builder.useHardwareEncoder;
        bitrateMode = builder.bitrateMode;
        bitrateFactor = builder.bitrateFactor;
        screenSize = builder.screenSize;
        if (builder.extraParams != null) {
            extraParams.putAll(builder.extraParams);
        }
        Dimension requested = builder.encodeSize != null ? builder.encodeSize : builder.screenSize;
        encodeSize = requested != null ? calcOptimalSize(requested.width, requested.height) : new Dimension(0, 0);
        prepare();
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
    }

    /** Makes and configures the codec and its input surface for the current size and bitrate. */
    private void prepare() throws Exception {
        Dimension size = encodeSize;
        if (size.width <= 0 || size.height <= 0) {
            throw new IllegalArgumentException("invalid encode size " + size);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, size.width, size.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : (int) (size.width * size.height * bitrateFactor));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, RecordController.DEFAULT_FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, RecordController.DEFAULT_IFRAME_INTERVAL);
        if (bitrateMode >= 0) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        }
        synchronized (extraParams) {
            for (Map.Entry<String, Integer> param : extraParams.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    format.setInteger(param.getKey(), param.getValue());
                }
            }
        }
        MediaCodec created = createCodec();
        try {
            created.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = created.createInputSurface();
        } catch (Exception e) {
            created.release();
            throw e;
        }
        codec = created;
        configData = null;
        LogDispatcher.dispatch(TAG, "encoder prepared: " + format);
    }

    private MediaCodec createCodec() throws Exception {
        if (!useHardwareEncoder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() && info.isSoftwareOnly()) {
                    for (String type : info.getSupportedTypes()) {
                        if (MIME_TYPE.equalsIgnoreCase(type)) {
                            return MediaCodec.createByCodecName(info.getName());
                        }
                    }
                }
            }
        }
        return MediaCodec.createEncoderByType(MIME_TYPE);
    }

    private void handle(Message msg) {
        try {
            switch (msg.what) {
                case MSG_START:
                    if (!running) {
                        startCodec();
                    }
                    break;
                case MSG_RESTART:
                    releaseCodec();
                    prepare();
                    startCodec();
                    break;
                case MSG_DRAIN:
                    if (running) {
                        drain();
                        handler.sendEmptyMessage(MSG_DRAIN);
                    }
                    break;
                case MSG_FLUSH:
                    if (running) {
                        codec.flush();
                        requestKeyFrame();
                    }
                    break;
                case MSG_BITRATE:
                    if (running) {
                        Bundle params = new Bundle();
                        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, msg.arg1);
                        codec.setParameters(params);
                    }
                    break;
                case MSG_STOP:
                    releaseCodec();
                    handler.removeCallbacksAndMessages(null);
                    thread.quitSafely();
                    if (callback != null) {
                        callback.onStopped();
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            LogDispatcher.dispatch(TAG, "encoder error: " + e);
            releaseCodec();
            if (callback != null) {
                callback.onError(ERROR_CODEC, "video encoder error: " + e);
            }
        }
    }

    private void startCodec() throws Exception {
        if (codec == null) {
            prepare();
        }
        codec.start();
        running = true;
        if (callback != null) {
            callback.onStarted();
        }
        handler.sendEmptyMessage(MSG_DRAIN);
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            int index = codec.dequeueOutputBuffer(info, DRAIN_TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            byte[] data = null;
            if (buffer != null && info.size > 0) {
                data = new byte[info.size];
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                buffer.get(data);
            }
            codec.releaseOutputBuffer(index, false);
            if (data != null && callback != null) {
                long ts = info.presentationTimeUs / 1000L;
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    configData = data;
                    callback.onConfigData(data, data.length, ts);
                } else {
                    if (prependConfig && configData != null && (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        byte[] joined = new byte[configData.length + data.length];
                        System.arraycopy(configData, 0, joined, 0, configData.length);
                        System.arraycopy(data, 0, joined, configData.length, data.length);
                        data = joined;
                    }
                    callback.onFrameData(data, data.length, ts);
                }
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    private void releaseCodec() {
        running = false;
        handler.removeMessages(MSG_DRAIN);
        MediaCodec old = codec;
        codec = null;
        inputSurface = null;
        if (old != null) {
            try {
                old.stop();
            } catch (Exception e) {
                LogDispatcher.dispatch(TAG, "codec stop: " + e);
            }
            old.release();
        }
    }

    public void start() {
        handler.sendEmptyMessage(MSG_START);
    }

    /** Stops and releases the codec, then calls onStopped; the encoder cannot be started again. */
    public void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    /** Re-creates the codec with the current size and bitrate and starts it (onStarted follows). */
    public void restart() {
        handler.sendEmptyMessage(MSG_RESTART);
    }

    /** Drops the frames inside the codec and asks for a key frame. */
    public void flush() {
        handler.sendEmptyMessage(MSG_FLUSH);
    }

    /** Asks the running codec for a key frame; throws IllegalStateException when it is not running. */
    public void requestKeyFrame() {
        MediaCodec current = codec;
        if (current == null) {
            throw new IllegalStateException("video encoder is not running");
        }
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        current.setParameters(params);
    }

    /** The codec's input surface, null while the codec is being (re)made. */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Sets the encode size (see the size rule) and re-creates the codec with it. */
    public void setResolution(int width, int height) {
        setEncodeSize(width, height);
        restart();
    }

    public void setScreenSize(Dimension screenSize) {
        this.screenSize = screenSize;
    }

    public Dimension getScreenSize() {
        return screenSize;
    }

    public Dimension getEncodeSize() {
        return encodeSize;
    }

    /** Sets the encode size (see the size rule); used from the next (re)start. */
    public void setEncodeSize(int width, int height) {
        encodeSize = calcOptimalSize(width, height);
    }

    /** The encode size for a requested size: shorter side at most maxEncodeSize, sides multiples of 8. */
    public Dimension calcOptimalSize(int width, int height) {
        Dimension size = maxEncodeSize > 0 ? CodecUtils.scaleToLimit(width, height, maxEncodeSize)
                : new Dimension(width, height);
        return new Dimension(size.width / 8 * 8, size.height / 8 * 8);
    }

    /** Sets the bitrate factor (bitrate = width x height x factor); used from the next (re)start. */
    public void setQuality(float bitrateFactor) {
        this.bitrateFactor = bitrateFactor;
        bitrate = 0;
    }

    public float getBitrateFactor() {
        return bitrateFactor;
    }

    /** Sets the bitrate in bit/s, at once on a running codec. */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
        handler.obtainMessage(MSG_BITRATE, bitrate, 0).sendToTarget();
    }

    /** Extra MediaFormat integer params (e.g. "bitrate"); used from the next (re)start. */
    public void setExtraParams(HashMap<String, Integer> params) {
        synchronized (extraParams) {
            extraParams.clear();
            if (params != null) {
                extraParams.putAll(params);
            }
        }
    }

    public static class Builder {
        private Dimension screenSize;
        private Dimension encodeSize;
        private int maxEncodeSize;
        private HashMap<String, Integer> extraParams;
        private float bitrateFactor = 3.0f;
        private Callback callback;
        private boolean prependConfig;
        private boolean useHardwareEncoder = true;
        private int bitrateMode = -1;

        public Builder setScreenSize(Dimension screenSize) {
            this.screenSize = screenSize;
            return this;
        }

        public Builder setEncodeSize(Dimension encodeSize) {
            this.encodeSize = encodeSize;
            return this;
        }

        /** Largest shorter side of the encode size; 0 = no limit. */
        public Builder setMaxEncodeSize(int maxEncodeSize) {
            this.maxEncodeSize = maxEncodeSize;
            return this;
        }

        public Builder setExtraParams(HashMap<String, Integer> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setBitrateFactor(float bitrateFactor) {
            this.bitrateFactor = bitrateFactor;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /** Whether each key frame carries the config data (SPS/PPS) in front of it. */
        public Builder setPrependConfig(boolean prependConfig) {
            this.prependConfig = prependConfig;
            return this;
        }

        /** false: a software-only H.264 encoder is preferred where one exists. */
        public Builder setUseHardwareEncoder(boolean useHardwareEncoder) {
            this.useHardwareEncoder = useHardwareEncoder;
            return this;
        }

        /** MediaFormat KEY_BITRATE_MODE value; negative = the codec's default. */
        public Builder setBitrateMode(int bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        /** @return the encoder, its codec configured; null when no codec can be made for these settings */
        public VideoEncoder build() {
            try {
                return new VideoEncoder(this);
            } catch (Exception e) {
                LogDispatcher.dispatch(TAG, "create encoder failed: " + e);
                return null;
            }
        }
    }
}
