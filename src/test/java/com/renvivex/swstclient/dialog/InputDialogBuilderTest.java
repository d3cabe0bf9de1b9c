package com.renvivex.swstclient.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.model.DeviceInfoHolder;
import com.renvivex.swstclient.util.DialogHelper;
import com.talretec.libdatastore.DataStoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Device rename, DialogHelper's InputDialogBuilder: the entered name is kept for the next connection; a blank name cannot be confirmed. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogBuilderTest {

    @Test
    public void confirmKeepsNameAndBlankNameIsRefused() {
        new DataStoreInitializer().create(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoHolder.getInstance().setDeviceName("Old phone");
        AtomicInteger confirmed = new AtomicInteger();

        DialogHelper.showDeviceNameDialog(activity, confirmed::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_text);
        View confirm = dialog.findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive);
        assertEquals("Old phone", input.getText().toString());

        input.setText("   ");
        assertFalse(confirm.isEnabled());
        input.setText("Meeting room phone");
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertEquals(1, confirmed.get());
        assertEquals("Meeting room phone", DeviceInfoHolder.getInstance().getDeviceName());
    }
}
