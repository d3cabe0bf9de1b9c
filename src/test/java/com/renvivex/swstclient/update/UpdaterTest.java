package com.renvivex.swstclient.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The update check against a loopback app-info service. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    private MockWebServer server;
    private Disposable subscription;
    private final List<ActionEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        UpdateRepository.getInstance().setBaseUrl(server.url("/").toString());
        subscription = RxBus.observableOfActions(ActionEvent.class, "UpdateLogic.action_show_update_dialog")
                .subscribe(events::add);
    }

    @After
    public void tearDown() throws Exception {
        subscription.dispose();
        server.shutdown();
    }

    private static void runMainUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static String appInfo(String version) {
        return "{\"status\":\"1\",\"data\":{\"appName\":\"Client\",\"description\":\"fixes\",\"appVersion\":\""
                + version + "\",\"lastCheckTime\":1700000000000}}";
    }

    @Test
    public void newerVersionPostsUpdateDialogEvent() throws Exception {
        server.enqueue(new MockResponse().setBody(appInfo("5.13.0.1")));
        Updater updater = new Updater();
        updater.init(RuntimeEnvironment.getApplication());

        updater.checkUpdate(false);
        runMainUntil(() -> !events.isEmpty());

        assertEquals(1, events.size());
        PlayAppInfo info = (PlayAppInfo) events.get(0).getObj();
        assertNotNull(info);
        assertEquals("5.13.0.1", info.getAppVersion());
        assertEquals("/app/info?appKey=com.lg.createboard.client", server.takeRequest().getPath());
    }

    @Test
    public void sameVersionPostsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody(appInfo("5.12.0.4173")));
        Updater updater = new Updater();
        updater.init(RuntimeEnvironment.getApplication());

        updater.checkUpdate(false);
        runMainUntil(() -> server.getRequestCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
    }

    @Test
    public void failingServiceIsRetriedFiveTimesThenLeftAlone() throws Exception {
        for (int i = 0; i < 10; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        Updater updater = new Updater();
        updater.init(RuntimeEnvironment.getApplication());

        updater.checkUpdate(true);
        runMainUntil(() -> server.getRequestCount() >= 6);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(6, server.getRequestCount());
        assertTrue(events.isEmpty());
    }
}
