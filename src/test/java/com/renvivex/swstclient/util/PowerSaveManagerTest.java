package com.renvivex.swstclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.renvivex.swstclient.R;
import com.talretec.libdatastore.DataStoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The battery-optimisation guide leads to the system's "ignore optimisations" request for this app. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveManagerTest {

    @Test
    public void guideOpensIgnoreBatteryOptimisationRequest() {
        new DataStoreInitializer().create(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PowerSaveManager.startPowerSaveIntent(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(com.renvivex.swstclient.module.base.R.id.dialog_title);
        assertEquals(activity.getString(R.string.power_save_title), title.getText().toString());
        dialog.findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
