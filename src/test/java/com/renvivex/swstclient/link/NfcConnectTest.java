package com.renvivex.swstclient.link;

import static com.renvivex.swstclient.PhoneHost.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.AppContext;
import standin.receiver.ReceiverStandIn;

/** Connect by NFC: a receiver's tag read on the phone's Wi-Fi connects to it and shows the menu. */
@RunWith(RobolectricTestRunner.class)
public class NfcConnectTest {


    @Test
    public void aTagNamingTheReceiverOnThisWifiConnectsToIt() throws Exception {
        ReceiverStandIn receiver = ReceiverStandIn.start("Room 12 TV", 0, "");
        try {
            // the phone is on the receiver's Wi-Fi
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID("Room12-AP");
            shadowOf(wifi).setNetworkId(3);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            assertFalse(AppConfig.getInstance().isConnected());

            // the receiver's tag: one NDEF text record holding its hotspot and command address as JSON
            String json = "{\"ssid\":\"Room12-AP\",\"password\":\"12345678\",\"apIp\":\""
                    + receiver.getAddress().getHostAddress() + "\",\"port\":" + receiver.getPort() + "}";
            Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                    new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", json))});
            controller.newIntent(tag);

            assertTrue("connected through the tag", await(() -> AppConfig.getInstance().isConnected(), 15));
            assertEquals("Room 12 TV", AppConfig.getInstance().getReceiverName());
            assertEquals(receiver.getAddress().getHostAddress(),
                    AppContext.getNetService().getMessageSender().getHost());
            assertTrue("the menu is shown", await(() -> activity.getMenuFragment().getView() != null
                    && activity.getMenuFragment().getView().getVisibility() == View.VISIBLE, 5));

            // a wired receiver's tag shows the Ethernet guide, which its Confirm button closes
            ShadowDialog.reset();
            Intent wired = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
            wired.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord(
                    "en", "{\"ssid\":\"eth\",\"password\":\"\",\"apIp\":\"\",\"port\":0}"))});
            controller.newIntent(wired);
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 5));
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            guide.findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
            assertFalse(guide.isShowing());
        } finally {
            AppContext.getNetService().getMessageSender().disconnect();
            receiver.close();
        }
    }
}
