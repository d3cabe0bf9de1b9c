package com.renvivex.swstclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.activity.AboutActivity;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/** Analytics: once the user agreed to the user-experience plan, the app's events reach the web server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReportTest {

    @Test
    public void eventsReachTheServerAfterConsent() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(0)) {
            MainActivity main = PhoneHost.startedWith(server).get();
            // the privacy policy, then the user-experience plan
            ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();

            // Settings, About, a tap on the version; leaving About sends what the agent holds
            main.findViewById(com.renvivex.swstclient.R.id.settings_button).performClick();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            settings.findViewById(R.id.id_about_container).performClick();
            ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup();
            about.get().findViewById(R.id.about_version_view).performClick();
            about.get().findViewById(R.id.back_imageView).performClick();
            about.pause().stop().destroy();

            assertTrue("the tap reported", PhoneHost.await(() -> server.events().stream()
                    .anyMatch(e -> "client_about_version".equals(e.get("$code").getAsString())), 20));
        }
    }
}
