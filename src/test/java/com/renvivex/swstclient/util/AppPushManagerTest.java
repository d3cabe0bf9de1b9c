package com.renvivex.swstclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.settings.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/** Push messages: Remote Config (its stand-in) fetched from the web server stand-in at start. */
@RunWith(RobolectricTestRunner.class)
public class AppPushManagerTest {

    private static boolean shows(Dialog dialog, String title) {
        return dialog != null && dialog.isShowing()
                && title.equals(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void aPushMessageShowsItsDialogAndOpensItsPage() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(0)) {
            server.setRemoteConfig("push_message_client", "{\"count\":1,\"messages\":[{\"repeatCount\":1,"
                    + "\"contents\":[{\"languageCode\":\"\",\"title\":\"What's new\",\"message\":\"Cast faster\","
                    + "\"positive\":\"Show me\",\"negative\":\"Later\"}],"
                    + "\"positive\":{\"actionType\":1,\"actionPayload\":\"about\"},\"negative\":{\"actionType\":0}}]}");
            MainActivity activity = PhoneHost.startedWith(server).get();

            assertTrue("the message's dialog", PhoneHost.await(() -> shows(ShadowDialog.getLatestDialog(), "What's new"), 10));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Cast faster", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
            dialog.findViewById(R.id.bt_positive).performClick();

            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        }
    }
}
