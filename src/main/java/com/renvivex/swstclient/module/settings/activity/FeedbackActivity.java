/*
 * Runs the log feedback flow: the user starts a report, the log reporter collects and uploads
 * logs, and on success the page shows a feedback code to copy. onCreate binds the views, takes a
 * ReportViewModel from the app-wide ViewModelStore, configures its reporter, and observes its
 * integer report state. Each state change passes through dispatchState to one show method, which
 * switches titles, buttons and the progress step. Because the model lives in the app's store
 * rather than this activity's, a report's state outlives the page. Pressing back in the success
 * state asks for confirmation and resets the model.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;

import com.obvenia.logreporter.Issue;
import com.obvenia.logreporter.ReportConfig;
import com.obvenia.logreporter.ReportResult;
import com.obvenia.logreporter.executor.NormalShellExecutor;
import com.obvenia.logreporter.ui.IReportView;
import com.obvenia.logreporter.ui.ReportViewModel;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.res.view.StepProgressView;
import com.renvivex.swstclient.module.res.view.ToastUtil;
import com.chaos.view.PinView;
import com.renvivex.swstclient.module.settings.PrivacyUtil;
import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.feedback.TalretecShareCollector;

import app.AppContext;

import java.util.HashMap;

/**
 * 一键反馈等待页面
 */
public class FeedbackActivity extends TranslucentBarActivity implements View.OnClickListener, IReportView {

    /**
     *  获取日志的埋点事件
     */
    private static final String LOG_GET_EVENT = "client_settings_log_get";

    /**
     *  重试上传日志的埋点事件
     */
    private static final String LOG_RE_UPLOAD_EVENT = "client_settings_log_re_upload";

    /**
     * App-scoped model set in attachViewModel; every state read, report start and cancel goes
     * through it.
     */
    private ReportViewModel reportViewModel;

    private StepProgressView progressView;

    private TextView stateTitleView;

    private TextView stateDescView;

    private LinearLayout workingLayout;

    private PinView feedbackCodeView;

    /**
     * Its tag holds the event name reported on click: the first-try name after showInitialized, or
     * the retry name after a failure.
     */
    private Button getButton;

    private Button copyCodeButton;

    private Button cancelButton;

    /**
     * Reports which button the user chose in the back confirmation dialog.
     */
    private void sendBackNotice(boolean confirm) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("popup_selection", confirm ? "Confirm" : "Cancel");
        FridayUtil.reportEventWithMap("client_settings_log_back_notice", params);
    }

    /**
     * Working state: the title is shown and the description hidden, progress sits at step 1, and
     * the working layout and cancel button are visible while the start button is hidden. States 3
     * and 4 both end here.
     */
    private void showCollecting() {
        Logger.debug(TAG, "onReporterCollecting");
        stateTitleView.setVisibility(View.VISIBLE);
        stateTitleView.setText(getString(R.string.fun_log_code_get_title));
        stateDescView.setVisibility(View.GONE);
        progressView.stepTo(1);
        workingLayout.setVisibility(View.VISIBLE);
        getButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Step 1 is marked as an error, and the start button comes back labelled as re-upload with the
     * retry event as its tag. A failure result event is sent.
     */
    private void showFinishFailed() {
        Logger.debug(TAG, "onReporterFinishFailed");
        progressView.stepTo(1);
        progressView.setStepError(1);
        stateTitleView.setVisibility(View.VISIBLE);
        stateTitleView.setText(getString(R.string.fun_log_state_finish_failed_title));
        stateDescView.setVisibility(View.VISIBLE);
        stateDescView.setText(getString(R.string.fun_log_state_finish_failed_desc));
        cancelButton.setVisibility(View.GONE);
        copyCodeButton.setVisibility(View.GONE);
        getButton.setVisibility(View.VISIBLE);
        getButton.setTag(LOG_RE_UPLOAD_EVENT);
        getButton.setText(getString(R.string.fun_log_reupload_action));
        workingLayout.setVisibility(View.GONE);
        sendResultEvent(false);
    }

    private void showFinishSucceed() {
        Logger.debug(TAG, "onReporterFinishSucceed");
        progressView.stepTo(2);
        stateTitleView.setVisibility(View.VISIBLE);
        stateTitleView.setText(getString(R.string.fun_log_state_finish_succeed_title));
        stateDescView.setVisibility(View.VISIBLE);
        // The support email is passed to the format string with a leading quote, and a closing
        // quote is added to the end of the whole text. The result is parsed as legacy HTML so that
        // markup in the string resource is rendered.
        String descOriginPart = getString(R.string.fun_log_state_finish_succeed_desc, "\"" + getString(R.string.support_email));
        String descFormattedStr = descOriginPart + "\"";
        stateDescView.setText(HtmlCompat.fromHtml(descFormattedStr, HtmlCompat.FROM_HTML_MODE_LEGACY));
        feedbackCodeView.setVisibility(View.VISIBLE);
        workingLayout.setVisibility(View.GONE);
        // The code comes from the last upload result; with a null result the code view keeps
        // whatever text it already had.
        ReportResult ret = reportViewModel.getLastUploadRet();
        if (ret != null) {
            feedbackCodeView.setText(ret.getFeedbackCode());
        }
        copyCodeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        getButton.setVisibility(View.GONE);
        sendResultEvent(true);

    }

    /**
     * Start screen: step 1 with the description of the action, and only the start button showing,
     * tagged with the first-try event.
     */
    private void showInitialized() {
        Logger.debug(TAG, "onReporterInitialized");
        stateTitleView.setVisibility(View.VISIBLE);
        stateTitleView.setText(getString(R.string.fun_log_code_get_title));
        stateDescView.setVisibility(View.VISIBLE);
        workingLayout.setVisibility(View.GONE);
        stateDescView.setText(getString(R.string.fun_log_get_action_description));
        progressView.stepTo(1);
        getButton.setVisibility(View.VISIBLE);
        getButton.setTag(LOG_GET_EVENT);
        copyCodeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        feedbackCodeView.setVisibility(View.GONE);
    }

    private void showUploading() {
        Logger.debug(TAG, "onReporterUploading no need to do anything");
        // 不单独展示，直接显示Collecting状态
        showCollecting();
    }

    /**
     * The issue title is the app name with spaces removed, so "My App" gives "MyApp". The reporter
     * is the device's Build.PRODUCT.
     */
    private void startReport() {
        Issue issue = Issue.create();
        issue.setTitle(getString(R.string.app_name).replace(" ", ""));
        issue.setReporter(Build.PRODUCT);
        reportViewModel.report(this, issue);
    }

    /**
     * Maps the model's integer states to views: 2 is initial, 3 collecting, 4 uploading (drawn as
     * collecting), 5 success and 6 failure. Any other value leaves the views unchanged.
     */
    private void dispatchState(int state) {
        switch (state) {
            case 2:
                showInitialized();
                break;
            case 4:
                showUploading();
                break;
            case 3:
                showCollecting();
                break;
            case 6:
                showFinishFailed();
                break;
            case 5:
                showFinishSucceed();
                break;
            default:
                break;
        }
    }
    /**
     * The listener is added before setPrimaryClip so it sees this change. It shows the success
     * toast once and then removes itself, so later clipboard changes show nothing.
     */
    private void copyFeedbackCode() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipboardManager.OnPrimaryClipChangedListener copyListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override public void onPrimaryClipChanged() {
                new ToastUtil.ToastBuilder(FeedbackActivity.this)
                        .setIcon(R.drawable.icon_tips_success)
                        .setMessage(R.string.copy_success)
                        .build()
                        .show();
                clipboard.removePrimaryClipChangedListener(this);
            }
        };
        clipboard.addPrimaryClipChangedListener(copyListener);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("FeedCode", feedbackCodeView.getText());
        clipboard.setPrimaryClip(clip);
    }



    /**
     * Caches every view the show methods touch. This must run before observeState, since the first
     * state can arrive at once.
     */
    private void initViews() {
        progressView = findViewById(R.id.id_progress_view);
        stateTitleView = findViewById(R.id.id_state_title);
        stateDescView = findViewById(R.id.id_state_description);
        workingLayout = findViewById(R.id.id_log_working);
        feedbackCodeView = findViewById(R.id.id_feedback_code_view);
        getButton = findViewById(R.id.id_action_get);
        getButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.id_action_cancel);
        cancelButton.setOnClickListener(this);
        copyCodeButton = findViewById(R.id.id_action_copy_code);
        copyCodeButton.setOnClickListener(this);
        findViewById(R.id.back_imageView).setOnClickListener(this);
    }

    private void onStateChanged(Integer state) {
        Logger.debug(TAG, "state: " + state);
        dispatchState(state);
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.activity_feedback_top_bar);
    }

    /**
     * Gets the model from the app's ViewModelStore, so every opening of this page shares one
     * instance. The reporter is set up with system, buffer and app-info logs on, bug reports off
     * and debuggable false, using the feedback dir as its root and the configured server URL as
     * its base. An empty URL is passed as null.
     */
    @Override
    public void attachViewModel(@NonNull Class<ReportViewModel> clazz) {
        reportViewModel = new ViewModelProvider(AppContext.getApp().getViewModelStore()).get(clazz);
        String server = AppContext.getApp().getConfig().getServerUrl();
        Logger.debug(TAG, "mReportViewModel: " + reportViewModel.hashCode());
        reportViewModel.setupReporter(
                ReportConfig.newInstance()
                        .productCode(getString(R.string.log_feedback_product_code))
                        .debuggable(false)
                        .rootDir(DeviceUtils.getFeedbackDir())
                        .enableSystemInfo(true)
                        .enableBufferLog(true)
                        .enableAppInfoLog(true)
                        .enableBugReport(false)
                        .baseUrl(TextUtils.isEmpty(server) ? null : server),
                new NormalShellExecutor(),
                TalretecShareCollector.Companion.getSInstance()
        );
    }

    @Override
    public void observeState() {
        // Observed with this activity as owner, so updates stop once it is destroyed. LiveData
        // also hands over the current value right away, which redraws the state left from an
        // earlier visit.
        reportViewModel.getReportState().observe(this, this::onStateChanged);
    }

    /**
     * Feeds test states through the model, collecting after 3 seconds and success after 6, using
     * the top bar view to post the delays.
     */
    public void simulateStates() {
        getTopBarView().postDelayed(new Runnable() {
            @Override public void run() {
                reportViewModel.testState(3);
            }
        }, 3000);
        getTopBarView().postDelayed(new Runnable() {
            @Override public void run() {
                reportViewModel.testState(5);
            }
        }, 6000);
    }

    @Override
    public void onBackPressed() {
        // Only the success state, where the code is on screen, shows a non-cancelable dialog
        // before leaving; every other state goes straight back.
        int state = reportViewModel.getReportState().getValue();
        if (state == 5) {
            // 展示反馈成功页面时，返回前需用户确认
            new CommonDialog.Builder(this)
                    .setTitle(R.string.fun_log_back_warn_title)
                    .setMessage(R.string.fun_log_back_warn_content)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onBackCancel(dialog, which))
                    .setPositiveButton(getString(R.string.confirm), getResources().getColor(R.color.text_color_main), (dialog, which) -> onBackConfirm(dialog, which))
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reports the cancel choice, closes the dialog, and stays on the page.
     */
    private void onBackCancel(DialogInterface dialog, int which) {
        sendBackNotice(false);
        dialog.dismiss();
    }

    /**
     * Resets the shared model and reports the choice. It then calls the Activity's own
     * onBackPressed through super, which skips this class's check so the dialog is not shown
     * again.
     */
    private void onBackConfirm(DialogInterface dialog, int which) {
        reportViewModel.reset();
        sendBackNotice(true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_action_get) {
            startReport();
            // Reports the tag set by the last show method, which tells a first try from a retry.
            FridayUtil.reportEvent((String) getButton.getTag());
        } else if (id == R.id.id_action_cancel) {
            reportViewModel.cancelReport();
            FridayUtil.reportEvent("client_settings_log_cancel");
        } else if (id == R.id.id_action_copy_code) {
            copyFeedbackCode();
            FridayUtil.reportEvent("client_settings_log_copy_code");
        } else if (id == R.id.back_imageView) {
            // Routed through onBackPressed so the back icon gets the same confirmation as the back
            // key.
            onBackPressed();
            FridayUtil.reportEvent("client_settings_log_back");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_feedback);

        // Order matters: views come before the model, and the model before observeState, which
        // dereferences it and may receive a state immediately.
        initViews();
        attachViewModel(ReportViewModel.class);
        observeState();
        PrivacyUtil.Companion.logRecord(this);
    }

    /**
     * Sends "Success" or "Failure" under result_str. It is called from the success and failure
     * views each time they are drawn.
     */
    private void sendResultEvent(boolean isSuccess) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result_str", isSuccess ? "Success" : "Failure");
        FridayUtil.reportEventWithMap("client_settings_log_result", params);
    }
}
