package com.renvivex.swstclient.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.server.ServerStandIn;

/** The update check at start against the web server stand-in: a newer version's dialog, its package downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aNewerVersionIsShownAndDownloadedOnConfirm() throws Exception {
        byte[] apk = new byte[300_000];
        new Random(12).nextBytes(apk);
        File offered = tmp.newFile("client-5.13.0.1.apk");
        Files.write(offered.toPath(), apk);
        try (ServerStandIn server = ServerStandIn.start(0)) {
            server.offerUpdate("5.13.0.1", "Faster casting", offered);
            PhoneHost.startedWith(server);

            assertTrue("the update dialog", PhoneHost.await(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof com.renvivex.swstclient.view.UpdateHintDialog && dialog.isShowing()
                        && ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("5.13.0.1");
            }, 10));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("Faster casting"));
            dialog.findViewById(R.id.dialog_action).performClick();

            File downloaded = new File(DeviceUtils.getDownloadApkDir(), offered.getName());
            assertTrue("the package on disk", PhoneHost.await(() -> {
                try {
                    return downloaded.length() == apk.length && Arrays.equals(apk, Files.readAllBytes(downloaded.toPath()));
                } catch (java.io.IOException e) {
                    return false;
                }
            }, 15));
        }
    }
}
