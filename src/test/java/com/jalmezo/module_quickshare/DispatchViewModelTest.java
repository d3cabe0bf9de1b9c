package com.jalmezo.module_quickshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;

import com.jalmezo.module_quickshare.model.PhotoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Share to TV" of a shared image reaches the main activity as a PhotoEntity; what cannot be shared fails. */
@RunWith(RobolectricTestRunner.class)
public class DispatchViewModelTest {
    private static final Uri IMAGE = Uri.parse("content://share.test/images/7");
    private Activity activity;
    private DispatchViewModel model;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(RowsProvider.class, "share.test");
        RowsProvider.columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        RowsProvider.rows = new Object[][]{{7L, "/sdcard/DCIM/beach.jpg", "beach.jpg", 1700000000L, 2048L}};
        activity = Robolectric.buildActivity(Activity.class).create().get();
        model = new DispatchViewModel((Application) RuntimeEnvironment.getApplication());
    }

    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void sharedImageGoesToTheMainActivityAsPhoto() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, IMAGE);

        model.dispatch(send, activity);

        assertTrue(await(model.getResultLiveData()));
        Intent target = model.getIntentLiveData().getValue();
        assertEquals(activity.getPackageName(), target.getComponent().getPackageName());
        assertEquals(IMAGE, target.getData());
        assertEquals("image/jpeg", target.getType());
        PhotoEntity photo = target.getParcelableExtra(DispatchViewModel.KEY_SHARE_ENTITY);
        assertEquals("image/jpeg", photo.name);
        assertEquals("/sdcard/DCIM/beach.jpg", photo.path);
        assertEquals("beach.jpg", photo.bucketName);
        assertEquals(2048L, photo.size);
        assertEquals(IMAGE, photo.uri);
    }

    @Test
    public void unknownTypeFails() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(IMAGE, "model/gltf");

        model.dispatch(view, activity);

        assertFalse(await(model.getResultLiveData()));
        assertNull(model.getIntentLiveData().getValue());
    }

    @Test
    public void sendWithoutStreamFails() throws Exception {
        model.dispatch(new Intent(Intent.ACTION_SEND).setType("image/png"), activity);

        assertFalse(await(model.getResultLiveData()));
    }
}
