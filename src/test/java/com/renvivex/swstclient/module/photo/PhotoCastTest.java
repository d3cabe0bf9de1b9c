package com.renvivex.swstclient.module.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.image.ImageScaleBase;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.easiair.protocol.image.MultiImageRequest;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.renvivex.swstclient.module.base.api.network.MessageSender;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.Action;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoAction;
import com.renvivex.swstclient.module.network.StandInReceiver;
import com.renvivex.swstclient.module.photo.logic.PhotoLogic;
import com.renvivex.swstclient.module.photo.logic.PhotoProtocolLogic;
import com.renvivex.swstclient.module.photo.model.Photo;
import com.renvivex.swstclient.module.photo.model.PlayParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.AppContext;
import io.reactivex.disposables.CompositeDisposable;

/** J5 / J6: casting photos to the TV over the command channel (a loopback TV stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PhotoCastTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final BlockingQueue<BaseAction> events = new LinkedBlockingQueue<>();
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
        subscriptions.add(RxBus.observableOfActions(Action.class, "PhotoLogic.action_response_success",
                "PhotoLogic.action_server_deny", "PhotoLogic.action_response_out_of_range",
                "PhotoLogic.action_response_failure", "PhotoLogic.action_get_server_scale").subscribe(events::add));
        subscriptions.add(RxBus.observableOfActions(MultiplePhotoAction.class,
                "MultiplePhotoLogic.action_response_uploadable_size").subscribe(events::add));
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        sender.disconnect();
        tv.close();
    }

    private BaseAction nextEvent(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        BaseAction event = null;
        while (event == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            event = events.poll(50, TimeUnit.MILLISECONDS);
        }
        return event;
    }

    private BaseAction nextEvent() throws InterruptedException {
        return nextEvent(5000);
    }

    private static File photoFile() throws Exception {
        File file = File.createTempFile("cast", ".jpg");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static void play(File file) {
        Action<PlayParams> play = new Action<>("PhotoLogic.action_play");
        play.setParams(new PlayParams(8123, file.getAbsolutePath().substring(1), 0, 3.0));
        RxBus.getInstance().post(play);
    }

    @Test
    public void castingAPhotoSendsItsShowRequestAndHearsTheTvAccept() throws Exception {
        PhotoLogic logic = new PhotoLogic();
        File file = photoFile();
        play(file);

        ImageShowRequest request = (ImageShowRequest) tv.next(9, 1);
        assertNotNull(request);
        assertEquals(8123, request.getPort());
        assertEquals(file.getAbsolutePath().substring(1), request.getUri());
        assertEquals(3.0, request.getMaxZoomIn(), 0);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", request.getMd5());

        BaseResponse ok = new BaseResponse();
        ok.setResultType(1);
        tv.send(ok, 9, 101, request.getSequence());
        assertEquals("PhotoLogic.action_response_success", nextEvent().getAction());
        logic.removeObserver();
    }

    @Test
    public void tvAnswersAndZoomsReachTheScreenOnlyForTheShownPhoto() throws Exception {
        PhotoLogic logic = new PhotoLogic();
        File file = photoFile();
        play(file);
        int sequence = tv.next(9, 1).getSequence();

        BaseResponse deny = new BaseResponse();
        deny.setResultType(-102);
        tv.send(deny, 9, 101, sequence);
        assertEquals("PhotoLogic.action_server_deny", nextEvent().getAction());

        BaseResponse busy = new BaseResponse();
        busy.setResultType(-7);
        busy.setFailReason("busy");
        tv.send(busy, 9, 101, sequence);
        BaseAction failure = nextEvent();
        assertEquals("PhotoLogic.action_response_failure", failure.getAction());
        assertEquals("busy", failure.getArg2());

        ImageScaleBase other = new ImageScaleBase();
        other.setImageId("another/photo.jpg");
        other.setScale(2.0);
        tv.send(other, 9, 104, 0);
        ImageScaleBase mine = new ImageScaleBase();
        mine.setImageId(file.getAbsolutePath().substring(1));
        mine.setCenterX(0.25);
        mine.setScale(1.5);
        tv.send(mine, 9, 104, 0);
        BaseAction scale = nextEvent();
        assertEquals("PhotoLogic.action_get_server_scale", scale.getAction());
        assertEquals(1.5, ((PlayParams) scale.getParams()).getScale(), 0);
        assertEquals(0.25, ((PlayParams) scale.getParams()).getCenterX(), 0);
        assertNull(nextEvent(300));
        logic.removeObserver();
    }

    @Test
    public void multiPhotoUploadSendsEveryPhotoAndReportsTheTvCapacity() throws Exception {
        PhotoProtocolLogic logic = new PhotoProtocolLogic();
        File a = photoFile();
        File b = photoFile();
        Photo first = new Photo();
        first.setPath(a.getAbsolutePath());
        Photo second = new Photo();
        second.setPath(b.getAbsolutePath());
        MultiplePhotoAction start = new MultiplePhotoAction("MultiplePhotoLogic.action_request_start_upload",
                (Object) Arrays.asList(first, second));
        start.setArg1(9001);
        RxBus.getInstance().post(start);

        MultiImageRequest request = (MultiImageRequest) tv.next(14, 2);
        assertNotNull(request);
        assertEquals(2, request.getPictureCount());
        assertEquals(b.getAbsolutePath().substring(1), request.getPictures()[1].getUri());
        assertEquals(9001, request.getPictures()[0].getPort());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", request.getPictures()[0].getMd5());

        MultiImageSupportCount count = new MultiImageSupportCount();
        count.setSupportCount(6);
        tv.send(count, 14, 101, 0);
        BaseAction size = nextEvent();
        assertEquals("MultiplePhotoLogic.action_response_uploadable_size", size.getAction());
        assertEquals(6, size.getArg1());
        logic.removeObserver();
    }
}
