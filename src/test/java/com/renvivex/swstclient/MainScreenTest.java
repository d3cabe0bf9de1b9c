package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen against the receiver stand-in: consent, the menu, coming back, settings and disconnect. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theMainScreenServesASession() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            MainActivity activity = host.activity;
            // first start: the privacy policy is asked, agreeing leads to the user-experience plan
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue("consent asked", consent.isShowing());
            consent.findViewById(R.id.bt_positive).performClick();
            assertTrue(UserExperienceUtil.isPrivacyPolicyOn());
            Dialog plan = ShadowDialog.getLatestDialog();
            assertTrue("user-experience plan asked", plan != consent && plan.isShowing());
            plan.findViewById(R.id.bt_positive).performClick();
            assertTrue(UserExperienceUtil.isUepOn());

            // the menu lists the functions of functions_info.json, the bar the link level
            GridView grid = activity.findViewById(com.renvivex.swstclient.R.id.function_list);
            assertEquals(6, grid.getAdapter().getCount());
            TextView level = activity.findViewById(com.renvivex.swstclient.R.id.link_level);
            assertEquals(View.VISIBLE, level.getVisibility());
            assertTrue(PhoneHost.await(() -> level.getText().toString().contains("Excellent"), 5));

            // a menu screen, then back: the main screen comes back without a crash and the session stays
            assertTrue(host.tapFunction("controller_entrance"));
            assertNotNull(shadowOf(activity).getNextStartedActivity());
            host.controller.pause().stop().restart().start().resume();
            assertFalse(activity.isFinishing());
            assertTrue(AppConfig.getInstance().isConnected());

            // settings open from the main screen
            activity.findViewById(com.renvivex.swstclient.R.id.settings_button).performClick();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

            // the disconnect control ends the session on both sides
            View disconnect = activity.findViewById(com.renvivex.swstclient.R.id.disconnect_button);
            disconnect.performClick();
            assertTrue(PhoneHost.await(() -> !AppConfig.getInstance().isConnected()
                    && host.receiver.sessions().isEmpty() && disconnect.getVisibility() == View.GONE, 10));

            // consent is asked once: a new start shows no dialog
            ShadowDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(ShadowDialog.getLatestDialog() == null);
        }
    }
}
