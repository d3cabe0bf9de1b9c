package com.renvivex.swstclient.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvivex.swstclient.module.base.api.http.IHttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.AppContext;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The local-file HTTP server the receiver fetches media from. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileHttpServerTest {
    private static final String TAG = "AVActivity/server";
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS).callTimeout(10, TimeUnit.SECONDS).build();

    @After
    public void tearDown() {
        AppContext.getHttpServerManager().removeServer(TAG);
    }

    private static File videoFile(int size) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        file.deleteOnExit();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private IHttpServer startServerFor(File file) {
        IHttpServer server = AppContext.getHttpServerManager().createServer(TAG);
        server.bindPlayObject(file.getAbsolutePath(), file.getName(), IHttpServer.TYPE_VIDEO);
        AppContext.getHttpServerManager().startServer(TAG);
        assertTrue(server.waitForStartup(5000));
        return server;
    }

    @Test
    public void streamsBoundFileWithTypeAndLength() throws Exception {
        File file = videoFile(300_000);
        IHttpServer server = startServerFor(file);
        assertTrue(AppContext.getInstance().isRouteAvailable(TAG));

        String url = "http://127.0.0.1:" + server.getListeningPort() + file.getAbsolutePath();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("video/mp4", response.header("Content-Type"));
            assertEquals("300000", response.header("Content-Length"));
            byte[] body = response.body().bytes();
            assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), body);
        }

        AppContext.getHttpServerManager().removeServer(TAG);
        assertFalse(AppContext.getInstance().isRouteAvailable(TAG));
    }

    @Test
    public void unboundPathIsAnsweredNotFound() throws Exception {
        File file = videoFile(1000);
        IHttpServer server = startServerFor(file);

        String url = "http://127.0.0.1:" + server.getListeningPort() + "/sdcard/other.mp4";
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(404, response.code());
        }
    }
}
