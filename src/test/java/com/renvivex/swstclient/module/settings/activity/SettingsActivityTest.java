package com.renvivex.swstclient.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub: its rows open About and log feedback; its plan switch is what the app's analytics read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rowsOpenAboutAndFeedback() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.id_about_container).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_feedback_container).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void planSwitchIsStoredWhereTheAppReadsItAndLeavingAsksFirst() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton uepSwitch = activity.findViewById(R.id.id_uep_switch);
        assertFalse(uepSwitch.isChecked());

        uepSwitch.performClick();
        assertTrue(UserExperienceUtil.isUepOn());

        // switching off asks; "not now" keeps the plan on
        uepSwitch.performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
        assertTrue(uepSwitch.isChecked());
        assertTrue(UserExperienceUtil.isUepOn());

        // "leave" turns it off
        uepSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_negative).performClick();
        assertFalse(UserExperienceUtil.isUepOn());
        assertFalse(uepSwitch.isChecked());
    }
}
