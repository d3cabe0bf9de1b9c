package com.renvivex.swstclient.module.network.codec;

import com.evrebex.libcongestioncontroller.CongestionController;
import com.renvivex.easiair.protocol.ctcp.CtcpPackage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileDebugUtils;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.network.VideoConnector;

import app.AppContext;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Feeds receiver feedback into the congestion controller. Changes in bitrate and drop-frame time
 * are posted to the video stream logic.
 */
@ChannelHandler.Sharable
public class CtcpHandler extends SimpleChannelInboundHandler<CtcpPackage> {
    private static final String TAG = "CtcpHandler";
    private static final int MAX_DROP_FRAME_MS = 3000;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS", Locale.US);
    private static final String ENDING_CHAR = " \n";
    private final CongestionController mCongestionController;
    /**
     * -1 means no estimate yet, so the first feedback only records the value.
     */
    private long mLastBitrate = -1;
    private int mLastDropFrameMs = 0;
    private final String mCtcpLogDir = DeviceUtils.getCtcpDir() + "/log.txt";
    private final boolean mCtcpDebug = AppContext.getApp().getConfig().isCtcpDebug();
    private int mEncodeWidth;
    private int mEncodeHeight;

    /**
     * Limits scale with pixel count. For example, 1280x720 is 921600 px, giving init 2764, max
     * 5529 and min 345 (min is 1/8 of init, max is twice init).
     */
    public CtcpHandler(int encodeWidth, int encodeHeight) {
        mEncodeWidth = encodeWidth;
        mEncodeHeight = encodeHeight;
        int initBitRate = calcInitBitrate(encodeWidth, encodeHeight);
        int maxBitRate = calcMaxBitrate(encodeWidth, encodeHeight);
        int minBitRate = calcMinBitrate(encodeWidth, encodeHeight);
        mCongestionController = new CongestionController();
        mCongestionController.initDelayBasedBwe(initBitRate);
        mCongestionController.setMaxBitrate(maxBitRate);
        mCongestionController.setMinBitrate(minBitRate);
        Logger.debug(TAG, "init: " + initBitRate
                + " maxBitrate: " + maxBitRate
                + " minBitrate: " + minBitRate
                + " encodeWidth: " + encodeWidth
                + " encodeHeight: " + encodeHeight);
        exportLog();
    }

    /**
     * Only the low 8 bits of the length survive the byte cast. The service must return a
     * VideoConnector, or the cast fails.
     */
    private com.evrebex.libcongestioncontroller.model.CtcpPackage convert(CtcpPackage pack) {
        int bufferedBytes = ((VideoConnector) AppContext.getServices().getVideoConnector()).getBufferedBytes();
        return new com.evrebex.libcongestioncontroller.model.CtcpPackage(
                (byte) pack.getLength(),
                pack.getIndex(),
                pack.getPackageSize(),
                pack.getRenderTp(),
                pack.getReceiverTP(),
                pack.getSenderOC(),
                pack.getReceiverPC(),
                pack.getReceiverOC(), bufferedBytes);
    }

    private int calcInitBitrate(int width, int height) {
        float size = width * height;
        return (int) (size * 3.0f / 1000);
    }

    private int calcMaxBitrate(int width, int height) {
        float size = width * height;
        return (int) (size * 6.0f / 1000);
    }

    private int calcMinBitrate(int width, int height) {
        float size = width * height;
        return (int) (size * 0.75f / 1000 / 2);
    }

    /**
     * Writes only when ctcp debug is on. " \n" is stripped from the controller log so each record
     * stays on one line.
     */
    private void exportLog() {
        if (mCtcpDebug) {
            String time = DATE_FORMAT.format(new Date());
            String log = mCongestionController.getDebugLog().replace(ENDING_CHAR, "");
            String content = "Timestamp: " + time + " ," + log + " ," + "EncodeWidth: " + mEncodeWidth + " ," + "EncodeHeight: " + mEncodeHeight + " ,DropFrameMs: " + mLastDropFrameMs + ENDING_CHAR;
            FileDebugUtils.appendToFile(mCtcpLogDir, content, true);
        }
    }

    private void notifyBitrateChange(int bitrate) {
        Logger.debug(TAG, "notify bitrate change bps:" + bitrate);
        BaseAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_change_bitrate_bps");
        action.setArg1(bitrate);
        RxBus.getInstance().post(action);
        exportLog();
    }

    private void notifyDropFrame(int dropFrameTime) {
        Logger.debug(TAG, "notify drop frame:" + dropFrameTime);
        BaseAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_change_drop_frame_ms");
        action.setArg1(dropFrameTime);
        RxBus.getInstance().post(action);
        exportLog();
    }

    /**
     * In debug mode this also deletes the log file.
     */
    public void release() {
        Logger.debug(TAG, "release:");
        mCongestionController.resetDelayBasedBwe();
        if (mCtcpDebug) {
            boolean delRes = FileUtil.deleteFile(mCtcpLogDir);
            Logger.debug(TAG, "logDir: " + mCtcpLogDir + " delRes: " + delRes);
        }
    }

    /**
     * Only the limits change; the current estimate is not reinitialised.
     */
    public void updateCongestionLimit(int encodeWidth, int encodeHeight) {
        mEncodeWidth = encodeWidth;
        mEncodeHeight = encodeHeight;
        int maxBitRate = calcMaxBitrate(encodeWidth, encodeHeight);
        int minBitRate = calcMinBitrate(encodeWidth, encodeHeight);
        mCongestionController.setMaxBitrate(maxBitRate);
        mCongestionController.setMinBitrate(minBitRate);
        Logger.debug(TAG, "updateCongestionLimit maxBitrate: " + maxBitRate + " minBitrate: " + minBitRate
                + " width:" + encodeWidth
                + " height:" + encodeHeight);
        exportLog();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, CtcpPackage ctcpPackage) throws Exception {
        // Only payload type 2 with fmt 1 is handled. SimpleChannelInboundHandler releases every
        // package after this method.
        if (ctcpPackage.getPayloadType() == 2 && ctcpPackage.getFmt() == 1) {
            ((VideoConnector) AppContext.getServices().getVideoConnector()).resetTracker();
            mCongestionController.incomingPacketFeedbackVector(convert(ctcpPackage));
            long currBitrate = mCongestionController.getNewBitrateKbps();
            if (mLastBitrate != -1 && currBitrate != mLastBitrate) {
                // Converts kbps to bps, for example 5529 to 5529000.
                notifyBitrateChange((int) (currBitrate * 1000));
            }
            mLastBitrate = currBitrate;
            int dropFrameTime = mCongestionController.dropFrameMs();
            // The value is capped at 3000 ms. Only positive values are posted, so a return to 0
            // shows up only in the debug log.
            dropFrameTime = Math.min(dropFrameTime, MAX_DROP_FRAME_MS);
            mLastDropFrameMs = dropFrameTime;
            if (dropFrameTime > 0) {
                notifyDropFrame(dropFrameTime);
            }
        }
    }
}
