/*
 * Connects the screen-mirroring view to the recorder and to the rest of the app. Control clicks
 * arrive in onClick, are throttled, and are dispatched by the clicked view's Integer tag to the
 * close, start, stop, prompt or clarity handlers. A start, whether from a local click or a server
 * invitation, may first show a Chrome OS display-size tip. It then asks AV playback to exit if it
 * is running and tells the MirrorListener. Screen grabbing is toggled by posting ActionEvent
 * messages on RxBus, and most public setters forward capture and encoding settings to the
 * ScreenMirrorController.
 */
package app.screen;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.util.Size;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talretec.libdatastore.LocalDataManager;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.AVAction;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ActionThrottle;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.screen.MirrorRecorder;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;
import com.renvivex.swstclient.module.screen.helper.ScreenMirrorController;
import com.renvivex.swstclient.module.screen.view.ScreenMirroringView;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;

public class ScreenMirrorPresenter implements View.OnClickListener {

    private static final String TAG = "f";

    /**
     * Taken from the view in the constructor; used for dialogs, permission checks and device
     * queries.
     */
    private Context context;

    /* 用于处理界面显示和用户事件*/
    private ScreenMirroringView mirroringView;
    /* 屏幕录制器 */
    private ScreenMirrorController recorder = new ScreenMirrorController();
    /**
     * Stays null until setListener is called, so every use checks it first.
     */
    private MirrorListener listener;

    /**
     * The action codes below are matched against a clicked control's tag in onControlClick; any
     * other value is ignored.
     */
    public static final int ACTION_CLOSE = 0;

    public static final int ACTION_START = 1;

    public static final int ACTION_SHOW_PROMPT = 2;

    public static final int ACTION_STOP = 3;

    public static final int ACTION_CLARITY = 4;

    // Display sizes for which the Chrome OS display tip is not shown
    private static Size[] SUPPORTED_SIZES = new Size[]{new Size(3840, 2160), new Size(2560, 1440),
            new Size(1920, 1080), new Size(1366, 768), new Size(1280, 720)};

    /**
     * Stored boolean key that reads as true by default and is set to false when the user declines
     * further warnings.
     */
    public static final String CHROME_DISPLAY_TIP_KEY = "KEY_CHROME_DISPLAY_TIP";

    /**
     * onStateChanged receives true for a server-initiated start and false for a local click.
     */
    public interface MirrorListener {
        void onStateChanged(boolean remote);

        void onStopped();
    }

    /**
     * Registers the presenter as the view's control click listener, so control clicks are routed
     * into onClick.
     */
    public ScreenMirrorPresenter(ScreenMirroringView mirroringView) {
        this.context = mirroringView.getContext();
        this.mirroringView = mirroringView;
        mirroringView.setControlClickListener(this);
    }

    /**
     * Tells the listener, if one is set, before reporting the close event; without a listener only
     * the event is reported.
     */
    private void handleClose() {
        if (listener != null) {
            listener.onStopped();
        }
        trackMirrorClose();
    }

    private void applySize(int width, int height) {
        recorder.restartRecord(width, height);
    }

    private void showClarityOptions() {
        mirroringView.showClarityPopup();
    }

    /**
     * Reports the switch as on as soon as the prompt is shown, before any answer. The dialog
     * cannot be cancelled, and only the Yes button starts grabbing.
     */
    private void showOccupyDialog() {
        FridayUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "on");
        new CommonDialog.Builder(context).setTitle(R.string.mirror_occupy_title)
                .setMessage(R.string.mirror_occupy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (di, i) -> onOccupyConfirm(di, i))
                .setNegativeButton(R.string.no, (di, i) -> onOccupyCancel(di, i))
                .create()
                .show();
    }

    /**
     * Runs when the app process check fails. With notification permission it shows the invite
     * notification with id 5, the id that onRemoteStart later clears. Without permission it posts
     * a screen-deny action on RxBus instead.
     */
    private void notifyInvite() {
        Logger.debug(TAG, "server invite screen mirror, but app not in foreground, try to notify user");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            Logger.debug(TAG, "has notification permission, show notification");
            AppContext.getNotifier().setNotificationType(2);
            AppContext.getNotifier().setNotificationId(5);
            Map<String, Integer> params = new HashMap<>();
            params.put("action", 1);
            AppContext.getNotifier().showNotification(AppContext.getApp().getContext().getString(R.string.invite_screen_mirror_notify), params);
        } else {
            Logger.error(TAG, "no notification permission, can't show notification");
            RxBus.getInstance().post(new ScreenAction<>("ScreenProjectionLogic.action_client_screen_deny"));
        }
    }

    /**
     * When the Chrome tip is due, the start is deferred. The dialog's dismiss listener then runs
     * onChromeTipConfirm, which repeats the else branch. Both buttons dismiss the dialog, so
     * either choice still leads to the start.
     */
    private void startMirroring(boolean remote) {
        Logger.debug(TAG, "remoteStartScreen: " + remote);
        if (shouldShowChromeTip()) {
            new CommonDialog.Builder(context).setMessage(R.string.chrome_tips_for_display_size)
                    .setCancelable(false)
                    .setPositiveButton(R.string.desktop_ok, (di, i) -> dismissDialog(di, i))
                    .setNegativeButton(R.string.common_reject_not_warn_next_time, (di, i) -> suppressChromeTip(di, i))
                    .setOnDismissListener(di -> onChromeTipConfirm(remote, di))
                    .create()
                    .show();
        } else {
            if (AppContext.getApp().getConfig().isAvPlaying()) {
                RxBus.getInstance().post(new AVAction("AVLogic.action_av_finish_exit"));
            }
            if (listener != null) {
                listener.onStateChanged(remote);
            }
        }
    }

    /**
     * Counterpart of onOccupyConfirm: resets the grab state, posts the grab action with false, and
     * reports the switch as off.
     */
    private void stopGrabbing() {
        mirroringView.resetGrabState();
        BaseAction action = new ActionEvent<>("ConnectServerLogic.action_grab_screen");
        action.setObj(false);
        RxBus.getInstance().post(action);
        mirroringView.hideGrabHint();
        FridayUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "off");
    }

    /**
     * Returns true only on Chrome OS while the tip has not been suppressed and the screen size
     * matches no entry in SUPPORTED_SIZES. For example, 1920x1080 matches and gives false. A
     * portrait reading of 1080x1920 gives true, because Size equality depends on the order of
     * width and height.
     */
    private boolean shouldShowChromeTip() {
        if (DeviceUtils.isChromeOs(context) && LocalDataManager.INSTANCE.readBoolean(CHROME_DISPLAY_TIP_KEY, true)) {
            Size currentSize = new Size(DeviceUtils.getScreenWidth(), DeviceUtils.getDisplayHeightPixels());
            for (Size size : SUPPORTED_SIZES) {
                if (currentSize.equals(size)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Yes button of the occupy dialog: shows the cancel-grab state and posts the grab action with
     * true.
     */
    private void onOccupyConfirm(DialogInterface di, int i) {
        mirroringView.showCancelGrabState();
        BaseAction action = new ActionEvent<>("ConnectServerLogic.action_grab_screen");
        action.setObj(true);
        RxBus.getInstance().post(action);
        FridayUtil.reportEvent("client_full_screen_confirm");
    }

    private static void onOccupyCancel(DialogInterface di, int i) {
        FridayUtil.reportEvent("client_full_screen_cancel");
    }

    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * Writes the flag before dismissing. The dismiss listener still continues this start, and
     * later starts skip the tip.
     */
    private static void suppressChromeTip(DialogInterface di, int i) {
        LocalDataManager.INSTANCE.write(CHROME_DISPLAY_TIP_KEY, false);
        di.dismiss();
    }

    /**
     * Called from the Chrome tip's dismiss listener whichever button closed it; remote is the
     * value captured in startMirroring.
     */
    private void onChromeTipConfirm(boolean remote, DialogInterface di) {
        if (AppContext.getApp().getConfig().isAvPlaying()) {
            RxBus.getInstance().post(new AVAction("AVLogic.action_av_finish_exit"));
        }
        if (listener != null) {
            listener.onStateChanged(remote);
        }
    }

    /**
     * ACTION_START stops if the lock-mode hint was shown; otherwise it records the process start
     * and begins a local, non-remote start.
     */
    private void onControlClick(int action) {
        switch (action) {
            case ACTION_CLOSE:
                handleClose();
                break;
            case ACTION_START:
                if (DeviceUtils.showLockModeHintIfLocked(context)) {
                    break;
                }
                MirrorRecorder.INSTANCE.recordProcessStart();
                startMirroring(false);
                break;
            case ACTION_STOP:
                stopGrabbing();
                break;
            case ACTION_SHOW_PROMPT:
                showOccupyDialog();
                mirroringView.hideGrabHint();
                break;
            case ACTION_CLARITY:
                Logger.debug("Fun_Clarity", "click clarity option button, start to show option dialog");
                showClarityOptions();
                break;
            default:
                break;
        }
    }

    private void trackMirrorStart() {
        FridayUtil.reportFirstUseFunction("screen");
        FridayUtil.reportEvent("client_mirror_start");
    }

    private void trackMirrorClose() {
        FridayUtil.reportEvent("client_mirroring_close");
    }

    /**
     * The mode value is passed to the view as its client count.
     */
    public void setDisplayMode(int mode) {
        mirroringView.setClientCount(mode);
    }

    /**
     * For a server-initiated start where the app process check fails, it only notifies and
     * returns. Otherwise it clears notification 5, the invite's id, and starts with remote set to
     * true.
     */
    public void onRemoteStart() {
        Logger.debug(TAG, "remoteStartScreen");
        if (!DeviceUtils.isAppProcessRunning(context)) {
            notifyInvite();
            return;
        }
        DeviceUtils.sendClearOutsideNotification(5);
        startMirroring(true);
    }

    public void stopRecording() {
        recorder.resumeRecord();
    }

    public void releaseView() {
        mirroringView.showPreparingState();
    }

    /**
     * Acts only when ScreenHelper holds a media projection: shows the stop state first, then the
     * shared state.
     */
    public void resumeIfAllowed() {
        if (ScreenHelper.getInstance().hasMediaProjection()) {
            hideControls();
            refreshView();
        }
    }

    public void setListener(MirrorListener l) {
        listener = l;
    }

    public void showControls() {
        mirroringView.showStartState();
    }

    public void hideControls() {
        mirroringView.showStopState();
    }

    public void setRecordParams(int offset, int dpi, float frameRate, boolean autoBitrate, boolean simple) {
        recorder.startScreen(offset, dpi, frameRate, autoBitrate, simple);
    }

    public void stopMirror() {
        Logger.debug(TAG, "stop");
        mirroringView.hideGrabHint();
        mirroringView.showPreparingState();
        recorder.stop();
    }

    public void refreshView() {
        mirroringView.showSharedState();
    }

    public void setMediaProjection(MediaProjection mp) {
        recorder.setMediaProjection(mp);
    }

    public void setScale(float scale) {
        recorder.setBitrateFactor(scale);
    }

    public void setFps(int fps) {
        recorder.setFrameRate(fps);
    }

    public void setParams(ScreenParams params) {
        recorder.changeEncodeParams(params);
    }

    public void setResolution(int width, int height) {
        recorder.adjustResolution(width, height);
    }

    public void setCropParams(int offset, int dpi, float frameRate) {
        recorder.changeScreenResolution(offset, dpi, frameRate);
    }

    public void startEncoder() {
        recorder.release();
    }

    public void setRotation(int rotation) {
        recorder.setRotation(rotation);
    }

    /**
     * Clicks that ActionThrottle rejects are dropped. The view's tag must be a non-null Integer:
     * any other type fails the cast, and null fails on unboxing.
     */
    @Override
    public void onClick(View view) {
        if (!ActionThrottle.allowAction()) {
            return;
        }
        onControlClick((Integer) view.getTag());
    }

    /**
     * Goes through onClick, so this programmatic click is throttled and dispatched by the button's
     * tag like a real one.
     */
    public void clickMirrorButton() {
        onClick(mirroringView.getMirrorButton());
    }

    public void setAudioEnabled(boolean enable) {
        mirroringView.setGrabState(enable);
    }

    public void resetView() {
        mirroringView.onMirroringStarted();
    }
}
