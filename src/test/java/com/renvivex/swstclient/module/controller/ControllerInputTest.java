package com.renvivex.swstclient.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.controller.adapter.ControllerGalleryAdapter;
import com.renvivex.swstclient.module.controller.util.GestureCallback;
import com.renvivex.swstclient.module.controller.util.MouseOffsetThread;
import com.renvivex.swstclient.module.controller.util.TouchHelper;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The remote controller's pads turn touches and gyro movement into mouse actions for MouseControllerLogic. */
@RunWith(RobolectricTestRunner.class)
public class ControllerInputTest {
    private static final int PAD = 7;
    private static final int LEFT_KEY = 8;

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AppConfig.getInstance().setReceiverType(0);
    }

    private final GestureCallback recorder = new GestureCallback() {
        @Override public void onPressDown(int id) { events.add("down " + id); }
        @Override public void onPressUp(int id) { events.add("up " + id); }
        @Override public void onLeftClick(int id) { events.add("click " + id); }
        @Override public void onRightClick(int id) { events.add("right " + id); }
        @Override public void onOffsetMove(int id, float x, float y) { events.add("move " + id + " " + (int) x + "," + (int) y); }
        @Override public void onScroll(int id, float deltaY) { events.add("scroll " + id + " " + (int) deltaY); }
    };

    private void touch(TouchHelper helper, int id, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        helper.onTouch(id, event);
        event.recycle();
    }

    @Test
    public void touchPadTapDragLongPressAndMouseKey() {
        TouchHelper helper = new TouchHelper(context);
        helper.setListener(recorder);
        helper.setPointerCount(LEFT_KEY);

        touch(helper, PAD, MotionEvent.ACTION_DOWN, 100, 100);      // quick tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(helper, PAD, MotionEvent.ACTION_UP, 100, 100);

        touch(helper, PAD, MotionEvent.ACTION_DOWN, 100, 100);      // slow drag: moves, no click
        touch(helper, PAD, MotionEvent.ACTION_MOVE, 130, 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(helper, PAD, MotionEvent.ACTION_UP, 130, 80);

        touch(helper, PAD, MotionEvent.ACTION_DOWN, 50, 50);        // long press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(helper, PAD, MotionEvent.ACTION_UP, 50, 50);

        touch(helper, LEFT_KEY, MotionEvent.ACTION_DOWN, 5, 5);     // the left mouse key
        touch(helper, LEFT_KEY, MotionEvent.ACTION_UP, 5, 5);

        assertEquals(List.of("click 7", "move 7 30,-20", "scroll 7 20", "right 7", "down 8", "up 8"), events);
    }

    @Test
    public void gyroOffsetsReachTheLogicUntilPaused() throws Exception {
        List<PositionParams> moves = new ArrayList<>();
        Disposable d = RxBus.flowableOfActions(MouseControllerAction.class, "MouseControllerLogic.action_mouse_offset_move")
                .subscribe(a -> moves.add((PositionParams) a.getParams()));
        MouseOffsetThread thread = new MouseOffsetThread();
        thread.start();
        try {
            // offsets posted before the thread's looper runs go to the first handler and are not sent
            for (int i = 0; i < 100 && moves.isEmpty(); i++) {
                thread.postOffset(-12.5, 4.0, 0);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no offset reached the logic", !moves.isEmpty());
            assertEquals(-12.5, moves.get(0).getX(), 0.001);
            assertEquals(4.0, moves.get(0).getY(), 0.001);

            thread.pause();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            int sent = moves.size();
            thread.postOffset(1, 1, 0);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sent, moves.size());
        } finally {
            thread.quit();
            d.dispose();
        }
    }

    @Test
    public void patternGalleryShowsTwoPadsWithAndroidLabels() {
        AppConfig.getInstance().setReceiverType(2);
        ControllerGalleryAdapter adapter = new ControllerGalleryAdapter(context);
        FrameLayout parent = new FrameLayout(context);

        assertEquals(2, adapter.getCount());
        View touchPad = adapter.getView(0, null, parent);
        TextView rightKey = touchPad.findViewById(R.id.controller_rightKey_textView);
        assertEquals(context.getString(R.string.back), rightKey.getText().toString());
        View bodySense = adapter.getView(1, null, parent);
        TextView hint = bodySense.findViewById(R.id.controller_hint_textView);
        assertEquals(context.getString(R.string.remote_click_android_tips), hint.getText().toString());
        assertEquals(R.layout.fragment_body_sense_controller, adapter.getItem(1));
    }
}
