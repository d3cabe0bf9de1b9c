package com.talretec.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryInfoTest {

    private static void setMemory(Context context, long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void memoryScoreWeighsTotalAgainstSixGigabytesAndTheFreeShare() {
        Context context = RuntimeEnvironment.getApplication();
        long gb = 1024L * 1024 * 1024;

        setMemory(context, 3 * gb, gb);             // half of 6 GB, a third free
        assertEquals(0.5f * 0.4f + 0.8f * 0.6f, new MemoryInfo(context).calculateMemoryScore(), 0.001f);

        setMemory(context, 8 * gb, gb / 2);        // over 6 GB, 6.25 % free
        assertEquals(0.4f + 0.0625f * 3 * 0.6f, new MemoryInfo(context).calculateMemoryScore(), 0.001f);

        int loads = new MaxLoadsEvaluator(context).evaluateMaxLoads();
        assertTrue(loads >= 0 && loads <= 5);
    }
}
