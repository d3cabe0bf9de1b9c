/*
 * Defines the system state notifications as nested classes inside a holder whose only constructor
 * is private. Most of them pair a private no-argument constructor with a public constructor that
 * chains to it and stores its arguments in public fields, so outside code builds them with the
 * values supplied. Classes with no fields, such as NoSignalTimeout or PowerOn, carry meaning by
 * their type alone. Source and picture events store item types from ISDKSourceHelper and
 * ISDKPictureHelper exactly as passed.
 */
package com.renvivex.sdk.event;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;

/**
 * OS状态发送的事件
 */
public class OSEvent {

    /**
     * Private, so OSEvent only groups the nested types and cannot be created from outside the
     * class.
     */
    private OSEvent() {
    }

    /**
     * 无信号超时
     */
    public static class NoSignalTimeout {}

    /**
     * Carries the remaining time as a plain int, which the public constructor stores unchanged.
     */
    public static class NoSignalSleepTimeRemaining {
        public int time;

        /**
         * Package-private rather than private, so other classes in this package can create an
         * instance whose time stays at the default of 0.
         */
        NoSignalSleepTimeRemaining() {
        }

        public NoSignalSleepTimeRemaining(int time) {
            this();
            this.time = time;
        }
    }

    /**
     * 信号状态变化
     */
    public static class SignalStateChanged {
        public boolean hasSignal;

        private SignalStateChanged() {
        }

        public SignalStateChanged(boolean hasSignal) {
            this();
            this.hasSignal = hasSignal;
        }
    }

    /**
     * HDMI CEC 设备开关状态变化
     */
    public static class HdmiCecDeviceChanged {
        /**
         * Identifies the source whose device changed; the one-argument constructor sets it to
         * ISDKSourceHelper.SDKSourceItem.NONE, so it is not left null on that path.
         */
        public ISDKSourceHelper.SDKSourceItem sourceItem;
        public boolean isDeviceOn;

        private HdmiCecDeviceChanged() {}

        /**
         * For changes with no known source: stores the on/off flag and fills sourceItem with NONE.
         */
        public HdmiCecDeviceChanged(boolean isDeviceOn) {
            this();
            this.isDeviceOn = isDeviceOn;
            sourceItem = ISDKSourceHelper.SDKSourceItem.NONE;
        }

        /**
         * Stores the given source as passed, so a null argument leaves sourceItem null.
         */
        public HdmiCecDeviceChanged(ISDKSourceHelper.SDKSourceItem sourceItem, boolean isDeviceOn) {
            this();
            this.sourceItem = sourceItem;
            this.isDeviceOn = isDeviceOn;
        }
    }

    /**
     * 触摸开关状态变化
     */
    public static class TouchStateChanged {
        public boolean isTouchEnabled;

        private TouchStateChanged() {
        }

        public TouchStateChanged(boolean isTouchEnabled) {
            this();
            this.isTouchEnabled = isTouchEnabled;
        }
    }

    /**
     * 触摸的重置
     */
    public static class TouchReset {
    }

    /**
     * 按键锁开启的情况下，手动产生了一次触摸
     */
    public static class TouchWhenKeypadLockEnabled {
    }

    /**
     * 屏幕亮灭状态变化
     */
    public static class ScreenStateChanged {
        public boolean isScreenOn;

        private ScreenStateChanged() {
        }

        public ScreenStateChanged(boolean isScreenOn) {
            this();
            this.isScreenOn = isScreenOn;
        }
    }

    /**
     * 信号源的信号状态变化
     */
    public static class SourceSignalChanged {
        /**
         * Unlike SignalStateChanged, names which source gained or lost its signal.
         */
        public ISDKSourceHelper.SDKSourceItem sourceItem;
        public boolean hasSignal;

        private SourceSignalChanged() {
        }

        public SourceSignalChanged(ISDKSourceHelper.SDKSourceItem sourceItem, boolean hasSignal) {
            this();
            this.sourceItem = sourceItem;
            this.hasSignal = hasSignal;
        }
    }

    /**
     * 是否允许信号源别称的变化
     */
    public static class AllowSourceAliasChanged {
        public boolean isAllow;

        private AllowSourceAliasChanged() {
        }

        public AllowSourceAliasChanged(boolean isAllow) {
            this();
            this.isAllow = isAllow;
        }
    }

    /**
     * 分屏是否开启
     */
    public static class HalfWindowStateChanged {
        public boolean isHalfWindowEnabled;

        private HalfWindowStateChanged() {
        }

        public HalfWindowStateChanged(boolean isHalfWindowEnabled) {
            this();
            this.isHalfWindowEnabled = isHalfWindowEnabled;
        }
    }

    /**
     * 系统开机完毕
     */
    public static class PowerOn {
    }

    /**
     * 系统准备关机
     */
    public static class PowerOff {
    }

    /**
     * HID升级进度更新
     */
    public static class HidUpgradeProgressUpdated {
        /**
         * Progress comes as two counts rather than a percentage; for example, currentPackages 3
         * with totalPackages 12 is a quarter of the way.
         */
        public int currentPackages;
        public int totalPackages;

        private HidUpgradeProgressUpdated() {
        }

        public HidUpgradeProgressUpdated(int currentPackages, int totalPackages) {
            this();
            this.currentPackages = currentPackages;
            this.totalPackages = totalPackages;
        }
    }

    /**
     * 信号源插入（粘性事件）
     */
    public static class SourcePlugInSticky {
        /**
         * Holds the inserted source exactly as given; it carries the same data as SourcePlugIn,
         * and only the type tells the two apart.
         */
        public ISDKSourceHelper.SDKSourceItem sourceItem;

        private SourcePlugInSticky() {
        }

        public SourcePlugInSticky(ISDKSourceHelper.SDKSourceItem sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    /**
     * 信号源被拔出
     */
    public static class SourcePlugOut {
        public ISDKSourceHelper.SDKSourceItem sourceItem;

        private SourcePlugOut() {
        }

        public SourcePlugOut(ISDKSourceHelper.SDKSourceItem sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    /**
     * 音量变化
     */
    public static class VolumeChanged {
    }

    /**
     * 静音状态变化
     */
    public static class MuteChanged {
    }

    /**
     * 屏幕背光变化
     */
    public static class BackLightChanged {
    }

    /**
     * 耳机热插拔
     */
    public static class SoundHeadSetHotPlug {
    }

    /**
     * 亮度变化
     */
    public static class BrightnessChanged {
        /**
         * Carries the new brightness as an int, stored unchanged with no range applied here.
         */
        public int brightness;

        private BrightnessChanged() {
        }

        public BrightnessChanged(int brightness) {
            this();
            this.brightness = brightness;
        }
    }

    /**
     * 对比度变化
     */
    public static class ContrastChanged {
        public int contrast;

        private ContrastChanged() {
        }

        public ContrastChanged(int contrast) {
            this();
            this.contrast = contrast;
        }
    }

    /**
     * 锐度变化
     */
    public static class SharpChanged {
        public int sharpness;

        private SharpChanged() {
        }

        public SharpChanged(int sharpness) {
            this();
            this.sharpness = sharpness;
        }
    }

    /**
     * 色温变化
     */
    public static class ColorTempChanged {
        /**
         * Holds the colour temperature value of the ISDKPictureHelper type as passed.
         */
        public ISDKPictureHelper.SDKColorTemp colorTemp;

        private ColorTempChanged() {
        }

        public ColorTempChanged(ISDKPictureHelper.SDKColorTemp colorTemp) {
            this();
            this.colorTemp = colorTemp;
        }
    }

    /**
     * 图像模式变化
     */
    public static class PictureModeChanged {
        public ISDKPictureHelper.SDKPictureMode pictureMode;

        private PictureModeChanged() {
        }

        public PictureModeChanged(ISDKPictureHelper.SDKPictureMode pictureMode) {
            this();
            this.pictureMode = pictureMode;
        }
    }

    /**
     * 分辨率变化
     */
    public static class SolutionChange {
        public ISDKPictureHelper.SDKSolution solution;

        private SolutionChange() {
        }

        public SolutionChange(ISDKPictureHelper.SDKSolution solution) {
            this();
            this.solution = solution;
        }
    }

    /**
     * 电源对话框已显示
     */
    public static class PowerDialogShown {
        /**
         * Set only by the one-argument constructor; the no-argument constructor leaves it null.
         */
        public String origin;
        /**
         * Neither constructor sets isPcOn or countTime, so they start as false and 0, and any
         * other values must be assigned to the public fields after construction.
         */
        public boolean isPcOn;
        public int countTime;

        public PowerDialogShown(String origin) {
            this.origin = origin;
        }

        /**
         * Public, unlike the no-argument constructors of most other events here, so an instance
         * can be created with every field at its default.
         */
        public PowerDialogShown() {

        }
    }

    /**
     * DTV手动更新搜台的进度
     */
    public static class DtvProgressUpdate {
        /**
         * Reports the frequency being scanned together with the scan progress; both are plain ints
         * stored as passed.
         */
        public int frequency;
        public int progress;

        private DtvProgressUpdate() {
        }

        public DtvProgressUpdate(int frequency, int progress) {
            this();
            this.frequency = frequency;
            this.progress = progress;
        }
    }


    /**
     * ATV手动更新搜台的进度
     */
    public static class AtvProgressUpdate {
        public int frequency;
        public int progress;
        /**
         * Adds a count of found channels to the frequency and progress pair that DtvProgressUpdate
         * also carries.
         */
        public int foundChannelNum;

        private AtvProgressUpdate() {
        }

        public AtvProgressUpdate(int frequency, int progress, int foundChannelNum) {
            this();
            this.frequency = frequency;
            this.progress = progress;
            this.foundChannelNum = foundChannelNum;
        }
    }

    /**
     * 人员识别状态事件
     */
    public static class PersonIdentification {

        /**
         * Only these four values, or null, can be held in state, which the public constructor
         * copies from its argument.
         */
        public enum State {
            NO_FIELD, FAR_FIELD, NEAR_FIELD, ALL_FIELD
        }

        public State state;

        private PersonIdentification() {
        }

        public PersonIdentification(State state) {
            this();
            this.state = state;
        }
    }

    /**
     * 信号源变化事件
     */
    public static class SourceChanged {
        /**
         * SourceChanged and SourceChangedImmediately carry the same single field; only the type
         * distinguishes a normal change from one meant to apply at once.
         */
        public ISDKSourceHelper.SDKSourceItem sourceItem;

        private SourceChanged() {
        }


        public SourceChanged(ISDKSourceHelper.SDKSourceItem sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    /**
     * 信号源变化事件，立即更新
     */
    public static class SourceChangedImmediately {
        public ISDKSourceHelper.SDKSourceItem sourceItem;

        private SourceChangedImmediately() {
        }


        public SourceChangedImmediately(ISDKSourceHelper.SDKSourceItem sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    /**
     * 有信号源插入
     */
    public static class SourcePlugIn {
        /**
         * Holds the inserted source as given; a null argument leaves it null.
         */
        public ISDKSourceHelper.SDKSourceItem sourceItem;

        private SourcePlugIn() {}

        public SourcePlugIn(ISDKSourceHelper.SDKSourceItem sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }
}
