package com.renvivex.swstclient.module.screen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.screen.R;
import com.talretec.libdatastore.LocalDataManager;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The clarity popup of the mirroring view saves the choice and asks for its bitrate or the CTCP channel. */
@RunWith(RobolectricTestRunner.class)
public class ClarityChoiceTest {
    private final List<BaseAction> actions = new CopyOnWriteArrayList<>();
    private final Disposable subscription = RxBus.getInstance().observable(BaseAction.class).subscribe(actions::add);

    @After
    public void tearDown() {
        subscription.dispose();
    }

    private PopupWindow showPopup() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScreenMirroringView view = new ScreenMirroringView(activity);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        view.showClarityPopup();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private BaseAction last(String name) {
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (name.equals(actions.get(i).getAction())) {
                return actions.get(i);
            }
        }
        return null;
    }

    @Test
    public void choiceIsSavedAndItsBitrateOrCtcpIsAskedFor() {
        AppConfig.getInstance().setProtoVersion(73);
        LocalDataManager.INSTANCE.write("key_clarity_option", 2);
        PopupWindow popup = showPopup();
        assertNotNull(popup);
        ClarityOptionItem better = popup.getContentView().findViewById(R.id.id_clarity_better);
        ClarityOptionItem excellent = popup.getContentView().findViewById(R.id.id_clarity_excellent);
        ClarityOptionItem auto = popup.getContentView().findViewById(R.id.id_clarity_auto);
        assertTrue("the saved option is checked", better.isChecked());
        assertEquals(View.VISIBLE, auto.getVisibility());
        assertTrue("showing the saved option asks for nothing", actions.isEmpty());

        excellent.performClick();
        assertTrue(excellent.isChecked());
        assertFalse(better.isChecked());
        assertEquals(3, LocalDataManager.INSTANCE.readInt("key_clarity_option", 0));
        assertEquals(6.0f, (Float) last("BaseVideoStreamLogic.action_change_bitrate").getObj(), 0f);
        assertEquals(null, last("ScreenProjectionLogic.control_ctcp_connector"));

        auto.performClick();
        assertEquals(4, LocalDataManager.INSTANCE.readInt("key_clarity_option", 0));
        assertEquals(Boolean.TRUE, last("ScreenProjectionLogic.control_ctcp_connector").getObj());

        // leaving "auto" closes the CTCP channel again
        better.performClick();
        assertEquals(Boolean.FALSE, last("ScreenProjectionLogic.control_ctcp_connector").getObj());
        assertEquals(3.0f, (Float) last("BaseVideoStreamLogic.action_change_bitrate").getObj(), 0f);
    }

    @Test
    public void olderReceiverGetsNoAutoClarity() {
        AppConfig.getInstance().setProtoVersion(62);
        LocalDataManager.INSTANCE.write("key_clarity_option", 4);
        PopupWindow popup = showPopup();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.id_clarity_auto).getVisibility());
        ClarityOptionItem better = popup.getContentView().findViewById(R.id.id_clarity_better);
        assertTrue("a saved \"auto\" shows as \"better\"", better.isChecked());
    }
}
