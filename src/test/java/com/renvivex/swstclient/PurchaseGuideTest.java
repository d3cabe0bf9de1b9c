package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.fragment.PurchaseGuideFragment;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The licence check against the receiver stand-in: unpaid, a function outside its unpaid list is locked. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGuideTest {

    @Test
    public void anUnpaidFunctionShowsThePurchaseGuideUntilTheReceiverIsActivated() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            MainActivity activity = host.activity;
            GridView grid = activity.findViewById(R.id.function_list);
            int desktop = host.functionIndex(FunctionInfo.DESKTOP_ENTRANCE);
            int controller = host.functionIndex(FunctionInfo.CONTROLLER_ENTRANCE);
            // the receiver sells the remote desktop: it is listed, dimmed, and leads to the purchase guide
            assertTrue(grid.getAdapter().getView(desktop, null, grid).getAlpha() < 1f);
            assertEquals(1f, grid.getAdapter().getView(controller, null, grid).getAlpha(), 0f);
            assertTrue(host.tapFunction(FunctionInfo.DESKTOP_ENTRANCE));
            assertNull(shadowOf(activity).getNextStartedActivity());
            DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(PurchaseGuideFragment.class.getSimpleName());
            assertNotNull("purchase guide shown", guide);
            assertTrue(guide.getDialog().isShowing());
            guide.dismiss();

            // activated on the receiver: the remote desktop opens
            host.receiver.setActivated(true);
            assertTrue(PhoneHost.await(() -> AppConfig.getInstance().isPurchased(), 10));
            assertEquals(1f, grid.getAdapter().getView(desktop, null, grid).getAlpha(), 0f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(host.tapFunction(FunctionInfo.DESKTOP_ENTRANCE));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(RemoteDesktopActivity.class.getName(), opened.getComponent().getClassName());
        }
    }
}
