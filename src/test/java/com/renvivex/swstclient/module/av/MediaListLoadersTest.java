package com.renvivex.swstclient.module.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import com.jalmezo.module_quickshare.RowsProvider;
import com.renvivex.swstclient.module.av.logic.DeviceListLoader;
import com.renvivex.swstclient.module.av.logic.MediaListLoader;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.action.AudioAction;
import app.action.VideoAction;
import io.reactivex.disposables.Disposable;

/** The local video and audio lists read from MediaStore through the loaders and the RxBus. */
@RunWith(RobolectricTestRunner.class)
public class MediaListLoadersTest {
    /** The MediaStore columns of a video row. */
    static final String[] VIDEO_COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.ORIENTATION,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.MIME_TYPE};

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void videoListSkipsAviAndEmptyVideosAndGroupsByDay() throws Exception {
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider.columns = VIDEO_COLUMNS;
        RowsProvider.rows = new Object[][]{
                {5L, 90, "/sdcard/Movies/trip.mp4", 61000L, 1_700_000_000L, "trip.mp4", 900L, 1920, 1080, "video/mp4"},
                {6L, 0, "/sdcard/Movies/old.avi", 5000L, 1_690_000_000L, "old.avi", 100L, 640, 480, "video/avi"},
                {7L, 0, "/sdcard/Movies/broken.mp4", 0L, 1_680_000_000L, "broken.mp4", 10L, 640, 480, "video/mp4"}};
        AtomicReference<List<VideoInfo>> found = new AtomicReference<>();
        Disposable d = RxBus.observableOfActions(VideoAction.class, VideoAction.ACTION_FIND_LOCAL_VIDEO_RESPONSE)
                .subscribe(a -> found.set(new ArrayList<>((List<VideoInfo>) a.getObj())));
        DeviceListLoader loader = new DeviceListLoader();

        RxBus.getInstance().post(new VideoAction<>(VideoAction.ACTION_FIND_LOCAL_VIDEO));

        List<VideoInfo> videos = await(found);
        assertNotNull(videos);
        assertEquals(1, videos.size());
        VideoInfo video = videos.get(0);
        assertEquals("content://media/external/video/media/5", video.getMediaUri().toString());
        assertEquals("trip.mp4", video.getDisplayName());
        assertEquals(90, video.getOrientation());
        assertEquals(1920, video.getWidth());
        assertEquals(61000L, video.getDuration());
        assertEquals(TimeUtils.toMonthDayLong(1_700_000_000_000L), video.getGroupId());
        d.dispose();
        loader.removeObserver();
    }

    @Test
    public void audioListIsSortedByPinyinSectionWithHashLast() throws Exception {
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider.columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.MIME_TYPE};
        RowsProvider.rows = new Object[][]{
                {1L, "/sdcard/Music/qt.mp3", 200000L, 1_700_000_005L, "晴天.mp3", 10L, "audio/mpeg"},
                {2L, "/sdcard/Music/1999.mp3", 200000L, 1_700_000_004L, "1999.mp3", 10L, "audio/mpeg"},
                {3L, "/sdcard/Music/bird.mp3", 200000L, 1_700_000_003L, "bird.mp3", 10L, "audio/mpeg"},
                {4L, "/sdcard/Music/memo.amr", 200000L, 1_700_000_002L, "memo.amr", 10L, "audio/amr"},
                {5L, "/sdcard/Music/apple.mp3", 200000L, 1_700_000_001L, "apple.mp3", 10L, "audio/mpeg"}};
        AtomicReference<List<AudioInfo>> found = new AtomicReference<>();
        Disposable d = RxBus.observableOfActions(AudioAction.class, AudioAction.ACTION_FIND_LOCAL_AUDIO_RESPONSE)
                .subscribe(a -> found.set(new ArrayList<>((List<AudioInfo>) a.getObj())));
        MediaListLoader loader = new MediaListLoader();

        RxBus.getInstance().post(new AudioAction(AudioAction.ACTION_FIND_LOCAL_AUDIO));

        List<AudioInfo> audios = await(found);
        assertNotNull(audios);
        List<String> order = new ArrayList<>();
        for (AudioInfo audio : audios) {
            order.add(audio.getGroup() + ":" + audio.getDisplayName());
        }
        assertEquals("[A:apple.mp3, B:bird.mp3, Q:晴天.mp3, #:1999.mp3]", order.toString());
        d.dispose();
        loader.removeObserver();
    }
}
