package com.welrinor.nfclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.welrinor.nfclib.bean.NfcBean;
import com.welrinor.nfclib.nfc.NfcReadListener;
import com.welrinor.nfclib.status.NfcErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScreenNfcReadTest {

    private static class Result implements NfcReadListener {
        NfcBean bean;
        NfcErrorCode code;
        boolean done;

        @Override
        public void onFail(NfcErrorCode code, String msg) {
            this.code = code;
            done = true;
        }

        @Override
        public void onSuccess(NfcBean bean) {
            this.bean = bean;
            done = true;
        }
    }

    @Before
    public void setUp() {
        NfcApi.inject(RuntimeEnvironment.getApplication());
    }

    private static Intent tagIntent(NdefRecord... records) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(records)});
        return intent;
    }

    private static Result read(Intent intent) throws InterruptedException {
        Result result = new Result();
        NfcApi.getScreenNfc().readNfc(intent, result);
        long end = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void textRecordGivesTheScreenConnectionInfo() throws Exception {
        Result result = read(tagIntent(NdefRecord.createTextRecord("en",
                "{\"ssid\":\"Panel-5G\",\"password\":\"12345678\",\"apIp\":\"192.168.43.1\",\"port\":8121}")));

        assertEquals(new NfcBean("Panel-5G", "12345678", "192.168.43.1", 8121), result.bean);
    }

    @Test
    public void jsonMimeRecordAfterAnUnrelatedUriRecordIsRead() throws Exception {
        Result result = read(tagIntent(NdefRecord.createUri("https://example.org/app"),
                NdefRecord.createMime("application/json",
                        "{\"ssid\":\"eth\",\"apIp\":\"10.1.2.3\",\"port\":\"9000\"}".getBytes(StandardCharsets.UTF_8))));

        assertEquals(new NfcBean("eth", "", "10.1.2.3", 9000), result.bean);
    }

    @Test
    public void otherContentOrNoMessageFails() throws Exception {
        Result notScreen = read(tagIntent(NdefRecord.createTextRecord("en", "hello")));
        assertNull(notScreen.bean);
        assertEquals(NfcErrorCode.PARSE_ERROR, notScreen.code);

        Result noMessage = read(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertEquals(NfcErrorCode.NO_NDEF_MESSAGE, noMessage.code);

        Result notNfc = read(new Intent(Intent.ACTION_VIEW));
        assertEquals(NfcErrorCode.NOT_NFC_INTENT, notNfc.code);
    }
}
