package com.renvivex.swstclient.module.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmezo.module_quickshare.RowsProvider;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** A document picked on the phone goes to the receiver stand-in; a file it pushes is saved once accepted. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCastTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPickedDocumentIsFetchedAndAPushedOneSavedWhenTheUserAccepts() throws Exception {
        // the system's document picker offers one PDF
        File pdf = folder.newFile("report.pdf");
        byte[] report = "%PDF-1.4 quarterly report".getBytes(StandardCharsets.US_ASCII);
        Files.write(pdf.toPath(), report);
        Robolectric.setupContentProvider(RowsProvider.class, "picker.test");
        RowsProvider.columns = new String[]{"_id", "_data", "mime_type"};
        RowsProvider.rows = new Object[][]{{4L, pdf.getPath(), "application/pdf"}};
        Application app = RuntimeEnvironment.getApplication();
        try (PhoneHost host = PhoneHost.connected()) {
            assertTrue(host.tapFunction("document_entrance"));
            Activity documents = Robolectric.buildActivity(DocumentListActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowActivity shadow = shadowOf(documents);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://picker.test/documents/4")));
            assertTrue("sent", PhoneHost.await(() -> documents.isFinishing() && host.receiver.media.fetched().values()
                    .stream().anyMatch(b -> Arrays.equals(report, b)), 10));

            // the receiver pushes a file: the user accepts it and it is saved (the phone's first download row)
            byte[] minutes = "minutes of the meeting".getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            shadowOf(app.getContentResolver()).registerOutputStream(
                    Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), saved);
            host.receiver.media.pushFile("minutes.txt", minutes, 102);
            Intent toPrompt = new Intent(app, NotifyActivity.class);
            AtomicReference<Intent> started = new AtomicReference<>();
            assertTrue("prompted", PhoneHost.await(() -> toPrompt.filterEquals(
                    started.updateAndGet(i -> shadowOf(app).getNextStartedActivity())), 10));
            NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, started.get()).setup().get();
            notify.findViewById(R.id.notify_confirm).performClick();
            assertTrue("saved", PhoneHost.await(() -> host.receiver.media.pushState() == 2, 10));
            assertArrayEquals(minutes, saved.toByteArray());
        }
    }
}
