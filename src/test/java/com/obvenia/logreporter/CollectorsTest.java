package com.obvenia.logreporter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvenia.logreporter.collector.AppInfoCollector;
import com.obvenia.logreporter.collector.CommonInfoCollector;
import com.obvenia.logreporter.collector.NetInfoCollector;
import com.obvenia.logreporter.utils.FileUtils;
import com.obvenia.logreporter.utils.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {

    @Test
    public void collectedInfoIsZippedForUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getFilesDir().getAbsolutePath() + "/report/";

        CommonInfoCollector.Companion.getSInstance().collect(context, dir);
        NetInfoCollector.Companion.getSInstance().collect(context, dir);
        AppInfoCollector.Companion.getSInstance().collect(context, dir);

        String zipPath = context.getFilesDir().getAbsolutePath() + "/logs.zip";
        assertTrue(ZipUtils.INSTANCE.compress(dir, zipPath));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
            String appInfo = new String(zip.getInputStream(zip.getEntry("report_appInfo.txt")).readAllBytes());
            assertTrue(appInfo, appInfo.contains("packageName: " + context.getPackageName()));
            assertTrue(appInfo.contains("==============App configuration================="));
        }
        assertTrue(names.toString(), names.containsAll(
                List.of("report_commonInfo.txt", "report_networkInfo.txt", "report_appInfo.txt")));
    }

    @Test
    public void clearingTheSaveDirRemovesTheLastReportsFiles() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getFilesDir().getAbsolutePath() + "/report/";
        CommonInfoCollector.Companion.getSInstance().collect(context, dir);

        FileUtils.clear(dir);

        assertFalse(new File(dir, "commonInfo.txt").exists());
    }
}
