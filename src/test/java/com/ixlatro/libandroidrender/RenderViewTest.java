package com.ixlatro.libandroidrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderViewTest {

    @Test
    public void layoutAttributeChoosesATextureView() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.renderViewType, String.valueOf(RenderView.SURFACE_TYPE_TEXTURE_VIEW))
                .build();
        RenderView view = new RenderView(RuntimeEnvironment.getApplication(), attrs);
        view.setupRenderView(1920, 1080);
        assertEquals(RenderView.SURFACE_TYPE_TEXTURE_VIEW, view.getSurfaceType());
        assertTrue(view.getRenderView() instanceof TextureView);
        assertNull(view.getSurfaceView());
    }

    @Test
    public void withoutTheAttributeASurfaceViewIsUsed() {
        RenderView view = new RenderView(RuntimeEnvironment.getApplication());
        view.setupRenderView(1920, 1080);
        assertTrue(view.getRenderView() instanceof SurfaceView);
        assertNotNull(view.getSurfaceView());
    }
}
