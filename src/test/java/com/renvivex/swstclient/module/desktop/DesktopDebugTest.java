package com.renvivex.swstclient.module.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.renvivex.swstclient.module.desktop.debug.DesktopDebugManager;
import com.renvivex.swstclient.module.desktop.decoder.DesktopDecoderObserver;
import com.renvivex.swstclient.module.desktop.view.DebugInfoOverlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The decoder's figures reach the remote desktop's debug overlay while debug mode is on. */
@RunWith(RobolectricTestRunner.class)
public class DesktopDebugTest {
    private final DesktopDebugManager manager = DesktopDebugManager.getInstance();

    @After
    public void tearDown() {
        manager.disableDebugMode();
    }

    private static DesktopDebugManager.DebugInfo.DecoderInfo toDebug(DesktopDecoderObserver.DecoderPerformanceInfo p) {
        return new DesktopDebugManager.DebugInfo.DecoderInfo(p.getDecodeFrameRate(), p.getRenderFrameRate(),
                p.getCacheDelay(), p.getDecoderName(), p.getDecoderStatus(), p.getTotalFramesDecoded(),
                p.getTotalFramesRendered(), p.getCurrentWidth(), p.getCurrentHeight(), p.getCurrentBitrate(),
                p.getReceiveFrequency());
    }

    @Test
    public void decoderFiguresShowOnTheOverlay() {
        DesktopDecoderObserver observer = new DesktopDecoderObserver();
        observer.getSimpleDecoderObserver().onDecoderInit("c2.test.avc.decoder", false);
        observer.getSimpleDecoderObserver().onResolutionChanged(1920, 1080);

        manager.enableDebugMode();
        manager.updateDecoderInfo(toDebug(observer.getDecoderPerformanceInfo()));

        DebugInfoOverlayView overlay = new DebugInfoOverlayView(RuntimeEnvironment.getApplication());
        overlay.updateVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        String decoderText = ((TextView) overlay.getChildAt(2)).getText().toString();
        assertTrue(decoderText, decoderText.contains("1920x1080"));
        assertTrue(decoderText, decoderText.contains("c2.test.avc.decoder"));
        overlay.updateVisibility(false);
    }

    @Test
    public void decoderFiguresAreDroppedWhileDebugModeIsOff() {
        DesktopDecoderObserver observer = new DesktopDecoderObserver();
        observer.getSimpleDecoderObserver().onResolutionChanged(1280, 720);
        manager.disableDebugMode();
        manager.updateDecoderInfo(toDebug(observer.getDecoderPerformanceInfo()));
        assertEquals(0, manager.getDebugInfo().getDecoderInfo().getCurrentWidth());

        manager.enableDebugMode();
        manager.updateDecoderInfo(toDebug(observer.getDecoderPerformanceInfo()));
        assertEquals(1280, manager.getDebugInfo().getDecoderInfo().getCurrentWidth());
    }
}
