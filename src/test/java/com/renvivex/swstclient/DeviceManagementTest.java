package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.device.activity.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.AppContext;

import standin.receiver.ReceiverStandIn;

/** Device management against the receiver stand-in: a device's request answered, a device disconnected. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    @Test
    public void theDeviceListAnswersRequestsAndDisconnectsDevices() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            MainActivity activity = host.activity;
            ReceiverStandIn receiver = host.receiver;
            TextView entry = activity.findViewById(R.id.devices_button);
            assertEquals(View.VISIBLE, entry.getVisibility());

            // a guest phone asks to mirror: the phone is prompted and its devices entry marked
            receiver.devices.requestMirroring("guest-1", "Guest phone");
            assertTrue(PhoneHost.await(() -> entry.getText().toString().equals(activity.getString(R.string.devices_request)), 10));
            Intent prompt = shadowOf(activity).getNextStartedActivity();
            assertEquals(NotifyActivity.class.getName(), prompt.getComponent().getClassName());
            NotifyActivity notice = Robolectric.buildActivity(NotifyActivity.class, prompt).setup().get();
            assertTrue(((TextView) notice.findViewById(com.renvivex.swstclient.module.base.R.id.notify_content))
                    .getText().toString().startsWith("Guest phone"));

            // the prompt leads to the device list, which shows the request; accepting lets the guest in
            notice.findViewById(com.renvivex.swstclient.module.base.R.id.notify_confirm).performClick();
            Intent listIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(DeviceListActivity.class.getName(), listIntent.getComponent().getClassName());
            DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, listIntent).setup().get();
            assertTrue(PhoneHost.await(() -> entry.getText().toString().equals(activity.getString(R.string.devices)), 5));
            RecyclerView devices = list.findViewById(com.renvivex.swstclient.module.device.R.id.device_recyclerView);
            assertTrue(PhoneHost.await(() -> item(devices, "Guest phone") != null, 5));
            item(devices, "Guest phone").findViewById(com.renvivex.swstclient.module.device.R.id.left_imageView).performClick();
            assertTrue(PhoneHost.await(() -> receiver.devices.functionState("guest-1", 6) == 3, 10));

            // a laptop connects; disconnecting it from the list takes it off the receiver and the list
            receiver.devices.connectDevice("laptop-1", "Meeting laptop");
            assertTrue(PhoneHost.await(() -> item(devices, "Meeting laptop") != null, 10));
            item(devices, "Meeting laptop").findViewById(com.renvivex.swstclient.module.device.R.id.disconnect_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
            assertTrue(PhoneHost.await(() -> receiver.devices.connected().equals(Collections.singletonList("guest-1"))
                    && item(devices, "Meeting laptop") == null && devices.getAdapter().getItemCount() == 1, 10));

            // quitting control (1/13): the receiver takes it back (1/112) and the list goes; granted again, it returns
            list.findViewById(com.renvivex.swstclient.module.device.R.id.exit_imageView).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
            assertTrue(list.isFinishing());
            assertTrue(PhoneHost.await(() -> AppContext.getDeviceManager().getSortedSessions().isEmpty(), 10));
            receiver.devices.grantControl(true);
            assertTrue(PhoneHost.await(() -> AppContext.getDeviceManager().getSortedSessions().size() == 1, 10));
        }
    }

    /** The shown row of the device of this name, null when the list shows none. */
    private static View item(RecyclerView devices, String name) {
        for (int i = 0; i < devices.getChildCount(); i++) {
            View row = devices.getChildAt(i);
            TextView label = row.findViewById(com.renvivex.swstclient.module.device.R.id.device_name_textView);
            if (name.contentEquals(label.getText())) {
                return row;
            }
        }
        return null;
    }
}
