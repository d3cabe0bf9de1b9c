package com.renvivex.swstclient.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvenia.logreporter.DefaultReportStrategy;
import com.obvenia.logreporter.IReportStrategy;
import com.obvenia.logreporter.Issue;
import com.obvenia.logreporter.ReportResult;
import com.obvenia.logreporter.Reporter;
import com.renvivex.swstclient.module.settings.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.AppContext;

/** One-click log feedback: "Get" collects and sends the logs, shows the feedback code and copies it; failures offer a retry. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The upload end of the reporter: records what the screen sends and answers with a code. */
    private static class RecordingStrategy implements IReportStrategy {
        volatile Issue issue;
        volatile File zip;

        @Override
        public ReportResult onReport(Issue issue, File zippedLogFile) {
            this.issue = issue;
            this.zip = zippedLogFile;
            return new ReportResult(0, "ok", "482913");
        }

        @Override
        public String generateLogFileName(String postfix, Issue issue) {
            return DefaultReportStrategy.Companion.getInstance().generateLogFileName(postfix, issue);
        }
    }

    private final RecordingStrategy upload = new RecordingStrategy();

    @Before
    public void setUp() {
        AppContext.getApp().getViewModelStore().getViewModelStore().clear();
        Reporter.getInstance().setReportStrategy(upload);
    }

    @After
    public void tearDown() {
        AppContext.getApp().getViewModelStore().getViewModelStore().clear();
        Reporter.getInstance().setReportStrategy(DefaultReportStrategy.Companion.getInstance());
    }

    private static void waitUntil(View view, int visibility) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (view.getVisibility() != visibility && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void getSendsTheLogsAndShowsAndCopiesTheCode() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView codeView = activity.findViewById(R.id.id_feedback_code_view);
        View copy = activity.findViewById(R.id.id_action_copy_code);

        activity.findViewById(R.id.id_action_get).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_action_cancel).getVisibility());
        waitUntil(copy, View.VISIBLE);

        assertNotNull("the logs were sent", upload.issue);
        assertEquals(activity.getString(R.string.app_name).replace(" ", ""), upload.issue.getTitle());
        assertEquals(Build.PRODUCT, upload.issue.getReporter());
        assertTrue(upload.zip + " is the zipped logs", upload.zip.length() > 0);
        assertEquals("482913", codeView.getText().toString());

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("482913", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutNetworkTheReportFailsAndOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).clearAllNetworks();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button get = activity.findViewById(R.id.id_action_get);

        get.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.fun_log_state_finish_failed_title),
                ((TextView) activity.findViewById(R.id.id_state_title)).getText().toString());
        assertEquals(View.VISIBLE, get.getVisibility());
        assertEquals(activity.getString(R.string.fun_log_reupload_action), get.getText().toString());
        assertEquals(null, upload.issue);
    }
}
