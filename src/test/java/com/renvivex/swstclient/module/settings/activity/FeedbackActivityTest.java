package com.renvivex.swstclient.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.settings.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.AppContext;
import standin.server.ServerStandIn;

/**
 * One-click log feedback from the main screen (Settings, Send logs, Get) against the web server stand-in: the logs
 * are uploaded, the server's feedback code is shown and copied; failures offer "Upload again".
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /** One server for the class: the log service client keeps the base URL it was first built with. */
    private static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void setUp() {
        AppContext.getApp().getViewModelStore().getViewModelStore().clear();
    }

    @After
    public void tearDown() {
        server.setUploadFailing(false);
        AppContext.getApp().getViewModelStore().getViewModelStore().clear();
    }

    /** The feedback screen as the user reaches it: main screen, Settings, Send logs. */
    private static FeedbackActivity openFromMainScreen() throws Exception {
        MainActivity main = PhoneHost.startedWith(server).get();
        main.findViewById(com.renvivex.swstclient.R.id.settings_button).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.id_feedback_container).performClick();
        return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void getSendsTheLogsAndShowsAndCopiesTheServersCode() throws Exception {
        FeedbackActivity activity = openFromMainScreen();
        TextView codeView = activity.findViewById(R.id.id_feedback_code_view);
        View copy = activity.findViewById(R.id.id_action_copy_code);

        activity.findViewById(R.id.id_action_get).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_action_cancel).getVisibility());
        assertTrue("the code shown", PhoneHost.await(() -> copy.getVisibility() == View.VISIBLE, 30));

        String code = codeView.getText().toString();
        byte[] zip = server.feedbackZip(code);
        assertNotNull("the server holds the logs under the code " + code, zip);
        assertTrue("a zip", zip.length > 4 && zip[0] == 'P' && zip[1] == 'K');

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedUploadOffersUploadAgain() throws Exception {
        server.setUploadFailing(true);
        FeedbackActivity activity = openFromMainScreen();
        Button get = activity.findViewById(R.id.id_action_get);

        TextView title = activity.findViewById(R.id.id_state_title);
        get.performClick();
        assertTrue(PhoneHost.await(() -> activity.getString(R.string.fun_log_state_finish_failed_title)
                .equals(title.getText().toString()), 30));

        assertEquals(View.VISIBLE, get.getVisibility());
        assertEquals(activity.getString(R.string.fun_log_reupload_action), get.getText().toString());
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
    }
}
