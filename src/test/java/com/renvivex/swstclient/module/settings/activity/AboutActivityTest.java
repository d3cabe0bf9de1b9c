package com.renvivex.swstclient.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.renvivex.swstclient.module.settings.BuildConfig;
import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.UserExperienceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** About: the app's version (with the build on a tap), the policy pages, and the developer page behind four quick taps. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndTheBuildOnATap() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        String version = activity.getString(R.string.app_name) + " v" + info.versionName;
        TextView versionView = activity.findViewById(R.id.about_version_view);
        assertEquals(version, versionView.getText().toString());

        versionView.performClick();
        assertEquals(version + "(" + BuildConfig.FLAVOR + " " + info.getLongVersionCode() + ")",
                versionView.getText().toString());
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.id_privacy_policy_container).performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.url_of_privacy_policy),
                started.getStringExtra(UserExperienceActions.EXTRA_URL));
    }

    @Test
    public void fourQuickTapsOnTheIconOpenTheDeveloperPageSlowOnesDoNot() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device has been up longer than the window
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.activity_about_icon_view).performClick();
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));

        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.activity_about_icon_view).performClick();
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(DevelopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
