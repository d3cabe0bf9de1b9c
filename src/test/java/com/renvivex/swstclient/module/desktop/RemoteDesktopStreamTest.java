package com.renvivex.swstclient.module.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.remotedesktop.CastStartRequest;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopRequest;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopResponse;
import com.renvivex.libmediacodec.model.AbsPayload;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent3;
import com.renvivex.swstclient.module.base.component.action.ActionMessage2;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.network.StandInReceiver;
import com.renvivex.swstclient.module.desktop.logic.RemoteDesktopLogic;
import com.talretec.libdatastore.DataStoreInitializer;

import app.AppContext;

import io.netty.buffer.Unpooled;
import io.reactivex.disposables.CompositeDisposable;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** J2: RemoteDesktopLogic asks the panel for its desktop, opens the stream and hands its frames on. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopStreamTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private StandInReceiver panel;
    private RemoteDesktopLogic logic;

    @Before
    public void setUp() throws Exception {
        new DataStoreInitializer().create(RuntimeEnvironment.getApplication());
        // no Wi-Fi lease under Robolectric; the relay config reads the gateway from it
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        AppConfig.getInstance().setProtoVersion(73);
        panel = new StandInReceiver().idlingMainLooper();
        subscriptions.add(RxBus.getInstance().observable(Object.class).subscribe(events::add));
        AppContext.getNetService().getMessageSender().connectToServer("127.0.0.1", panel.startCommandPort(), false, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!AppContext.getNetService().getMessageSender().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        logic = new RemoteDesktopLogic();
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        logic.removeObserver();
        AppContext.getNetService().getRelayServer().releaseServer();
        AppContext.getNetService().getMessageSender().disconnect();
        panel.close();
    }

    private <T extends BaseAction> T nextEvent(Class<T> type, String name) throws InterruptedException {
        return StandInReceiver.nextEvent(events, type, name);
    }

    @Test
    public void acceptedDesktopStreamIsOpenedAndItsFramesReachTheListener() throws Exception {
        BlockingQueue<AbsPayload> frames = new LinkedBlockingQueue<>();
        AppContext.getNetService().getRemoteDesktopConnector().setPayloadDataListener(frames::add);
        RxBus.getInstance().post(new ActionEvent3<>("RemoteDesktopLogic.prepare_request"));
        Message request = panel.next(4, 1);
        assertTrue(request instanceof RemoteDesktopRequest);
        RemoteDesktopRequest desktopRequest = (RemoteDesktopRequest) request;
        assertTrue(desktopRequest.getScreenWidth() >= desktopRequest.getScreenHeight());
        assertNotNull(desktopRequest.getRelayConfig());

        StandInReceiver.RawPort video = panel.startRawPort();
        RemoteDesktopResponse ok = new RemoteDesktopResponse();
        ok.setResultType(1);
        ok.setVideoIp("127.0.0.1");
        ok.setVideoPort(video.port);
        ok.setScreenWidth(1920);
        ok.setScreenHeight(1080);
        panel.send(ok, 4, 101, 0);

        ActionMessage2 size = nextEvent(ActionMessage2.class, "MouseControllerLogic.action_remote_size");
        assertNotNull(size);
        assertEquals(1920, ((PositionParams) size.getParams()).getIndex());
        assertEquals(1080, ((PositionParams) size.getParams()).getCount());

        // the phone names its end of the video socket to the panel
        Message start = panel.next(4, 2);
        assertTrue(start instanceof CastStartRequest);
        InetSocketAddress phoneEnd = (InetSocketAddress) video.peer.remoteAddress();
        assertEquals(phoneEnd.getPort(), ((CastStartRequest) start).getPort());
        assertEquals("127.0.0.1", ((CastStartRequest) start).getClientIp());

        byte[] idr = {0, 0, 0, 1, 0x65, 7, 7, 7};
        video.peer.writeAndFlush(Unpooled.buffer().writeInt(idr.length).writeInt(5).writeBytes(idr)).sync();
        AbsPayload frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertArrayEquals(idr, frame.getData());
    }

    @Test
    public void unansweredRequestTimesOutAfterTenSecondsAndStops() throws Exception {
        RxBus.getInstance().post(new ActionEvent3<>("RemoteDesktopLogic.prepare_request"));
        assertNotNull(panel.next(4, 1));
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(null, nextTimeout(false));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(nextTimeout(true));
        assertNotNull(panel.next(4, 3));
    }

    private Object nextTimeout(boolean wait) throws InterruptedException {
        long end = System.currentTimeMillis() + (wait ? 2000 : 200);
        while (System.currentTimeMillis() < end) {
            Object e = events.poll(20, TimeUnit.MILLISECONDS);
            if (e instanceof ActionEvent3 && "RemoteDesktopLogic.timeout".equals(((ActionEvent3) e).getAction())) {
                return e;
            }
        }
        return null;
    }
}
