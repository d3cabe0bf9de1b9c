package com.jalmezo.module_quickshare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Images shared from another app ("Share to TV") reach the receiver stand-in, one share after the other. */
@RunWith(RobolectricTestRunner.class)
public class QuickShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoImagesSharedInOneSessionBothReachTheReceiver() throws Exception {
        File[] images = {folder.newFile("beach.png"), folder.newFile("city.png")};
        RowsProvider.columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        RowsProvider.rows = new Object[images.length][];
        for (int i = 0; i < images.length; i++) {
            ImageIO.write(new BufferedImage(i + 2, 2, BufferedImage.TYPE_INT_RGB), "png", images[i]);
            RowsProvider.rows[i] = new Object[]{i + 1L, images[i].getPath(), images[i].getName(), 1_700_000_000L, images[i].length()};
        }
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        try (PhoneHost host = PhoneHost.connected()) {
            for (int i = 0; i < images.length; i++) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (i + 1)));
                ShareDispatchActivity share = Robolectric.buildActivity(ShareDispatchActivity.class, send).setup().get();
                AtomicReference<Intent> toMain = new AtomicReference<>();
                assertTrue("dispatched", PhoneHost.await(() -> toMain.updateAndGet(
                        next -> next != null ? next : shadowOf(share).getNextStartedActivity()) != null, 10));
                host.controller.newIntent(toMain.get());
                ActivityController<PhotoActivity> shown = Robolectric.buildActivity(PhotoActivity.class,
                        shadowOf(host.activity).getNextStartedActivity()).setup();
                PhotoActivity photo = shown.get();
                byte[] bytes = Files.readAllBytes(images[i].toPath());
                View progress = photo.findViewById(R.id.photo_load_layer);
                assertTrue("shown " + images[i].getName(), PhoneHost.await(() -> progress.getVisibility() == View.GONE
                        && host.receiver.media.fetched().values().stream().anyMatch(b -> Arrays.equals(bytes, b)), 10));
                // back: the photo screen ends (and goes, as Android destroys a finished activity)
                photo.findViewById(R.id.photo_back_imageView).performClick();
                shown.pause().stop().destroy();
            }
        }
    }
}
