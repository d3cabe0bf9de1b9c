package com.renvivex.swstclient.module.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.desktop.presenter.DesktopPresenter;
import com.renvivex.swstclient.module.desktop.view.ColorState;
import com.renvivex.swstclient.module.desktop.view.ViewCallback;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Start of reverse touch and the panel-driven annotation bar. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopMarkTest {
    private final List<String> calls = new ArrayList<>();

    private final ViewCallback view = new ViewCallback() {
        @Override public void onClose() { calls.add("eraser"); }
        @Override public void onModeChanged(int mode) { calls.add("pen " + Integer.toHexString(mode)); }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showMarkBar() { calls.add("show"); }
        @Override public void hideMarkBar() { calls.add("hide"); }
    };

    private void panel(String action, byte value, int color) {
        BaseAction<Object> event = new RemoteDesktopAction<>(action);
        event.setObj(value);
        event.setArg1(color);
        RxBus.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelMarkMessagesDriveTheBarUntilDetached() {
        DesktopPresenter presenter = new DesktopPresenter(view);
        presenter.attach();
        panel("RemoteDesktopLogic.action_mark_state", (byte) 0, 0);
        panel("RemoteDesktopLogic.action_mark_mode", (byte) 0, 0xFF43C1FC);
        panel("RemoteDesktopLogic.action_mark_mode", (byte) 1, 0);
        panel("RemoteDesktopLogic.action_mark_mode", (byte) 2, 0);      // clean: nothing for the bar
        panel("RemoteDesktopLogic.action_mark_state", (byte) 1, 0);
        presenter.detach();
        panel("RemoteDesktopLogic.action_mark_state", (byte) 0, 0);
        assertEquals(List.of("show", "pen ff43c1fc", "eraser", "hide"), calls);
    }

    @Test
    public void reverseTouchStartsAsDesktopControlAndStops() {
        List<String> requests = new ArrayList<>();
        Disposable d = RxBus.observableOfActions(MouseControllerAction.class,
                "MouseControllerLogic.action_start_request", "MouseControllerLogic.action_stop_request")
                .subscribe(a -> requests.add(a.getAction() + " " + a.getArg1()));
        DesktopPresenter presenter = new DesktopPresenter(view);
        presenter.startMouseController();
        presenter.stopMouseController();
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();
        assertEquals(List.of("MouseControllerLogic.action_start_request 2",
                "MouseControllerLogic.action_stop_request 0"), requests);
    }

    @Test
    public void penCyclesThroughTheEightColoursAndFollowsThePanel() {
        ColorState colors = new ColorState();
        List<ColorState.State> seen = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            seen.add(colors.current());
            colors.next();
        }
        assertEquals(ColorState.State.RED, seen.get(0));
        assertEquals(ColorState.State.CYAN, seen.get(7));
        assertEquals(ColorState.State.RED, seen.get(8));

        colors.selectByColor(ColorState.State.GREEN.getColor());
        assertEquals(ColorState.State.GREEN, colors.current());
        colors.selectByColor(0xFF123456);                // not a pen colour: stays
        assertEquals(ColorState.State.GREEN, colors.current());
        assertEquals("BLUE", ColorState.State.getColorName(0xFF43C1FC));
    }
}
