/*
 * Hosts the remote mouse-control screen: it shows one of three controller fragments and runs a
 * start/stop handshake over RxBus. onCreate takes the pattern from the intent, adds its fragment,
 * then shows a loading animation and posts a start request carrying the mode. Observers set up in
 * registerObserver react to success, denial, failure, out-of-range and server-exit actions by
 * hiding the loading view; failure, out-of-range and server exit then close the screen. Pattern
 * changes come back from ControllerPatternActivity through onActivityResult, which swaps the
 * fragment. finish resets the shared connect-mode manager and posts a stop request unless the
 * server already denied or exited.
 */
package com.renvivex.swstclient.module.controller.activity;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.controller.R;
import com.renvivex.swstclient.module.controller.fragment.BodySenseControllerFragment;
import com.renvivex.swstclient.module.controller.fragment.KeyPressControllerFragment;
import com.renvivex.swstclient.module.controller.fragment.TouchPadControllerFragment;
import com.renvivex.swstclient.module.controller.logic.MouseControllerLogic;

import app.AppContext;

import io.reactivex.disposables.Disposable;

@Route(path = "/controller/ControllerActivity")
public class ControllerActivity extends BaseActivity implements View.OnClickListener, GrabCallback {

    /**
     * 模式
     */
    public static final String KEY_MODE = "key_mode";

    /**
     * 样式
     */
    public static final String KEY_PATTERN = "key_pattern";

    /**
     * 显示隐藏fragment时的tag
     */
    private static final String TOUCH_FRAGMENT_TAG = "touch_fragment";

    private static final String BODY_SENSE_FRAGMENT_TAG = "body_sense_fragment";

    private static final String KEY_FRAGMENT_TAG = "key_fragment";

    /**
     * 返回码，修改模式
     */
    public static final int REQUEST_PATTERN = 1;

    /**
     * 连接模式管理类
     */
    private IConnectModeManager connectModeManager = AppContext.getConnectModeManager();

    /**
     * onDestroy calls removeObserver on this instance when the screen goes away.
     */
    private final MouseControllerLogic controllerLogic = new MouseControllerLogic();

    /**
     * Fragment now added to activity_content; it is removed before a replacement is added on a
     * pattern change.
     */
    private Fragment currentFragment;

    /**
     * Selected pattern, one of ControllerPatternActivity's POSITION_ values. finishWithPattern
     * returns it to the caller, and it is saved across recreation.
     */
    private int pattern;

    /**
     * Set as a side effect by findFragmentForMode and createFragmentForMode, and read right after
     * by addFragmentWithTag, so those calls must come before the add.
     */
    private String currentFragmentTag;

    private ImageView loadingView;

    /**
     * 当页面退出时，记录是否已经有server发来通信命令
     */
    private boolean serverDenied;

    /**
     * remote icon animation
     */
    private AnimationDrawable loadingAnimation;

    /**
     * last start mouse control time
     */
    private long lastStartTime;

    /**
     * fragment manager
     */
    private FragmentManager fragmentManager;

    /**
     * Any value other than touch pad or key press, for example -1, falls back to a new body-sense
     * fragment with its tag.
     */
    private Fragment createFragmentForMode(int mode) {
        Fragment fragment;
        switch (mode) {
            case ControllerPatternActivity.POSITION_TOUCH_PAD: {
                currentFragmentTag = TOUCH_FRAGMENT_TAG;
                fragment = TouchPadControllerFragment.newInstance();
            }
            break;
            case ControllerPatternActivity.POSITION_KEY_PRESS: {
                currentFragmentTag = KEY_FRAGMENT_TAG;
                fragment = KeyPressControllerFragment.newInstance();
            }
            break;
            case ControllerPatternActivity.POSITION_BODY_SENSE:
            default: {
                currentFragmentTag = BODY_SENSE_FRAGMENT_TAG;
                fragment = BodySenseControllerFragment.newInstance();
            }
            break;
        }
        return fragment;
    }

    /**
     * For the three known patterns it looks up an already-added fragment by tag, which lets a
     * fragment restored by the FragmentManager be reused, and it returns null when none is found.
     * An unknown pattern skips the lookup and returns a new body-sense fragment, so that case is
     * never null.
     */
    private Fragment findFragmentForMode(int mode) {
        switch (mode) {
            case ControllerPatternActivity.POSITION_BODY_SENSE: {
                currentFragmentTag = BODY_SENSE_FRAGMENT_TAG;
            }
            break;
            case ControllerPatternActivity.POSITION_KEY_PRESS: {
                currentFragmentTag = KEY_FRAGMENT_TAG;
            }
            break;
            case ControllerPatternActivity.POSITION_TOUCH_PAD: {
                currentFragmentTag = TOUCH_FRAGMENT_TAG;
            }
            break;
            default: {
                currentFragmentTag = BODY_SENSE_FRAGMENT_TAG;
                return BodySenseControllerFragment.newInstance();
            }
        }
        return fragmentManager.findFragmentByTag(currentFragmentTag);
    }

    /**
     * Back presses go to handleBackIntercepted, so the selected pattern is returned as a result.
     */
    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    public void finish() {
        resetConnection();
        // serverDenied is set by the server-deny and server-exit observers; in those cases no stop
        // request is posted.
        if (!serverDenied) {
            RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_stop_request"));
        }
        // The animation exists only if startLoading ran while loading was shown.
        if (!connectModeManager.isLoadingHidden()) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
        DeviceUtils.resetInputMethodManager();
        super.finish();
    }

    @Override
    protected void handleBackIntercepted() {
        finishWithPattern();
        FridayUtil.reportEvent("client_remote_back");
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.controller_topBar);
    }

    /**
     * GrabCallback: the pending request was cancelled, so the screen closes and returns the
     * pattern.
     */
    @Override
    public void onCancelRequest() {
        finishWithPattern();
        FridayUtil.reportEvent("client_remote_cancel_request");
    }

    @Override
    public void onRequestDeny() {
        finishWithPattern();
    }

    /**
     * Example: pattern is 0 (touch pad) and the picker returns 1. The config is updated, the
     * touch-pad fragment is removed, and body_sense_fragment is looked up, or created when absent,
     * and added with its tag. Returning the current pattern exits early. A null intent, as when
     * the picker is closed without choosing, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PATTERN && data != null) {
            // A missing extra gives -1. This differs from every pattern, so it is stored and ends
            // up as a new body-sense fragment.
            int pattern = data.getIntExtra(KEY_PATTERN, -1);
            if (pattern == this.pattern) {
                return;
            }
            this.pattern = pattern;
            // Persisted as the app-wide controller pattern.
            AppContext.getInstance().getConfig().setControllerPattern(pattern);
            FragmentUtils.removeFragment(fragmentManager, currentFragment);
            currentFragment = findFragmentForMode(pattern);
            if (currentFragment == null) {
                currentFragment = createFragmentForMode(pattern);
            }
            FragmentUtils.addFragmentWithTag(R.id.activity_content, fragmentManager, currentFragment, currentFragmentTag);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.controller_back_imageView) {
            finishWithPattern();
            FridayUtil.reportEvent("client_remote_back");
        } else if (vId == R.id.controller_mode_imageView) {
            openPatternPicker(v);
            FridayUtil.reportEvent("client_remote_more");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FridayUtil.reportFirstUseFunction("remote");
        setContentView(R.layout.activity_controller);
        // Defaults to touch pad when the caller passes no pattern.
        pattern = getIntent().getIntExtra(KEY_PATTERN, ControllerPatternActivity.POSITION_TOUCH_PAD);
        initViews();
        initFragment(savedInstanceState);
        // The mode defaults to 1 and is sent as arg1 of the start request.
        startMouseControl(getIntent().getIntExtra(KEY_MODE, 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction without finish, such as recreation, where the reset in finish did not
        // run.
        connectModeManager.reset();
        controllerLogic.removeObserver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets initFragment restore the pattern and find the re-added fragment by its tag.
        outState.putInt(KEY_PATTERN, pattern);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same shared manager later gets onConnectStart, onConnectFinish and onConnectDenied
        // with this activity.
        connectModeManager.onActivityStart(this);
    }

    /**
     * 打开模式选择界面
     *
     * @param view view
     */
    private void openPatternPicker(View view) {
        ControllerPatternActivity.launch(this, pattern);
    }

    /**
     * On a fresh start it creates the fragment for the intent's pattern. After recreation it reads
     * the saved pattern and looks for the restored fragment by tag. If one is found, the saved
     * pattern replaces the intent's pattern. Otherwise a new fragment is built for the intent's
     * pattern.
     */
    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        int pattern = -1;
        if (savedInstanceState != null) {
            pattern = savedInstanceState.getInt(KEY_PATTERN);
            currentFragment = findFragmentForMode(pattern);
        }
        if (currentFragment == null) {
            currentFragment = createFragmentForMode(this.pattern);
        } else {
            this.pattern = pattern;
        }
        FragmentUtils.addFragmentWithTag(R.id.activity_content, fragmentManager, currentFragment, currentFragmentTag);
    }

    private void initViews() {
        ImageView backImageView = (ImageView) findViewById(R.id.controller_back_imageView);
        ImageView modeImageView = (ImageView) findViewById(R.id.controller_mode_imageView);
        backImageView.setOnClickListener(this);
        modeImageView.setOnClickListener(this);
        // The pattern button is hidden on Chrome OS, so the pattern cannot be changed from this
        // screen there.
        if (DeviceUtils.isChromeOs(this)) {
            modeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 成功控制
     */
    private void onControlSuccess(MouseControllerAction message) throws Exception {
        // Subscribed to action_control_success; it only hides the loading view, and the screen
        // stays open.
        stopLoading();
    }

    /**
     * Every closing path goes through here. The caller gets RESULT_OK with the current pattern,
     * then finish posts the stop request.
     */
    private void finishWithPattern() {
        Intent intent = new Intent();
        intent.putExtra(KEY_PATTERN, pattern);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void resetConnection() {
        connectModeManager.reset();
    }

    /**
     * Outcomes return on the action names observed in registerObserver.
     */
    private void startMouseControl(int mode) {
        startLoading();
        BaseAction action = new MouseControllerAction<>("MouseControllerLogic.action_start_request");
        action.setArg1(mode);
        RxBus.getInstance().post(action);
    }

    /**
     * When the manager hides loading, the view is removed and loadingAnimation stays null.
     * Otherwise the view's background must be an AnimationDrawable.
     */
    private void startLoading() {
        loadingView = ((ImageView) findViewById(R.id.file_loading_view));
        if (connectModeManager.isLoadingHidden()) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingView.getBackground();
            loadingAnimation.start();
        }
        connectModeManager.onConnectStart(this, false);
    }

    /**
     * Relies on loadingView having been set by startLoading. onConnectFinish is called whether or
     * not loading was shown.
     */
    private void stopLoading() {
        if (!connectModeManager.isLoadingHidden()) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
        connectModeManager.onConnectFinish(this);
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        Disposable disposable = RxBus.observableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_start_request").subscribe(new Consumer<MouseControllerAction>() {
            @Override
            public void accept(MouseControllerAction message) throws Exception {
                // Records the elapsedRealtime of each start request seen on the bus.
                lastStartTime = SystemClock.elapsedRealtime();
            }
        });
        disposables.add(disposable);

        disposable = RxBus.observableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_control_success").subscribe(this::onControlSuccess);
        disposables.add(disposable);

        // Marks serverDenied so finish skips the stop request, then passes the outcome to the
        // connect-mode manager; this handler does not close the screen itself.
        disposable = RxBus.observableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_server_deny").subscribe(new Consumer<MouseControllerAction>() {
            @Override
            public void accept(MouseControllerAction message) throws Exception {
                serverDenied = true;
                stopLoading();
                connectModeManager.onConnectDenied(ControllerActivity.this, false);
            }
        });
        disposables.add(disposable);

        // Shows a dialog with arg2 as its message; the dialog's action closes the screen with the
        // pattern result.
        disposable = RxBus.observableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_control_failed").subscribe(new Consumer<MouseControllerAction>() {
            @Override
            public void accept(MouseControllerAction message) throws Exception {
                stopLoading();
                FridayUtil.reportEvent("client_remote_control_failure");
                AppContext.getViewHelper().showSimpleDialog(ControllerActivity.this, message.getArg2(), new Runnable() {
                    @Override
                    public void run() {
                        finishWithPattern();
                    }
                });
            }
        });
        disposables.add(disposable);

        // Control is held elsewhere (control_occupy). Unlike the failure handler, the event is
        // reported after the dialog is shown.
        disposable = RxBus.observableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_control_out_of_range").subscribe(new Consumer<MouseControllerAction>() {
            @Override
            public void accept(MouseControllerAction message) throws Exception {
                stopLoading();
                AppContext.getViewHelper().showResourceDialog(ControllerActivity.this, R.string.control_occupy, new Runnable() {
                    @Override
                    public void run() {
                        finishWithPattern();
                    }
                });
                FridayUtil.reportEvent("client_remote_control_failure");
            }
        });
        disposables.add(disposable);

        // Like denial, this suppresses the stop request. An arg1 of 2 shows the
        // master_control_occupy dialog before closing; any other value closes at once.
        disposable = RxBus.observableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_server_exit").subscribe(new Consumer<MouseControllerAction>() {
            @Override
            public void accept(MouseControllerAction message) throws Exception {
                serverDenied = true;
                stopLoading();
                if (message.getArg1() == 2) {
                    AppContext.getViewHelper().showResourceDialog(ControllerActivity.this, R.string.master_control_occupy, new Runnable() {
                        @Override
                        public void run() {
                            finishWithPattern();
                        }
                    });
                } else {
                    finishWithPattern();
                }
            }
        });
        disposables.add(disposable);
    }
}
