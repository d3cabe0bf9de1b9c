package com.renvivex.libscreencamera.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.renvivex.libscreencamera.interfaces.IAudioEncoder;

/**
 * Base of the audio encoders: holds the format set up from a {@link Builder} and a handler on the audio encoder
 * thread whose messages go to {@link #handleInternalMessage(Message)}, so that encoding runs off the caller's thread.
 */
public abstract class BaseAudioEncoder implements IAudioEncoder {
    private static HandlerThread audioThread;

    protected final String TAG = "com.renvivex.libscreencamera." + getClass().getSimpleName();
    protected int mSampleRate;
    protected int mChannelCount;
    protected String mEncoderMineType;
    protected volatile IAudioEncoder.State mState = IAudioEncoder.State.STATE_UNINITIALIZED;
    protected IAudioEncoder.EncoderCallback mAudioEncoderCallback;
    protected Handler mAudioHandler;

    private static synchronized Looper audioLooper() {
        if (audioThread == null) {
            audioThread = new HandlerThread("audio-encoder");
            audioThread.start();
        }
        return audioThread.getLooper();
    }

    protected abstract void handleInternalMessage(Message msg);

    /** Takes the format and callback of the builder; subclasses then make their codec. */
    public BaseAudioEncoder setup(Builder builder) {
        mSampleRate = builder.sampleRate;
        mChannelCount = builder.channelCount;
        mAudioEncoderCallback = builder.callback;
        mAudioHandler = new Handler(audioLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleInternalMessage(msg);
            }
        };
        return this;
    }

    public abstract static class Builder {
        private final IAudioEncoder.EncoderCallback callback;
        private int sampleRate = 48000;
        private int channelCount = 2;

        public Builder(IAudioEncoder.EncoderCallback callback) {
            this.callback = callback;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public abstract BaseAudioEncoder build();
    }
}
