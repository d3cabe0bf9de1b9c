package com.renvivex.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvivex.sdk.util.ChipDetector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/** The chip family is read from the panel's "ro.cvte.ic" system property. */
@RunWith(RobolectricTestRunner.class)
public class ChipDetectorTest {

    private static void forgetCachedChip() throws Exception {
        Field cached = ChipDetector.class.getDeclaredField("cachedChip");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        forgetCachedChip();
    }

    @Test
    public void hisiV551IsDetectedFromProperty() throws Exception {
        forgetCachedChip();
        ShadowSystemProperties.override("ro.cvte.ic", "551");

        assertTrue(ChipDetector.isHisiV551());
        assertTrue(ChipDetector.isHisiV510OrV551OrV811());
        assertFalse(ChipDetector.isLegacyChip());
    }

    @Test
    public void msd638BoardIsMatchedBySuffix() throws Exception {
        forgetCachedChip();
        ShadowSystemProperties.override("ro.cvte.ic", "MSD638");
        ShadowSystemProperties.override("ro.product.board", "msd638_340");

        assertTrue(ChipDetector.isLegacyChip());
        assertTrue(ChipDetector.isMsd638Board340());
        assertFalse(ChipDetector.isMsd638Board320());
    }
}
