package com.renvivex.swstclient.module.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.desktop.mirroring.SurfaceDrawTask;
import com.renvivex.swstclient.module.desktop.view.RemoteScreenBtnGroupView;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The panel's desktop drawn full screen, zoomed and panned, with its quit and keyboard buttons. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppConfig.getInstance().setReceiverType(0);
    }

    @Test
    public void zoomedDesktopPansOnlyUpToItsEdge() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        SurfaceDrawTask task = new SurfaceDrawTask(null, 0, 1000, 500);
        task.setDrawListener(new SurfaceDrawTask.DrawTaskListener() {
            @Override public void onStart() { started.countDown(); }
            @Override public void onStop() { stopped.countDown(); }
            @Override public boolean isReady() { return false; }
            @Override public void onDraw() { }
        });
        new Thread(task, "draw").start();
        assertTrue("draw task did not start", started.await(2, TimeUnit.SECONDS));

        task.setMainSurface(new Surface(new SurfaceTexture(1)), 0, 1f);
        task.setFrameSize(1000, 500);           // the decoder's first frame size
        task.resizeViewAndRedraw(1000, 500);
        task.setScale(2f);
        task.offsetBy(2000, 0);                 // far past the right edge
        task.resizeViewAndRedraw(1000, 500);    // waits for the draw thread
        assertEquals(2f, task.getScale(), 0f);
        assertEquals(500f, task.getOffset().x, 0f);   // half the extra width of the 2x picture
        assertEquals(0f, task.getOffset().y, 0f);

        task.resetTransform();
        assertEquals(1f, task.getScale(), 0f);
        task.release();
        assertTrue("draw task did not stop", stopped.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void toolButtonsPostQuitAndKeyboardAndAndroidPanelsHaveNoKeyboard() {
        List<String> posted = new ArrayList<>();
        Disposable d = RxBus.observableOfActions(RemoteDesktopAction.class,
                "RemoteDesktopLogic.quit", "RemoteDesktopLogic.keyboard").subscribe(a -> posted.add(a.getAction()));
        RemoteScreenBtnGroupView tools = new RemoteScreenBtnGroupView(context);
        tools.initOnClickListener(v -> RxBus.getInstance().post(new RemoteDesktopAction<>((String) v.getTag())));
        tools.findViewById(R.id.link_remote_control_tool_quit).performClick();
        tools.findViewById(R.id.link_remote_control_tool_keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();
        assertEquals(List.of("RemoteDesktopLogic.quit", "RemoteDesktopLogic.keyboard"), posted);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.link_remote_control_tool_keyboard).getVisibility());

        AppConfig.getInstance().setReceiverType(2);
        RemoteScreenBtnGroupView androidTools = new RemoteScreenBtnGroupView(context);
        assertEquals(View.GONE, androidTools.findViewById(R.id.link_remote_control_tool_keyboard).getVisibility());
    }
}
