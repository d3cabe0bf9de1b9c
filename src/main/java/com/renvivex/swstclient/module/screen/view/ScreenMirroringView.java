/*
 * Shows the screen-mirroring control panel and switches its buttons between start, preparing, stop
 * and shared states as the owner calls the show methods. The full-screen button doubles as the
 * grab control, with tag 2 for grab and 3 for cancel-grab. clientCount, grabAllowed and
 * mirroringStarted decide whether it is enabled and whether a one-time hint appears, which a
 * main-thread Handler hides after 5 seconds. A clarity choice is saved, requests a bitrate change,
 * and toggles ctcp over RxBus when entering or leaving option 4.
 */
package com.renvivex.swstclient.module.screen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talretec.libdatastore.LocalDataManager;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.view.RoundedCornerTransformation;
import com.renvivex.swstclient.module.base.view.TriangleLinearLayout;
import com.renvivex.swstclient.module.res.view.LoadingView;
import com.renvivex.swstclient.module.screen.R;

import app.AppContext;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ScreenMirroringView extends ConstraintLayout implements ObserverLifecycle {
    private static final String TAG = "ScreenMirroringView";
    //抢占屏幕文案按钮引导条5s隐藏
    private static final int MSG_HIDE_GRAB = 0x111;
    private static final int HIDE_GRAB_DELAY_MS = 5000;

    private Context context;

    private TextView titleTextView;
    private TextView stateTextView;
    private TextView mirrorButton;
    private Button fullScreenButton;
    private ImageButton cancelButton;
    private ImageButton clarityButton;

    private ImageView backgroundView;
    private LoadingView loadingView;
    private ViewGroup operationContainer;

    private ClarityOptionPopupWindow clarityPopup;

    /**
     * Held in a field so the same listener instance is handed to the popup each time it is shown.
     */
    private ClarityOptionItem.OnCheckedChangeListener clarityListener =
            this::onClarityChecked;

    /**
     * Acts only when an item becomes checked. On ChromeOS the bitrate notification is skipped, but
     * the choice is still saved and reported. Ctcp control is posted only when entering or leaving
     * option 4: going from 4 to 2 posts false, from 2 to 4 posts true, and from 2 to 3 posts
     * nothing.
     */
    private void onClarityChecked(ClarityOptionItem item, boolean isChecked) {
        if (isChecked) {
            int optionValue = item.getOptionValue();
            Logger.debug("Fun_Clarity", "onCheckedChanged: optionValue " + AppConstants.ClarityOption.getClarityLabel(optionValue));
            if (!DeviceUtils.isChromeOs(context)) {
                notifyClarityOption(optionValue);
            }
            Logger.debug("Fun_Clarity", "write checked value to local");
            LocalDataManager.INSTANCE.write("key_clarity_option", optionValue);

            reportClarityMode(optionValue);

            // the ctcp connector only runs in clarity option 4
            boolean isUltraClarity = optionValue == 4;
            if (isUltraClarity || lastClarityOption == 4) {
                BaseAction action = new ScreenAction("ScreenProjectionLogic.control_ctcp_connector");
                action.setObj(isUltraClarity);
                RxBus.getInstance().post(action);
            }
            // Updated after the comparison above, so the next change can tell whether option 4 is
            // being left.
            lastClarityOption = optionValue;
        }
    }

    /**
     * The constructor replaces this with the saved option or the config default, so -1 lasts only
     * until construction finishes.
     */
    private int lastClarityOption = -1;

    /**
     * Set by readGrabFlag from bit 0 of the config feature flags; flags 3 give true and flags 2
     * give false.
     */
    private boolean grabAllowed;
    private boolean grabHintHidden;
    /**
     * True from onMirroringStarted until showStartState; while it is false, showStopState keeps
     * the full-screen button disabled.
     */
    private boolean mirroringStarted;
    /**
     * With exactly one client and the button in grab mode, grabbing is disabled; with more than
     * one it is enabled and the hint may show.
     */
    private int clientCount;
    /**
     * Non-null only while the hint is showing; showGrabHint treats non-null as already shown, and
     * hideGrabHint resets it.
     */
    private TriangleLinearLayout grabHintLayout;

    /**
     * Non-null exactly while subscribed, which lets registerObserver ignore repeated calls.
     */
    private Disposable connectSubscription;

    /**
     * Bound to the main looper so the delayed hide changes views on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_GRAB) {
                hideGrabHint();
            }
        }
    };

    public ScreenMirroringView(Context context) {
        this(context, null);
    }

    public ScreenMirroringView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenMirroringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads the same key and default as the projection logic, so the first popup change is
        // compared with the option actually in use.
        lastClarityOption = LocalDataManager.INSTANCE.readInt("key_clarity_option", AppContext.getApp().getConfig().getDefaultClarityOption());
        Logger.debug(TAG, "lastClarityOption:" + lastClarityOption);

        initLayout();
    }

    private void initLayout() {
        inflate(context, R.layout.screen_view_layout, this);
        initViews();
    }

    private void initViews() {
        Logger.debug(TAG, "initViews");
        backgroundView = findViewById(R.id.iv_menu_bg);
        stateTextView = findViewById(R.id.screen_projection_state_textView);
        mirrorButton = findViewById(R.id.screen_projection_control_textView);
        // The four control buttons get distinct tags, and setControlClickListener attaches one
        // listener to all of them; the full-screen tag later switches between 2 and 3.
        mirrorButton.setTag(1);
        fullScreenButton = findViewById(R.id.screen_projection_full_screen_button);
        fullScreenButton.setTag(2);
        cancelButton = findViewById(R.id.screen_projection_cancel_button);
        cancelButton.setTag(0);
        operationContainer = findViewById(R.id.id_mirror_op_container);
        clarityButton = findViewById(R.id.screen_projection_clarity_options);
        clarityButton.setTag(4);
        titleTextView = findViewById(R.id.id_screen_mirror_title);
        // When the logo flag is set, the title text is cleared and its background kept; otherwise
        // the background is removed and the text kept.
        if (getResources().getBoolean(R.bool.is_show_logo_on_screen_view)) {
            titleTextView.setText("");
        } else {
            titleTextView.setBackground(null);
        }

        // The loading view is inflated only on ChromeOS at API 30 or above, so it is null
        // elsewhere and every later use checks for null.
        if (DeviceUtils.isChromeOsApi30Plus(context)) {
            ViewStub tempStub = findViewById(R.id.tempStub);
            loadingView = (LoadingView) tempStub.inflate();
            Logger.debug(TAG, "init tempStub:" + tempStub + " loading:" + loadingView);
        }

        loadBackground();
    }

    /**
     * Loads the panel background center-cropped and then rounded with a corner radius of 22.0.
     */
    private void loadBackground() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new RoundedCornerTransformation(22.0F));
        Glide.with(context)
                .load(R.drawable.bg_connected_mobilebg)
                .apply(options)
                .into(backgroundView);
    }

    public View getMirrorButton() {
        return mirrorButton;
    }

    private void readGrabFlag() {
        grabAllowed = (AppContext.getApp().getConfig().getFeatureFlags() & 1) != 0;
    }

    /**
     * Returns the full-screen button to grab mode. With one client it is disabled and the hint
     * hidden, and with more than one it is enabled and the hint offered. With zero clients its
     * enabled state is left as it was.
     */
    public void resetGrabState() {
        fullScreenButton.setBackgroundResource(R.drawable.ic_mirror_grab_screen);
        fullScreenButton.setTag(2);

        if (clientCount == 1 && (Integer) fullScreenButton.getTag() == 2) {
            fullScreenButton.setEnabled(false);
            hideGrabHint();
        } else if (clientCount > 1) {
            fullScreenButton.setEnabled(true);
            showGrabHint();
        }
    }

    /**
     * Cancel-grab is enabled only when the grab feature flag is set, and the analytics event is
     * reported each time this state is entered.
     */
    public void showCancelGrabState() {
        fullScreenButton.setEnabled(grabAllowed);
        fullScreenButton.setBackgroundResource(R.drawable.ic_mirror_cancel_grab_screen);
        fullScreenButton.setTag(3);
        FridayUtil.reportEvent("client_mirroring_domination");
    }

    public void setGrabState(boolean isGrabbing) {
        if (isGrabbing) {
            showCancelGrabState();
        } else {
            resetGrabState();
        }
    }

    /**
     * The flag is read before showGrabHint runs, so later enable checks use the current config.
     */
    public void onMirroringStarted() {
        readGrabFlag();
        mirroringStarted = true;
        showGrabHint();
    }

    /**
     * Applies the same one-client rule as resetGrabState, but the multi-client branch also needs
     * the button to be visible. When grabbing is not allowed during mirroring, it falls back to
     * grab mode so that tag 2 lets showGrabHint pass.
     */
    public void setClientCount(int clientCount) {
        this.clientCount = clientCount;

        if (clientCount == 1 && (Integer) fullScreenButton.getTag() == 2) {
            fullScreenButton.setEnabled(false);
            hideGrabHint();
        } else if (clientCount > 1
                && fullScreenButton.getVisibility() == VISIBLE) {
            if (!grabAllowed && mirroringStarted) {
                fullScreenButton.setBackgroundResource(R.drawable.ic_mirror_grab_screen);
                fullScreenButton.setTag(2);
            }
            fullScreenButton.setEnabled(true);
            showGrabHint();
        }
    }

    /**
     * Observers follow window attachment, so a detached view holds no RxBus subscription.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeObserver();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.debug(TAG, "onVisibilityChanged: " + visibility);
    }

    /**
     * Resets the button to grab mode and disables it before hiding the operations; any open
     * clarity popup is dismissed.
     */
    public void showPreparingState() {
        resetGrabButton();
        fullScreenButton.setEnabled(false);
        operationContainer.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        mirrorButton.setVisibility(VISIBLE);
        readGrabFlag();
        if (clarityPopup != null) {
            clarityPopup.dismiss();
        }
    }

    @Override
    public void registerObserver() {
        if (connectSubscription != null) {
            return;
        }

        Disposable grabHintSub = RxBus.observableOfActions(ActionEvent.class, new String[]{"ConnectServerLogic.action_connect_fragment_show"})
                .subscribe(event -> onGrabHintToggled(event));

        connectSubscription = grabHintSub;
    }

    /**
     * The event object must be a Boolean. Showing the connect fragment hides the hint layout and
     * hiding the fragment shows it again, if a layout is still held.
     */
    private void onGrabHintToggled(ActionEvent event) throws Exception {
        boolean show = (boolean) event.getObj();
        grabHintHidden = !show;
        if (grabHintLayout != null) {
            grabHintLayout.setVisibility(show ? GONE : VISIBLE);
        }
    }

    @Override
    public void removeObserver() {
        // Disposes the subscription and clears the field so the next attach can subscribe again.
        if (connectSubscription != null) {
            connectSubscription.dispose();
        }
        connectSubscription = null;
    }

    public void showStartState() {
        mirrorButton.setText(context.getString(R.string.start));
        stateTextView.setText(context.getString(R.string.mirror_content));
        operationContainer.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        mirrorButton.setVisibility(VISIBLE);
        mirroringStarted = false;
    }

    public void setControlClickListener(OnClickListener listener) {
        mirrorButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        fullScreenButton.setOnClickListener(listener);
        clarityButton.setOnClickListener(listener);
    }

    /**
     * Marks mirroring as in progress: operations, cancel and loading are shown and the start
     * button is hidden. The full-screen button is disabled only if onMirroringStarted has not run
     * yet.
     */
    public void showStopState() {
        mirrorButton.setText(context.getString(R.string.screen_stopshare));
        if (!mirroringStarted) {
            fullScreenButton.setEnabled(false);
        }
        operationContainer.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        resetGrabButton();
        mirrorButton.setVisibility(GONE);
    }

    private void resetGrabButton() {
        fullScreenButton.setBackgroundResource(R.drawable.ic_mirror_grab_screen);
        fullScreenButton.setTag(2);
    }

    /**
     * Creates the popup once and reuses it, and a call while it is showing does nothing. When
     * ultra clarity is unsupported, a saved option 4 is checked as 2. For example, a saved 4
     * without support checks 2, while a saved 3 checks 3.
     */
    public void showClarityPopup() {
        boolean isUltraSupport = AppContext.getApp().getConfig().isUltraClaritySupported();
        if (clarityPopup == null) {
            clarityPopup = new ClarityOptionPopupWindow(getContext(), null, 0);
        }
        if (clarityPopup.isShowing()) {
            return;
        }

        clarityPopup.setOnCheckedListener(clarityListener);
        clarityPopup.show(clarityButton, DimensionUtils.dpToPxInt(24), isUltraSupport);
        int initCheckClarity = LocalDataManager.INSTANCE.readInt("key_clarity_option", AppContext.getApp().getConfig().getDefaultClarityOption());
        Logger.debug("Fun_Clarity", "clarity option window show, init default checked option: " + AppConstants.ClarityOption.getClarityLabel(initCheckClarity));
        if (!isUltraSupport && initCheckClarity == 4) {
            initCheckClarity = 2;
        }
        clarityPopup.checkClarityItem(initCheckClarity, false);
    }

    private void reportClarityMode(int optionValue) {
        HashMap<String, Object> reportParam = new HashMap<>();
        reportParam.put("clarity_mode", AppConstants.ClarityOption.getClarityLabel(optionValue));
        FridayUtil.reportEventWithMap("client_mirroring_clarity", reportParam);
    }

    /**
     * Posts the scale for the chosen option under the base logic's change-bitrate action name,
     * carried in a ServerExitAction.
     */
    private void notifyClarityOption(int optionValue) {
        Logger.debug("Fun_Clarity", "notify clarity option");
        BaseAction action = new ServerExitAction("BaseVideoStreamLogic.action_change_bitrate");
        action.setObj(AppConstants.ClarityOption.getClarityScale(optionValue));
        RxBus.getInstance()
                .post(action);
    }


    public void showGrabHint() {
        if (grabHintLayout != null
                || !fullScreenButton.isShown()
                || (AppContext.getApp().getConfig().getGuideFlags() & 1) != 0
                || !fullScreenButton.isEnabled()
                || ((int) fullScreenButton.getTag()) != 2) {
            // no grabHint if
            // 1. hint is showing already
            // 2. fullscreen button not shown
            // 3. hint showed before
            // 4. fullscreen button not enabled
            // 5. grab started already
            return;
        }
        // The triangle pointer sits 58 dp from the start edge in right-to-left layouts and 64 dp
        // from the end edge otherwise.
        grabHintLayout = findViewById(R.id.id_grab_window_container);
        if (DeviceUtils.isRtlLayout(context)) {
            grabHintLayout.setTriangleXMarginStart(DimensionUtils.dpToPxInt(58));
        } else {
            grabHintLayout.setTriangleXMarginEnd(DimensionUtils.dpToPxInt(64));
        }
        // The hint hides after 5000 ms unless hideGrabHint removes the message first; setting bit
        // 0 of the guide flags makes the check above reject later calls.
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_GRAB, HIDE_GRAB_DELAY_MS);
        AppContext.getApp().getConfig().setGuideFlags((byte) (AppContext.getApp().getConfig().getGuideFlags() | 1));
        grabHintLayout.setVisibility(VISIBLE);
    }

    /**
     * Clearing the field lets a later showGrabHint pass its first check, and removing the pending
     * message stops a stale timer from hiding a newer hint.
     */
    public void hideGrabHint() {
        if (grabHintLayout != null) {
            grabHintLayout.setVisibility(GONE);
            grabHintLayout = null;
        }
        uiHandler.removeMessages(MSG_HIDE_GRAB);
    }

    /**
     * Enables grabbing when the client count is anything but one, zero included, and the feature
     * flag allows it.
     */
    public void showSharedState() {
        stateTextView.setText(context.getString(R.string.screen_shared));
        if (clientCount != 1 && grabAllowed) {
            fullScreenButton.setEnabled(true);
        }
    }
}
