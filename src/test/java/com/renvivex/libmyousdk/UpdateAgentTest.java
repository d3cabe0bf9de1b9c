package com.renvivex.libmyousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.callback.UpdateCallback;
import com.renvivex.libmyousdk.callback.UpdateListener;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.utils.OtaConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpdateAgentTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        UpdateRepository.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitUntil(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", ref.get());
    }

    @Test
    public void fetchesAppInfo() throws Exception {
        UpdateAgent.getInstance().init(RuntimeEnvironment.getApplication(), false, false);
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\",\"data\":{\"appName\":\"Client\","
                + "\"description\":\"fixes\",\"appVersion\":\"5.13.0\",\"lastCheckTime\":1700000000000}}"));
        AtomicReference<Object> result = new AtomicReference<>();

        UpdateAgent.getInstance().fetchAppInfo("com.lg.createboard.client", new UpdateCallback() {
            @Override
            public void onError(int errorCode) {
                result.set(errorCode);
            }

            @Override
            public void onSuccess(PlayAppInfo appInfo) {
                result.set(appInfo);
            }
        });
        waitUntil(result);

        PlayAppInfo info = (PlayAppInfo) result.get();
        assertEquals("5.13.0", info.getAppVersion());
        assertEquals("Client", info.getAppName());
        RecordedRequest request = server.takeRequest();
        assertEquals("/app/info?appKey=com.lg.createboard.client", request.getPath());
    }

    @Test
    public void serviceErrorGivesErrorCode2() throws Exception {
        UpdateAgent.getInstance().init(RuntimeEnvironment.getApplication(), false, false);
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"errCode\":\"404\",\"errMsg\":\"no app\"}"));
        AtomicReference<Object> result = new AtomicReference<>();

        UpdateAgent.getInstance().fetchAppInfo("unknown.app", new UpdateCallback() {
            @Override
            public void onError(int errorCode) {
                result.set(errorCode);
            }

            @Override
            public void onSuccess(PlayAppInfo appInfo) {
                result.set(appInfo);
            }
        });
        waitUntil(result);

        assertEquals(2, result.get());
    }

    @Test
    public void checkUpdateSendsAppKeyAndKeepsPolicyId() throws Exception {
        UpdateAgent.getInstance().initWithAppKey(RuntimeEnvironment.getApplication(), false, false, "app-key-1");
        server.enqueue(new MockResponse().setBody("{\"status\":\"1\",\"data\":{\"name\":\"Client\",\"policyId\":\"p-7\","
                + "\"hasUpdate\":true,\"downloadUrl\":\"http://127.0.0.1/app.apk\",\"versionCode\":\"6.0\"}}"));
        AtomicReference<Object[]> result = new AtomicReference<>();

        UpdateAgent.getInstance().checkUpdate("5.0", new UpdateListener() {
            @Override
            public void onResult(int code, IUpdateInfo updateInfo) {
                result.set(new Object[]{code, updateInfo});
            }
        }, "00:11:22:33:44:55");
        waitUntil(result);

        assertEquals(1, result.get()[0]);
        assertEquals("http://127.0.0.1/app.apk", ((IUpdateInfo) result.get()[1]).getDownloadUrl());
        assertEquals("p-7", OtaConfigStore.getInstance().getPolicyId());
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"appKey\":\"app-key-1\""));
    }
}
