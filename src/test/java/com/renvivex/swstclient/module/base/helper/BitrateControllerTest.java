package com.renvivex.swstclient.module.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitrateControllerTest {
    private final List<Integer> changes = new ArrayList<>();
    private final BitrateController controller = new BitrateController(changes::add);

    /** One one-second tick of the controller with {@code drops} of 10 frames dropped. */
    private void tick(int drops) throws Exception {
        tick(drops, 10);
    }

    /** One one-second tick with {@code drops} of {@code frames} frames dropped. */
    private void tick(int drops, int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            if (i < drops) {
                controller.recordDrop();
            } else {
                controller.recordFrame();
            }
        }
        Method adjust = BitrateController.class.getDeclaredMethod("adjustBitrate");
        adjust.setAccessible(true);
        adjust.invoke(controller);
    }

    @Test
    public void lowersAfterTenBadSecondsAndRaisesAfterTenGoodOnes() throws Exception {
        controller.setTargetBitrate(8000);
        for (int i = 0; i < 9; i++) {
            tick(6);
        }
        assertTrue(changes.isEmpty());
        tick(6);
        assertEquals(List.of(5333), changes);

        for (int i = 0; i < 10; i++) {
            tick(0);
        }
        assertEquals(List.of(5333, 5999), changes);
    }

    @Test
    public void lowersAfterTenBadSecondsOfSixtyFrames() throws Exception {
        controller.setTargetBitrate(8000);
        for (int i = 0; i < 10; i++) {
            tick(40, 60);
        }
        assertEquals(List.of(5333), changes);
    }

    @Test
    public void neverGoesBelowAQuarterOfTheMaximum() throws Exception {
        controller.setTargetBitrate(8000);
        for (int i = 0; i < 60; i++) {
            tick(10);
        }
        assertEquals(2000, (int) changes.get(changes.size() - 1));
    }

    @Test
    public void pausedControllerKeepsItsBitrate() throws Exception {
        controller.setTargetBitrate(8000);
        controller.pause();
        for (int i = 0; i < 20; i++) {
            tick(10);
        }
        assertTrue(changes.isEmpty());
    }
}
