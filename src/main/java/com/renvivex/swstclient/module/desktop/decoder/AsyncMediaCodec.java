/*
 * Decodes an H.264 stream asynchronously into a Surface built from a SurfaceTexture, with every
 * codec operation run on one private HandlerThread. The public calls configure, start, stop,
 * setDisplaySurface and scheduleRelease only set fields and post messages, so the worker handles
 * them in posting order. Incoming frames and the codec's free input-buffer indices meet under the
 * object lock in queueFrame and onInputBufferAvailable. Whichever side arrives second posts
 * MSG_INPUT carrying both, and feedInputBuffer copies the frame into that buffer. A self-repeating
 * check compares input and output times to report stalled output, and any error notifies the
 * listener and then posts a release.
 */
package com.renvivex.swstclient.module.desktop.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import com.renvivex.libmediacodec.model.VideoFrame;
import com.renvivex.libmediacodec.model.VideoFrameDataPool;

import app.AppContext;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实现异步解码
 */
public class AsyncMediaCodec extends
        MediaCodec.Callback {

    /**
     * Period of the no-output check, and the output age past which output counts as stalled: 5 *
     * 1000 = 5000 ms.
     */
    private static final int TIMEOUT_MS = 5 * 1000;

    /**
     * Message codes handled by the worker's handler; MSG_SURFACE is protected so subclasses can
     * post it too.
     */
    private static final int MSG_CONFIGURE = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_RELEASE = 4;
    protected static final int MSG_SURFACE = 5;
    private static final int MSG_INPUT = 6;
    private static final int MSG_CHECK_NO_OUTPUT = 7;

    /**
     * Lifecycle values of state: configure sets CONFIGURED, the worker sets STARTED, stop sets
     * STOPPING and releaseCodec sets RELEASED; IDLE is only the field's initial zero.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONFIGURED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_STOPPING = 3;
    private static final int STATE_RELEASED = 4;

    private MediaCodec codec;

    /**
     * Frames waiting for a free input buffer; releaseCodec sets it to null, which queueFrame and
     * queueVideoData treat as released.
     */
    private BlockingQueue<VideoFrame> pendingFrames;
    /**
     * Buffer indices the codec offered while no frame was waiting; since both queues change only
     * under the object lock or are cleared, at most one of them holds entries at a time.
     */
    private BlockingQueue<Integer> idleInputBuffers;

    protected Handler handler;

    private int state;

    protected MediaFormat format;
    protected String logTag = getClass().getSimpleName();

    private MediaCodecListener listener;

    protected SurfaceTexture surfaceTexture;

    private int width;
    private int height;

    /**
     * Caps verbose input logging at the first ten frames; stopCodec resets it.
     */
    private int inputLogCount;
    /**
     * Number of frames already sent with BUFFER_FLAG_CODEC_CONFIG; stopCodec resets it to 0.
     */
    private int configFrameCount;

    /**
     * Static, so codec.start() calls are serialized across all instances of this class.
     */
    private static final Object LOCK = new Object();

    /**
     * Set once a PPS frame has been queued; until then queueVideoData passes on only SPS and PPS
     * frames.
     */
    private boolean spsPpsSent;

    /**
     * Elapsed-realtime stamps of the last fed frame and last output buffer; zero means none yet,
     * which makes the no-output check return early.
     */
    private long lastInputTime;
    private long lastOutputTime;

    private HandlerThread workerThread;

    /**
     * The worker thread starts here, so messages can be posted right after construction.
     */
    public AsyncMediaCodec() {
        pendingFrames = new LinkedBlockingQueue<>();
        idleInputBuffers = new LinkedBlockingQueue<>();
        initHandler();
    }

    //重置变更状态
    private void stopCodec() throws Exception {
        // Runs on the worker thread; stopping takes back every buffer from this side, so the
        // queued indices and frames are stale and are dropped below, and configFrameCount is reset
        // so the next two frames go in as codec config again.
        codec.stop();
        codec.setCallback(null);

        configFrameCount = 0;

        inputLogCount = 0;

        // Ends the periodic no-output check; startCodec schedules it again.
        handler.removeMessages(MSG_CHECK_NO_OUTPUT);
        handler.removeMessages(MSG_INPUT);
        clearPendingFrames();
        idleInputBuffers.clear();

        Logger.debug(logTag, "frame queue:" + pendingFrames.size());
    }

    private void clearPendingFrames() {
        pendingFrames.clear();
    }

    private void configureCodec() throws Exception {
        Logger.debug(logTag, "configureMediaCodec mSurface: " + surfaceTexture);

        // Runs on the worker thread and reads width, height and surfaceTexture at this point, so
        // the values set before this message is handled are the ones used.
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);

        // A codec left from an earlier configure is released before the new one is created.
        if (codec != null) {
            codec.release();
            codec = null;
        }

        // Chrome 优先使用软解，其次使用 PixelDevice
        if (DeviceUtils.isChromeOs(AppContext.getInstance().getContext()) || DeviceUtils.isPixelDevice() || DeviceUtils.isRedmiK20Pro()) {
            Logger.debug(logTag, "configureMediaCodec use soft OMX.google.h264.decoder");
            codec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
        } else {
            Logger.debug(logTag, "configureMediaCodec use hard createDecoderByType");
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        codec.configure(format, new Surface(surfaceTexture), null, 0);
        // Without a Handler argument, callbacks go to the looper of the thread that created the
        // codec, which here is the worker thread.
        codec.setCallback(this);
    }

    //add frame to a queue or decode directly
    private synchronized void queueFrame(VideoFrame frame) {
        // A null queue means releaseCodec already ran, so the frame returns to the pool instead of
        // being queued.
        if (pendingFrames == null) {
            VideoFrameDataPool.INSTANCE.recycle(frame);
            return;
        }
        // With no free buffer the frame waits for onInputBufferAvailable to pair it; otherwise it
        // is paired with the oldest free index now.
        if (idleInputBuffers.isEmpty()) {
            pendingFrames.offer(frame);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_INPUT;
            msg.obj = frame;
            msg.arg1 = idleInputBuffers.poll();
            handler.sendMessage(msg);
        }
    }

    //解码处理
    private void feedInputBuffer(MediaCodec codec, int index, VideoFrame frame) {
        // Frames arriving before start or after stop are skipped.
        if (state != STATE_STARTED) {
            Logger.error(logTag, "doOnInputBufferAvailable illegal state");
            return;
        }

        try {
            ByteBuffer buffer = codec.getInputBuffer(index);
            if (frame != null) {
                lastInputTime = SystemClock.elapsedRealtime();
                int inputLength = frame.getLength();

                if (inputLogCount < 10) {
                    Logger.verbose(logTag, "onInputBufferAvailable: " + inputLength);
                    inputLogCount++;
                }

                //  presentationTime 需要转为us
                long presentationTimeUS = frame.getTimeStamp() * 1000L;
                // Example: a timestamp of 33 ms becomes 33000 us. The buffer is rewound before and
                // after the copy so the data starts at position 0.
                buffer.rewind();
                buffer.put(frame.getData(), 0, inputLength);
                buffer.rewind();
                //数据已拷贝到 buffer，回收帧
                VideoFrameDataPool.INSTANCE.recycle(frame);
                // SPS then PPS, as ordered by queueVideoData, are flagged as codec config: counts
                // 0 and 1 take the else branch and become 1 and 2, and from 2 on frames are queued
                // normally.
                if (configFrameCount > 1) {
                    codec.queueInputBuffer(index, 0, inputLength, presentationTimeUS, 0);
                }else {
                    codec.queueInputBuffer(index, 0, inputLength, presentationTimeUS, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    configFrameCount++;
                }
            } else {
                // A null frame hands the buffer back to the codec empty.
                codec.queueInputBuffer(index, 0, 0, 0, 0);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void initHandler() {
        Logger.debug(logTag, "initHandler");

        // hashCode in the name tells each instance's worker thread apart.
        workerThread = new HandlerThread(logTag + hashCode());
        workerThread.setPriority(Thread.MIN_PRIORITY);
        workerThread.start();
        Logger.debug(logTag, "Looper prepare");
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // All codec work is serialized here, so MSG_CONFIGURE completes before a later
                    // MSG_START, and any exception thrown ends in handleError and a release.
                    switch (msg.what) {
                        case MSG_CONFIGURE:
                            configureCodec();
                            break;
                        case MSG_START:
                            startCodec();
                            break;
                        case MSG_SURFACE:
                            onDisplaySurfaceChanged();
                            break;
                        case MSG_INPUT:
                            feedInputBuffer(codec, msg.arg1, (VideoFrame) msg.obj);
                            break;
                        case MSG_CHECK_NO_OUTPUT:
                            checkNoOutput();
                            break;
                        case MSG_RELEASE:
                            releaseCodec();
                            break;
                        case MSG_STOP:
                            stopCodec();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    handleError(e);
                }
            }
        };
        Logger.debug(logTag, "initHandler end");
    }

    //注意： 此处 frame 为来消息队列解码的帧，不能在此处进行回收
    private boolean isPps(VideoFrame frame) {
        if(frame != null) {
            byte[] data = frame.getData();
            // Index 4 is the NAL header after a four-byte start code; its low five bits are the
            // H.264 NAL unit type, 8 being PPS.
            int type = data[4] & 0x1f;
            if(8 == type) {
                Logger.debug(logTag, "is pps: " + frame.getLength());
                return true;
            }
        }

        return false;
    }

    //注意： 此处 frame 为来消息队列解码的帧，不能在此处进行回收
    private boolean isSps(VideoFrame frame) {
        if(frame != null) {
            byte[] data = frame.getData();
            // Same header check, with type 7 meaning SPS.
            int type = data[4] & 0x1f;
            if(7 == type) {
                Logger.debug(logTag, "is sps: " + frame.getLength());
                return true;
            }
        }

        return false;
    }

    private void handleError(Exception e) {
        // Reached from codec errors, worker exceptions and output failures; the listener hears
        // first, then MSG_RELEASE tears everything down on the worker thread.
        e.printStackTrace();

        Logger.debug(logTag, "onError:" + e);

        if (listener != null) {
            listener.onError(e);
        }

        scheduleRelease();
    }

    private void checkNoOutput() {
        // Reschedules itself before checking, so it repeats every 5000 ms until stopCodec removes
        // it or the thread quits.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_NO_OUTPUT), TIMEOUT_MS);
        long now = SystemClock.elapsedRealtime();
        if (lastInputTime == 0 || lastOutputTime == 0) {
            Logger.error(logTag, "onHandleOutPutNoFrame return mLastOutputTime:" + lastOutputTime + " mLastInputTime:" + lastInputTime);
            return;
        }
        // Stalled means no output for over 5000 ms while input still arrives: output last at 1000
        // and input at 6950, checked at 7000, gives 6000 > 5000 and 50 < 100, so onOutputNoFrame
        // fires.
        if (now - lastOutputTime > TIMEOUT_MS && now - lastInputTime < 100) {
            //输出超时
            if (listener != null) {
                Logger.error(logTag, "onHandleOutPutNoFrame no frame");
                listener.onOutputNoFrame();
            }
        }
    }

    private void startCodec() {
        synchronized (LOCK){
            codec.start();
        }
        // STARTED is set only after codec.start() returns, so feedInputBuffer skips frames until
        // then; the first no-output check is posted right after.
        state = STATE_STARTED;
        // 定时检查无输出。
        handler.sendMessage(handler.obtainMessage(MSG_CHECK_NO_OUTPUT));
        Logger.debug(logTag, "start end");
    }


    public void configure(int width, int height) {
        Logger.debug(logTag, "configure width:" + width
                + ", height:" + height);

        // State changes on the caller's thread before the codec exists, so start() can be called
        // at once; the worker still configures first because messages run in order.
        state = STATE_CONFIGURED;

        this.width = width;
        this.height = height;

        //放入线程
        handler.sendMessage(handler.obtainMessage(MSG_CONFIGURE));
    }

    public void queueVideoData(VideoFrame frame) {
        // Frames are returned to the pool here while stopping or released.
        if (state == STATE_STOPPING||state == STATE_RELEASED
                || pendingFrames == null) { // 已释放

            VideoFrameDataPool.INSTANCE.recycle(frame);
            Logger.error(logTag, "inputVideoData return");
            return;
        }

        //先添加sps/pps 再添加正常帧
        if(!spsPpsSent) {
            // Until a PPS is seen only SPS and PPS frames are queued, so the decoder gets its
            // parameter sets before any picture data.
            if(isSps(frame)) {
                queueFrame(frame);
            }

            if(isPps(frame)) {
                queueFrame(frame);
                spsPpsSent = true;
            }
        } else {
            queueFrame(frame);
        }
    }


    /**
     * 回调MediaCodec.Callback
     *
     * 通过消息发送给工作线程处理输入，并维护空闲 buffer 队列：
     * 没有待解码帧时记录空闲 BufferIndex，否则直接发送解码消息
     */

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
        handleError(e);
    }

    @Override
    public synchronized void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        // Mirror of queueFrame under the same lock: a waiting frame is paired with this index at
        // once, otherwise the index is kept for the next frame.
        if (pendingFrames.isEmpty()) {
            idleInputBuffers.add(index);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_INPUT;
            msg.obj = pendingFrames.poll();
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        // Stamped before rendering so the no-output check counts this output even if the release
        // throws.
        lastOutputTime = SystemClock.elapsedRealtime();
        try {
            // 渲染到Surface
            codec.releaseOutputBuffer(index, true);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
        // Size from the codec's output format, which can differ from the configured width and
        // height.
        int newWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int newHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

        notifySizeChanged(newWidth, newHeight);
    }

    protected void notifySizeChanged(int width, int height) {
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    public interface MediaCodecListener {
        void onSizeChanged(int width, int height);

        void onError(Exception e);

        void onOutputNoFrame();
    }

    public void setMediaCodecListener(MediaCodecListener l) {
        listener = l;
    }

    /**
     * Posting makes the release run on the worker thread after messages already queued.
     */
    public void scheduleRelease() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RELEASE));
        }
    }

    /**
     *  关闭 codec
     */
    public void releaseCodec() {
        //此处释放线程
        Logger.debug(logTag, "releaseMediaCodec");

        // Also releases the SurfaceTexture given through setDisplaySurface.
        if (codec != null) {
            Logger.debug(logTag, "release MediaCodec");
            codec.release();
            codec = null;
        }

        if (surfaceTexture != null) {
            Logger.debug(logTag, "release surface");
            surfaceTexture.release();
            surfaceTexture = null;
        }

        // Nulling under the object lock makes queueFrame, which holds the same lock, recycle later
        // frames instead of queueing them.
        synchronized (this) {
            if (pendingFrames != null) {
                pendingFrames.clear();
                pendingFrames = null;
            }
        }
        state = STATE_RELEASED;
        // Ends the worker thread, so later messages are not handled and the instance cannot be
        // reused.
        workerThread.quit();
    }

    public void setDisplaySurface(SurfaceTexture surface) {
        Logger.debug(logTag, "setDisplaySurface===");
        // 如果已配置Surface，且不相同时先释放原有Surface
        if (surfaceTexture != null && surfaceTexture != surface) {
            surfaceTexture.release();
        }
        surfaceTexture = surface;
        // MSG_SURFACE only calls onDisplaySurfaceChanged, an empty hook here; the codec keeps its
        // Surface until configure runs again.
        handler.sendMessage(handler.obtainMessage(MSG_SURFACE));
    }

    protected void onDisplaySurfaceChanged(){

    }

    public void start() {
        Logger.debug(logTag, "start");
        // Only a configured instance may start; after stop, configure must be called again first.
        if (state == STATE_CONFIGURED) {
            handler.sendMessage(handler.obtainMessage(MSG_START));
        } else {
            Logger.error(logTag, "start in illegal state of " + state);
        }
    }

    public void stop() {
        // Clearing spsPpsSent makes the next run wait for fresh SPS and PPS; STOPPING makes
        // queueVideoData recycle frames.
        spsPpsSent = false;
        state = STATE_STOPPING;
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }
}
