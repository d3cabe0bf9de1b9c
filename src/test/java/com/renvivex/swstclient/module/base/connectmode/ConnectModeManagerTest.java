package com.renvivex.swstclient.module.base.connectmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ConnectModeManagerTest {

    /** A screen waiting for the host, as the app's function screens are. */
    public static class WaitingActivity extends AppCompatActivity implements GrabCallback {
        int cancels;
        int denies;

        @Override
        public void onCancelRequest() {
            cancels++;
        }

        @Override
        public void onRequestDeny() {
            denies++;
        }
    }

    private ConnectModeManager manager;
    private WaitingActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = new ConnectModeManager();
        activity = Robolectric.buildActivity(WaitingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().setSupportedCommandTypes(null);
        AppContext.getConnectModeManager().setLocked(false);
        AppContext.getConnectModeManager().setLockModeSupported(false);
    }

    private static void click(Dialog dialog) {
        dialog.findViewById(R.id.bt_single_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeModeShowsNoRequest() {
        manager.setControlMode(0);
        manager.connect(activity, false);
        assertFalse(manager.isRequestShowing());
        assertFalse(manager.isLoadingHidden());
        assertFalse(manager.isRestrictedMode());
    }

    @Test
    public void approvalModeRequestIsCancelledByTheUser() {
        manager.setControlMode(1);
        manager.bind(activity);
        manager.requestConnect(activity, false);

        assertTrue(manager.isApprovalRequired());
        assertTrue(manager.isActive());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connect_mode_request_waiting),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        click(dialog);
        assertEquals(1, activity.cancels);
        assertFalse(manager.isRequestShowing());
    }

    @Test
    public void grantDismissesTheRequestWithoutCallback() {
        manager.setControlMode(1);
        manager.setPermissionListener(activity);
        manager.start(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        manager.release(activity);
        assertFalse(dialog.isShowing());
        assertFalse(manager.isRequestShowing());
        assertEquals(0, activity.cancels);
    }

    @Test
    public void denialReplacesTheRequestAndReportsItsClosing() {
        manager.setControlMode(1);
        manager.setActivity(activity);
        manager.onConnectStart(activity, false);
        Dialog request = ShadowDialog.getLatestDialog();

        manager.onConnectDenied(activity, false);
        assertFalse(request.isShowing());
        assertFalse(manager.isRequestShowing());
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertTrue(manager.isRunning());

        click(denied);
        assertEquals(1, activity.denies);
        assertFalse(manager.isRunning());
    }

    @Test
    public void resetClosesDialogsAndDropsTheScreen() {
        manager.setControlMode(1);
        manager.addListener(activity);
        manager.attach(activity, false);
        manager.reset();
        assertFalse(manager.isRunning());
        assertNull(manager.getGrabCallback());
    }

    @Test
    public void receiverFunctionsLimitTheCommandTypes() {
        assertTrue(manager.isModeEnabled(3));
        assertFalse(manager.isLimitedMode());

        manager.setFunctions(new int[]{1, 7});
        assertTrue(AppConfig.getInstance().isCommandTypeLimited());
        assertTrue(manager.isLimitedMode());
        assertTrue(manager.isPending());
        assertTrue(manager.isModeSupported(7));
        assertFalse(manager.isModeEnabled(3));
    }

    @Test
    public void lockedReceiverBlocksNewFunctionsOnlyWhenLockModeIsKnown() {
        ConnectModeManager session = AppContext.getSessionManager();
        session.setLocked(true);
        assertFalse(DeviceUtils.showLockModeHintIfLocked(activity));

        session.setLockModeSupported(true);
        assertTrue(AppContext.getServer().isLockModeEnabled());
        assertTrue(DeviceUtils.showLockModeHintIfLocked(activity));

        session.setLocked(false);
        assertFalse(DeviceUtils.showLockModeHintIfLocked(activity));
    }
}
