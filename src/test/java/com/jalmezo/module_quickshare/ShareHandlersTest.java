package com.jalmezo.module_quickshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmezo.module_quickshare.handler.AudioHandler;
import com.jalmezo.module_quickshare.handler.DocumentHandler;
import com.jalmezo.module_quickshare.handler.VideoHandler;
import com.jalmezo.module_quickshare.model.AudioEntity;
import com.jalmezo.module_quickshare.model.VideoEntity;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share handlers pick their MIME types and read the shared row; audio is sectioned by its pinyin initial. */
@RunWith(RobolectricTestRunner.class)
public class ShareHandlersTest {
    private static final Uri SONG = Uri.parse("content://share.test/audio/3");
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(RowsProvider.class, "share.test");
        RowsProvider.columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE};
    }

    private AudioEntity shareSong(String displayName) throws Exception {
        RowsProvider.rows = new Object[][]{{3L, "/sdcard/Music/x.mp3", 215000L, 1700000000L, displayName, 4096L}};
        return (AudioEntity) new AudioHandler().handle(SONG, "audio/mpeg", context);
    }

    @Test
    public void chineseTitleIsSectionedByItsPinyinInitial() throws Exception {
        AudioEntity song = shareSong("晴天.mp3");

        assertEquals("Q", song.album);
        assertEquals("晴天.mp3", song.artist);
        assertEquals(215000L, song.duration);
        assertEquals("audio/mpeg", song.name);
    }

    @Test
    public void titleNotStartingWithALetterGoesUnderHash() throws Exception {
        assertEquals("#", shareSong("1999.mp3").album);
        assertEquals("B", shareSong("blue.mp3").album);
    }

    @Test
    public void noUriGivesNoEntity() throws Exception {
        assertNull(new AudioHandler().handle(null, "audio/mpeg", context));
    }

    @Test
    public void documentHandlerTakesApplicationAndPlainText() {
        DocumentHandler handler = new DocumentHandler();
        assertTrue(handler.match("application/pdf"));
        assertTrue(handler.match("text/plain"));
        assertFalse(handler.match("text/html"));
        assertFalse(new AudioHandler().match("video/mp4"));
    }

    @Test
    public void sharedVideoKeepsSizeAndIsGroupedByItsDay() throws Exception {
        RowsProvider.columns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_ADDED};
        RowsProvider.rows = new Object[][]{{9L, "/sdcard/Movies/trip.mp4", "trip.mp4", 900L, 1920, 1080, 1_700_000_000L}};

        VideoEntity video = (VideoEntity) new VideoHandler().handle(Uri.parse("content://share.test/video/9"), "video/mp4", context);

        assertEquals("trip.mp4", video.title);
        assertEquals(1920, video.width);
        assertEquals(1080, video.height);
        assertEquals(1_700_000_000L, video.dateAdded);
        // the day key is the month and day as digits (MMdd), the same key the video list groups by
        assertEquals(Long.parseLong(TimeUtils.formatWithPattern(1_700_000_000_000L, "MMdd")), video.dateModified);
    }
}
