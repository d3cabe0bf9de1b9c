package com.renvivex.swstclient.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.network.StandInReceiver;
import com.talretec.libdatastore.DataStoreInitializer;

import app.AppContext;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J1: the camera live stream to the panel starts through CameraScreenLogic (ShareApplication creates it). */
@RunWith(RobolectricTestRunner.class)
public class CameraStreamTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private StandInReceiver panel;

    @Before
    public void setUp() throws Exception {
        new DataStoreInitializer().create(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setProtoVersion(73);
        panel = new StandInReceiver().idlingMainLooper();
        subscriptions.add(RxBus.getInstance().observable(Object.class).subscribe(events::add));
        AppContext.getNetService().getMessageSender().connectToServer("127.0.0.1", panel.startCommandPort(), false, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!AppContext.getNetService().getMessageSender().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        AppContext.getNetService().getVideoConnector().disconnect();
        AppContext.getNetService().getMessageSender().disconnect();
        panel.close();
    }

    private <T extends BaseAction> T nextEvent(Class<T> type, String name) throws InterruptedException {
        return StandInReceiver.nextEvent(events, type, name);
    }

    /** Lets the copies of an event (one CameraScreenLogic per Application made in this JVM) pass. */
    private void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        events.clear();
    }

    private Message startRequest() throws InterruptedException {
        RxBus.getInstance().post(new ActionMessage("CameraLogic.action_start"));
        Message request = panel.next(7, 2);
        assertTrue(request instanceof ScreenShareRequest);
        return request;
    }

    @Test
    public void acceptedCameraStreamConnectsItsVideoPortAndTakesThePanelsSize() throws Exception {
        Message request = startRequest();
        StandInReceiver.RawPort video = panel.startRawPort();
        ScreenShareResponse ok = new ScreenShareResponse();
        ok.setResultType(1);
        ok.setVideoPort(video.port);
        panel.send(ok, 7, 102, request.getSequence());
        assertNotNull(nextEvent(ActionMessage.class, "CameraLogic.action_connect_success"));
        long end = System.currentTimeMillis() + 5000;
        while (video.peer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(video.peer);

        WindowSize size = new WindowSize();
        size.setScreenWidth(1280);
        size.setScreenHeight(720);
        panel.send(size, 7, 105, 0);
        ServerExitAction resize = nextEvent(ServerExitAction.class, "BaseVideoStreamLogic.action_change_resolution");
        assertNotNull(resize);
        ScreenParams params = (ScreenParams) resize.getParams();
        assertEquals(1280, params.getScreenWidth());
        assertEquals(720, params.getScreenHeight());
    }

    @Test
    public void refusedOrFailedStreamIsReportedWithoutAVideoConnection() throws Exception {
        Message request = startRequest();
        ScreenShareResponse refused = new ScreenShareResponse();
        refused.setResultType(-102);
        panel.send(refused, 7, 102, request.getSequence());
        assertNotNull(nextEvent(ActionMessage.class, "CameraLogic.action_server_deny"));
        settle();

        ScreenShareResponse failed = new ScreenShareResponse();
        failed.setResultType(-3);
        failed.setFailReason("panel busy");
        panel.send(failed, 7, 102, request.getSequence());
        ActionMessage failure = nextEvent(ActionMessage.class, "CameraLogic.action_response_failure");
        assertNotNull(failure);
        assertEquals("panel busy", failure.getArg2());
        settle();

        ScreenShareResponse unexplained = new ScreenShareResponse();
        unexplained.setResultType(-3);
        panel.send(unexplained, 7, 102, request.getSequence());
        failure = nextEvent(ActionMessage.class, "CameraLogic.action_response_failure");
        assertNotNull(failure);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_failure), failure.getArg2());
        assertNull(nextEvent(ActionMessage.class, "CameraLogic.action_connect_success"));
    }
}
