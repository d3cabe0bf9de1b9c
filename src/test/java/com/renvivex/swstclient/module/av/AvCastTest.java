package com.renvivex.swstclient.module.av;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.jalmezo.module_quickshare.RowsProvider;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.activity.AVListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A video on the phone cast from the menu to the receiver stand-in, which fetches it from the phone. */
@RunWith(RobolectricTestRunner.class)
public class AvCastTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A tap on the video of the list: its cast screen. */
    private static AVActivity castTheVideo(AVListActivity list) {
        StickyListHeadersListView videos = list.findViewById(R.id.video_list_stickyListHeadersListView);
        videos.getAdapter().getView(0, null, videos.getWrappedList()).performClick();
        return Robolectric.buildActivity(AVActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aRefusedVideoEndsItsScreenThenItIsFetchedWholePlayedPausedAndPlayedToItsEnd() throws Exception {
        File video = folder.newFile("trip.mp4");
        byte[] bytes = new byte[300_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        Files.write(video.toPath(), bytes);
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider.columns = MediaListLoadersTest.VIDEO_COLUMNS;
        RowsProvider.rows = new Object[][]{
                {5L, 0, video.getPath(), 61000L, 1_700_000_000L, "trip.mp4", (long) bytes.length, 1920, 1080, "video/mp4"}};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        try (PhoneHost host = PhoneHost.connected()) {
            assertTrue(host.tapFunction("av_list_entrance"));
            AVListActivity list = Robolectric.buildActivity(AVListActivity.class,
                    shadowOf(host.activity).getNextStartedActivity()).setup().get();
            StickyListHeadersListView videos = list.findViewById(R.id.video_list_stickyListHeadersListView);
            list.findViewById(R.id.av_pattern_switch).performClick();
            assertTrue("the video list", PhoneHost.await(() -> videos.getAdapter() != null, 10));

            // a receiver that cannot play it: the cast screen tells so and closes
            host.receiver.media.setMediaAnswer(-100);
            AVActivity refused = castTheVideo(list);
            assertTrue(PhoneHost.await(refused::isFinishing, 10));
            assertEquals(refused.getString(R.string.unknown_failure), ShadowToast.getTextOfLatestToast());
            assertTrue(host.receiver.media.fetched().isEmpty());

            // again: the receiver fetches the whole video and plays it; the play button pauses it
            host.receiver.media.setMediaAnswer(1);
            AVActivity cast = castTheVideo(list);
            View play = cast.findViewById(R.id.av_play_button);
            assertTrue("fetched and playing", PhoneHost.await(() -> host.receiver.media.isPlaying()
                    && host.receiver.media.fetched().containsKey(video.getPath().substring(1)) && play.isSelected(), 10));
            assertArrayEquals(bytes, host.receiver.media.fetched().get(video.getPath().substring(1)));
            play.performClick();
            assertTrue("paused", PhoneHost.await(() -> !host.receiver.media.isPlaying(), 5));

            // played to its end, the receiver closes its player and the cast screen closes
            host.receiver.media.endMedia();
            assertTrue(PhoneHost.await(cast::isFinishing, 5));
        }
    }
}
