/*
 * Defines PC-related notifications, such as accelerator start, stop and exit, USB and machine lock
 * results, recorder status and PC power states, as nested classes of a holder that cannot be
 * created from outside. Most carry their data in public fields filled by a public constructor that
 * chains to a private empty one. The field-less classes signal by their type alone.
 */
package com.renvivex.sdk.event;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.ISDKPcRemoteHelper;
import com.renvivex.sdk.model.SDKPCStatus;

public class PCEvent {
    private PCEvent() {
    }

    /**
     * OSPC取消录屏的事件
     */
    public static class AcceleratorExit {
    }

    /**
     * OSPC终止录屏的事件
     */
    public static class AcceleratorStop {

        /**
         * Delay value for clearing after the stop, stored as passed; the private constructor would
         * leave it at 0.
         */
        public int cleanDelayMillis;

        public AcceleratorStop(int cleanDelayMillis) {
            this();
            this.cleanDelayMillis = cleanDelayMillis;
        }

        private AcceleratorStop() {
        }
    }

    /**
     * OSPC通知OS启动录屏
     */
    public static class AcceleratorStart {
        /**
         * 画笔宽度
         */
        public float brushWidth ;
        /**
         * 画笔颜色
         */
        public int brushColor;

        /*标记单次写 */
        public boolean singleWrite;
        /*  自动清除延时 */
        public int delay;

        /**
         * Area to draw in; left null when the two-argument constructor is used, just as
         * singleWrite stays false and delay stays 0.
         */
        public Rect drawRect;

        private AcceleratorStart() {
        }

        public AcceleratorStart(float brushWidth, int brushColor) {
            this();
            this.brushWidth = brushWidth;
            this.brushColor = brushColor;
        }

        /**
         * Chains to the two-argument constructor for brush width and colour, then stores the
         * single-write flag, clear delay and drawing area; the Rect is kept by reference, so later
         * changes the caller makes to it show through.
         */
        public AcceleratorStart(float brushWidth, int brushColor, boolean singleWrite, int delay, Rect drawRect) {
            this(brushWidth, brushColor);
            this.singleWrite = singleWrite;
            this.delay = delay;
            this.drawRect = drawRect;
        }

    }

    /**
     * OSPC通知OS立刻启动
     */
    public static class AcceleratorLaunch {
    }

    /**
     * Usb锁校验结果
     */
    public static class USBUnlockCheckResult {
        /**
         * Stores the check result code and the user string as passed, without interpreting either.
         */
        public int result;
        public String user;

        private USBUnlockCheckResult() {
        }

        public USBUnlockCheckResult(int result, String user) {
            this();
            this.result = result;
            this.user = user;
        }
    }

    /**
     * 获取机器锁二维码的结果
     */
    public static class GetMachineLockQRCodeResult {
        public int result;
        public String content;

        private GetMachineLockQRCodeResult() {
        }

        public GetMachineLockQRCodeResult(int result, String content) {
            this();
            this.result = result;
            this.content = content;
        }
    }

    /**
     * 机器锁二维码的数据
     */
    public static class GetMachineLockQRCodeData {
        public String qrCodeMessage;

        private GetMachineLockQRCodeData() {
        }

        public GetMachineLockQRCodeData(String qrCodeMessage) {
            this();
            this.qrCodeMessage = qrCodeMessage;
        }
    }

    /**
     * 录制状态消息
     */
    public static class RecorderMessage {
        /**
         * Status from ISDKPcRemoteHelper, stored as given.
         */
        public ISDKPcRemoteHelper.SDKEasiRecorderStatus status;

        private RecorderMessage() {
        }

        public RecorderMessage(ISDKPcRemoteHelper.SDKEasiRecorderStatus status) {
            this();
            this.status = status;
        }
    }

    /**
     * PC状态更新
     */
    public static class NotifyPcStatusChanged {
        public SDKPCStatus pcStatus;

        private NotifyPcStatusChanged() {
        }

        public NotifyPcStatusChanged(SDKPCStatus pcStatus) {
            this();
            this.pcStatus = pcStatus;
        }
    }

    /**
     * 检查到系统休眠的事件广播
     */
    public static class DetectPCSleep {
    }

    /**
     * 检查到系统关机的事件广播
     */
    public static class DetectPCOff {
    }

    /**
     * 发送唤醒包的事件通知
     */
    public static class GetSendWakeUdpRequest {}
}
