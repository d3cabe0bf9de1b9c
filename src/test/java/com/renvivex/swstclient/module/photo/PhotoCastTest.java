package com.renvivex.swstclient.module.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmezo.module_quickshare.RowsProvider;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoListActivity;
import com.renvivex.swstclient.module.photo.model.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Photos of the phone's album cast from the menu, one shown and many uploaded, to the receiver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCastTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object[] photoRow(long id, String name, long modified) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage((int) id + 1, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Object[]{id, file.getPath(), name, file.length(), "image/png", modified, "Camera"};
    }

    @Test
    public void onePhotoIsShownThenTwoAreUploadedEachFetchedWithItsMd5() throws Exception {
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider.columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        RowsProvider.rows = new Object[][]{photoRow(3, "beach.png", 1_700_000_300L),
                photoRow(2, "city.png", 1_700_000_200L), photoRow(1, "dog.png", 1_700_000_100L)};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        try (PhoneHost host = PhoneHost.connected()) {
            assertTrue(host.tapFunction("photo_entrance"));
            PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class,
                    shadowOf(host.activity).getNextStartedActivity()).setup().get();
            GridView grid = list.findViewById(R.id.photo_chart_gridView);
            assertTrue("the album", PhoneHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10));

            // a tapped photo is shown on the receiver: fetched, its md5 checked, the phone's progress gone
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            PhotoActivity shown = Robolectric.buildActivity(PhotoActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            byte[] first = Files.readAllBytes(new File(((Photo) grid.getAdapter().getItem(0)).getPath()).toPath());
            View progress = shown.findViewById(R.id.photo_load_layer);
            assertTrue("shown", PhoneHost.await(() -> progress.getVisibility() == View.GONE && host.receiver.media
                    .fetched().values().stream().anyMatch(b -> Arrays.equals(first, b)), 10));
            shown.findViewById(R.id.photo_back_imageView).performClick();
            assertTrue(shown.isFinishing());

            // two photos picked and uploaded: both fetched, the phone tells they arrived
            View upload = list.findViewById(R.id.photo_upload_button);
            upload.performClick();
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            upload.performClick();
            assertTrue("uploaded", PhoneHost.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.retry) != null, 10));
            Dialog tip = ShadowDialog.getLatestDialog();
            assertEquals(list.getString(R.string.photo_upload_done, 2), ((TextView) tip.findViewById(R.id.title)).getText());
            for (int i = 1; i <= 2; i++) {
                String path = ((Photo) grid.getAdapter().getItem(i)).getPath();
                assertArrayEquals(Files.readAllBytes(new File(path).toPath()), host.receiver.media.fetched().get(path.substring(1)));
            }
        }
    }
}
