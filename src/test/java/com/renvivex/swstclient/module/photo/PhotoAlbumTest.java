package com.renvivex.swstclient.module.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import com.jalmezo.module_quickshare.RowsProvider;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.PhotoEvent;
import com.renvivex.swstclient.module.photo.logic.PhotoAlbumLogic;
import com.renvivex.swstclient.module.photo.model.Album;
import com.renvivex.swstclient.module.photo.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

/** The album browser gets all photos first, then one album per folder, and the photos of a chosen album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void albumsByFolderAndPhotosOfTheChosenOne() throws Exception {
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider.columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        RowsProvider.rows = new Object[][]{
                {3L, "/sdcard/DCIM/Camera/c.jpg", "c.jpg", 30L, "image/jpeg", 1_700_000_300L, "Camera"},
                {2L, "/sdcard/Pictures/Screenshots/s.png", "s.png", 20L, "image/png", 1_700_000_200L, "Screenshots"},
                {1L, "/sdcard/DCIM/Camera/a.jpg", "a.jpg", 10L, "image/jpeg", 1_700_000_100L, "Camera"}};
        AtomicReference<Album> loaded = new AtomicReference<>();
        AtomicReference<List<Photo>> chosen = new AtomicReference<>();
        Disposable states = RxBus.observableOfActions(PhotoEvent.class, PhotoEvent.ACTION_ALBUM_LOADED)
                .subscribe(e -> {
                    if (e.getArg1() == 1) {
                        loaded.set((Album) e.getObj());
                    }
                });
        Disposable lists = RxBus.observableOfActions(PhotoEvent.class, PhotoEvent.ACTION_PHOTO_LIST)
                .subscribe(e -> chosen.set((List<Photo>) e.getObj()));
        PhotoAlbumLogic logic = new PhotoAlbumLogic();

        RxBus.getInstance().post(new PhotoEvent<>(PhotoEvent.ACTION_LOAD_ALBUM));
        Album album = await(loaded);

        assertNotNull(album);
        assertEquals(3, album.albumItems.size());
        assertEquals("All photos", album.getItem(0).name);
        assertEquals(3, album.getItem(0).getPhotoCount());
        assertEquals("Camera", album.getItem(1).name);
        assertEquals("/sdcard/DCIM/Camera", album.getItem(1).folderPath);
        assertEquals("content://media/external/images/media/3", album.getItem(1).coverImageUri.toString());
        assertEquals(1, album.getItemByName("Screenshots").getPhotoCount());

        RxBus.getInstance().post(new PhotoEvent<>(PhotoEvent.ACTION_SWITCH_ALBUM, 1));
        List<Photo> photos = await(chosen);
        assertNotNull(photos);
        assertEquals(2, photos.size());
        assertEquals("c.jpg", photos.get(0).getName());
        assertEquals("a.jpg", photos.get(1).getName());
        states.dispose();
        lists.dispose();
        logic.removeObserver();
    }
}
