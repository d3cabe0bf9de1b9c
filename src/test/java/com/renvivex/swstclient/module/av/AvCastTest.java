// Waits (not compiled yet): AVActivity and AvLogic are left out until BaseActivity (lead, on main) and
// AppContext.getHttpService() are in. Move it to src/test/java then; it passed in a build with main's BaseActivity
// and a getHttpService() returning one http.HttpFactory.
package com.renvivex.swstclient.module.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.media.MediaTransformRequest;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.api.network.MessageSender;
import com.renvivex.swstclient.module.network.StandInReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.AppContext;

/** J3: casting a local video to the TV from AVActivity (loopback TV stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AvCastTest {
    private StandInReceiver tv;
    private MessageSender sender;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        tv = new StandInReceiver().idlingMainLooper();
        sender = AppContext.getNetService().getMessageSender();
        sender.connectToServer("127.0.0.1", tv.startCommandPort(), false, 1);
        for (int i = 0; i < 100 && !sender.isConnected(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(sender.isConnected());
    }

    @After
    public void tearDown() {
        sender.disconnect();
        tv.close();
    }

    @Test
    public void castingAVideoAsksTheTvToStreamItThenControlsPlayback() throws Exception {
        File file = File.createTempFile("trip", ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        VideoInfo video = new VideoInfo();
        video.setPath(file.getAbsolutePath());
        video.setDisplayName(file.getName());
        video.setDuration(61000);
        video.setWidth(1920);
        video.setHeight(1080);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra(AVActivity.KEY_MEDIA_INFO, video);
        ActivityController<AVActivity> controller = Robolectric.buildActivity(AVActivity.class, intent).setup();

        MediaTransformRequest request = (MediaTransformRequest) tv.next(8, 1);
        assertNotNull(request);
        assertEquals(1, request.getType());
        assertEquals(file.getAbsolutePath().substring(1), request.getUri());
        assertEquals(file.getName(), request.getName());
        assertEquals(1920, request.getWidth());
        assertEquals(1080, request.getHeight());
        assertTrue(request.getPort() > 0);

        // the TV accepts: the phone tells it to play, and the play button then pauses
        BaseResponse ok = new BaseResponse();
        ok.setResultType(1);
        tv.send(ok, 8, 101, request.getSequence());
        Message play = tv.next(8, 7);
        assertNotNull(play);
        controller.get().findViewById(R.id.av_play_button).performClick();
        assertNotNull(tv.next(8, 6));

        // back ends the cast on the TV
        controller.get().findViewById(R.id.av_back_imageView).performClick();
        assertNotNull(tv.next(8, 8));
        assertTrue(controller.get().isFinishing());
    }
}
