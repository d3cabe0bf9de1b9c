package com.renvivex.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvivex.downloader.listener.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MockWebServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStarted(String id, String filePath) {
            events.add("started");
        }

        @Override
        public void onProgress(String id, long downloadedSize, long totalSize) {
        }

        @Override
        public void onPaused(String id, long totalSize) {
            events.add("paused");
        }

        @Override
        public void onCompleted(String id) {
            events.add("completed");
        }

        @Override
        public void onError(String id, int code, String message) {
            events.add("error:" + message);
        }

        @Override
        public void onRemoved(String id) {
            events.add("removed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        Application app = RuntimeEnvironment.getApplication();
        Downloader.getInstance().init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String e : events) {
                    if (e.startsWith(event)) {
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + event + " in " + events);
    }

    @Test
    public void downloadsFileFromServer() throws Exception {
        byte[] body = new byte[200_000];
        new Random(1).nextBytes(body);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        File target = new File(tmp.getRoot(), "update/app.apk");
        String url = server.url("/files/app.apk").toString();

        String id = Downloader.getInstance().newBuilder(url).setFilePath(target.getPath()).setListener(listener)
                .build().start();
        waitFor("completed");

        assertEquals("started", events.get(0));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(100, Downloader.getInstance().getProgress(id));
        assertEquals(body.length, Downloader.getInstance().getFileSize(id));
        assertEquals(Downloader.getInstance().computeId(url, target.getPath()), id);
    }

    @Test
    public void httpErrorIsReportedAfterRetries() throws Exception {
        for (int i = 0; i < 10; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        File target = new File(tmp.getRoot(), "missing.apk");

        Downloader.getInstance().newBuilder(server.url("/missing.apk").toString()).setFilePath(target.getPath())
                .setListener(listener).build().start();
        waitFor("error");

        assertTrue(events.contains("error:HTTP 404"));
        assertTrue(!events.contains("completed"));
        assertTrue(server.getRequestCount() > 1);
    }
}
