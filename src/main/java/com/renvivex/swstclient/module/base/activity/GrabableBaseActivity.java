/*
 * Adds a grab-screen (full-screen) toggle button and a one-time hint bubble on top of
 * BaseActivity. The window count and grab reports arrive as RxBus events and drive the button's
 * icon and enabled state through onWindowNumChanged, refreshGrabButton and enableGrab. The
 * in-memory grabActive flag is loaded from the config's fullScreen value in onStart and written
 * back in onStop. The button is created in init, which runs from setContentView, so setContentView
 * must run before any event handler touches grabButton. A click either turns grab off at once or
 * confirms through a dialog, then posts action_grab_screen with the new Boolean state.
 */
package com.renvivex.swstclient.module.base.activity;

import io.reactivex.functions.Consumer;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.QuickShareAction;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.base.view.GrabPopupWindow;

import com.renvivex.swstclient.AppConfig;

import app.AppContext;

public abstract class GrabableBaseActivity extends BaseActivity {

    /**
     * Fetched once per instance and shared by every read and write of fullScreen, featureFlags and
     * guideFlags below.
     */
    private AppConfig config = AppContext.getConnectionService().getConfig();
    private GrabPopupWindow hintPopup;
    private int windowNum;
    private ImageButton grabButton;
    private boolean windowNumRequested;
    private boolean grabSupported;
    private boolean grabActive = config.getFullScreen();
    /**
     * Set by suppressHint and never cleared here, so showHint returns early for the rest of this
     * instance's life.
     */
    private boolean hintSuppressed;

    // Handler 用于延迟关闭提示
    private Handler hideHintHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_HINT) {
                dismissHint();
            }
        }
    };
    private static final int MSG_HIDE_HINT = 0x111;
    private static final int HINT_DELAY_MS = 5000; // 提示显示时长

    @Override
    public void registerObserver() {
        super.registerObserver();
        compositeDisposable.add(RxBus.observableOfActions(ActionEvent.class,
                "ConnectServerLogic.action_grab_screen_report",
                "ConnectServerLogic.action_get_window_num_response",
                "ConnectServerLogic.action_show_grab_screen_hint",
                "ConnectServerLogic.action_server_notify_window_num")
                .subscribe(new Consumer<ActionEvent>() {
            @Override
            public void accept(ActionEvent action) throws Exception {
                switch (action.getAction()) {
                    case "ConnectServerLogic.action_show_grab_screen_hint":
                        // Re-runs the window-count logic with the stored count, which can enable
                        // the button and show the hint again.
                        updateWindowNum(GrabableBaseActivity.this, getWindowNum(GrabableBaseActivity.this));
                        break;
                    case "ConnectServerLogic.action_grab_screen_report":
                        // Boolean true from the report calls enableGrab; false restores the idle
                        // button through refreshGrabButton.
                        setGrabState(GrabableBaseActivity.this, (Boolean) action.getObj());
                        break;
                    case "ConnectServerLogic.action_get_window_num_response":
                    case "ConnectServerLogic.action_server_notify_window_num":
                        // Both the requested response and the unsolicited notification carry the
                        // window count in arg1.
                        int windowNum = action.getArg1();
                        updateWindowNum(GrabableBaseActivity.this, windowNum);
                        break;
                }
            }
        }));
        compositeDisposable.add(RxBus.observableOfActions(QuickShareAction.class,
                "quick_share_exit_all").subscribe(this::onQuickShareExit));
    }

    static boolean isGrabActive(GrabableBaseActivity activity) {
        return activity.grabActive;
    }

    static int getWindowNum(GrabableBaseActivity activity) {
        return activity.windowNum;
    }

    private void onQuickShareExit(QuickShareAction quickShareAction) throws Exception {
        // Clears fullScreen in config and grabActive, but leaves the button's icon and enabled
        // state unchanged.
        resetGrabConfig(false);
    }

    static void toggleGrabOff(GrabableBaseActivity activity) {
        activity.refreshGrabButton();
    }

    static void setGrabState(GrabableBaseActivity activity, boolean grabScreen) {
        activity.applyGrabState(grabScreen);
    }

    static void updateWindowNum(GrabableBaseActivity activity, int firstArg) {
        activity.onWindowNumChanged(firstArg);
    }

    static void showGrabConfirm(GrabableBaseActivity activity) {
        activity.showGrabDialog();
    }

    private void refreshGrabButton() {
        grabButton.setImageResource(R.drawable.ic_grab_screen);
        // One window with grab off disables the button. More than one enables it and tries the
        // hint, but showHint runs before grabActive is cleared, so it shows nothing if grab was
        // active. A count of 0, or 1 with grab active, leaves the enabled state as it was.
        if (windowNum == 1 && !grabActive) {
            grabButton.setEnabled(false);
            dismissHint();
        } else if (windowNum > 1) {
            grabButton.setEnabled(true);
            showHint();
        }
        grabActive = false;
    }

    private void applyGrabState(boolean z) {
        if (z) {
            enableGrab();
        } else {
            refreshGrabButton();
        }
    }

    private void enableGrab() {
        // Without feature support the button shows the cancel icon but stays disabled.
        grabButton.setEnabled(grabSupported);
        grabButton.setImageResource(R.drawable.ic_cancel_grab_screen);
        grabActive = true;
    }

    private void onWindowNumChanged(int i) {
        windowNum = i;
        // Example: i=3 with grabSupported false forces grab off and the grab icon, then enables
        // the button. With support and grab active, the cancel icon is shown instead.
        if (i == 1 && !grabActive) {
            grabButton.setEnabled(false);
            dismissHint();
        } else if (i > 1) {
            if (!grabSupported) {
                grabButton.setImageResource(R.drawable.ic_grab_screen);
                grabActive = false;
            }
            if (grabActive) {
                grabButton.setImageResource(R.drawable.ic_cancel_grab_screen);
            }
            grabButton.setEnabled(true);
            // Posting defers the hint until after pending UI work, so the popup anchors to the
            // updated button.
            grabButton.post(new Runnable() {
                @Override
                public void run() {
                    showHint();
                }
            });
        }
    }

    private void showGrabDialog() {
        // The "on" switch event is reported when the dialog opens, before the user chooses.
        FridayUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "on");
        new CommonDialog.Builder(this)
                .setTitle(R.string.mirror_occupy_title)
                .setMessage(R.string.mirror_occupy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> onGrabConfirmed(dialogInterface, i))
                .setNegativeButton(R.string.no, GrabableBaseActivity::onGrabCancelled)
                .create()
                .show();
    }

    private void onGrabConfirmed(DialogInterface dialogInterface, int i) {
        // Grab is enabled locally before the request is posted, so the button shows the cancel
        // icon immediately.
        enableGrab();
        BaseAction grabScreenAction = new ActionEvent("ConnectServerLogic.action_grab_screen");
        grabScreenAction.setObj(Boolean.valueOf(true));
        RxBus.getInstance().post(grabScreenAction);
        FridayUtil.reportEvent("client_full_screen_confirm");
    }

    private static void onGrabCancelled(DialogInterface dialogInterface, int i) {
        FridayUtil.reportEvent("client_full_screen_cancel");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init runs only after super.setContentView has set the layout, so createGrabButton can
        // return a view from it.
        init();
    }

    private void init() {
        grabButton = createGrabButton();
        // Stays disabled until a window-count event enables it.
        grabButton.setEnabled(false);
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissHint();
                // An active grab is switched off locally and a false action is posted; otherwise
                // the confirmation dialog is shown instead.
                if (isGrabActive(GrabableBaseActivity.this)) {
                    toggleGrabOff(GrabableBaseActivity.this);
                    BaseAction grabScreenAction = new ActionEvent("ConnectServerLogic.action_grab_screen");
                    grabScreenAction.setObj(Boolean.valueOf(false));
                    RxBus.getInstance().post(grabScreenAction);
                    FridayUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "off");
                    return;
                }
                showGrabConfirm(GrabableBaseActivity.this);
            }
        });
        // Grab is supported when bit 0 of the feature flags is set.
        grabSupported = (config.getFeatureFlags() & 1) != 0;
        if (AppContext.getConnectModeManager().isRestrictedMode() || AppContext.getConnectModeManager().isLimitedMode()) {
            // A hidden button also blocks the hint, because showHint requires VISIBLE.
            grabButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected abstract ImageButton createGrabButton();

    protected void dismissHint() {
        if (hintPopup != null) {
            hintPopup.dismiss();
            hintPopup = null;
        }
        // Any pending auto-dismiss message is always removed, even when no popup exists.
        hideHintHandler.removeMessages(MSG_HIDE_HINT);
    }

    protected void resetGrabConfig(boolean openShareWindow) {
        config.setFullScreen(false);
        grabActive = false;
    }

    protected void suppressHint() {
        dismissHint();
        hintSuppressed = true;
        hideHintHandler.removeMessages(MSG_HIDE_HINT);
    }

    /**
     * 显示抢屏按钮气泡提示
     */
    protected void showHint() {
        if (hintSuppressed) {
            return;
        }
        // The hint needs no popup already open, a visible and enabled button, and grab not active.
        if (hintPopup == null &&
                grabButton.getVisibility() == View.VISIBLE &&
                grabButton.isEnabled() &&
                !grabActive) {

            // Each hint flag bit is shown at most once, because it is saved into guideFlags
            // afterwards. Example: guideFlags 0 with hint flag 2 shows the bubble and stores 2;
            // the next call gives 2 & 2 != 0 and skips.
            if ((config.getGuideFlags() & getHintFlag()) == 0) {
                hintPopup = new GrabPopupWindow(this);
                hintPopup.showWithTriangle(
                        grabButton,
                        -DimensionUtils.dpToPxInt(127),
                        0,
                        DimensionUtils.dpToPxInt(28)
                );
                hideHintHandler.sendEmptyMessageDelayed(MSG_HIDE_HINT, HINT_DELAY_MS);
                config.setGuideFlags((byte) (config.getGuideFlags() | getHintFlag()));
            }
        }
    }

    protected abstract int getHintFlag();

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start because onStop persists the value and config is shared.
        grabActive = config.getFullScreen();
        // The window count is requested only on this instance's first start.
        if (!windowNumRequested) {
            windowNumRequested = true;
            RxBus.getInstance().post(new ActionEvent("ConnectServerLogic.action_get_window_num"));
        }
    }

    @Override
    protected void onStop() {
        // The grab state is saved to config before super.onStop, so the next onStart or another
        // activity reads it.
        config.setFullScreen(grabActive);
        super.onStop();
    }
}
