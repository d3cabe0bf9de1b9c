package com.renvivex.log.loglib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void linesGoToTheLogFileAndAreExported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Logger.init(context, false, 7);
        String marker = "marker-" + System.nanoTime();

        Logger.info("LoggerTest", marker);
        Logger.errorThrowable("LoggerTest", "failed " + marker, new IllegalStateException("boom"));

        File[] files = Logger.listXlogFiles();
        assertNotNull(files);
        StringBuilder all = new StringBuilder();
        for (File file : files) {
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(all.toString(), all.toString().contains("[I]") && all.toString().contains("[LoggerTest] " + marker));
        assertTrue(all.toString().contains("[E]") && all.toString().contains("IllegalStateException: boom"));

        String zipPath = Logger.exportAllLogs();
        assertNotNull(zipPath);
        try (ZipFile zip = new ZipFile(zipPath)) {
            assertTrue(zip.size() >= 1);
            assertTrue(zip.entries().nextElement().getName().endsWith(".xlog"));
        }
    }
}
