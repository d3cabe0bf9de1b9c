package com.renvivex.swstclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.renvivex.swstclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import app.AppContext;

/** The app's dialogs, reached through the dialog service. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void messageDialogShowsAndRunsItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger ran = new AtomicInteger();

        AppContext.getDialogService().showMessageDialog(activity, R.string.remind_already_join, ran::incrementAndGet);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.get());
    }

    @Test
    public void uniqueDialogIsShownOnceUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DialogHelper.showUniqueDialog(activity, () -> { });
        Dialog first = ShadowDialog.getLatestDialog();
        DialogHelper.showUniqueDialog(activity, () -> { });
        assertSame(first, ShadowDialog.getLatestDialog());

        DialogHelper.dismissSingletonDialog();
        DialogHelper.showUniqueDialog(activity, () -> { });
        assertNotSame(first, ShadowDialog.getLatestDialog());
        DialogHelper.dismissSingletonDialog();
    }
}
