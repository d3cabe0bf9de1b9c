package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.renvivex.pinlib.PINManager;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.component.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.pin.GetPinAction;
import app.pin.PinResult;
import io.reactivex.disposables.Disposable;

import static org.robolectric.Shadows.shadowOf;

/** The app starts from its manifest: ShareApplication, then MainActivity showing the connect screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheConnectScreenAndAPinIsAnswered() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShareApplication);
        PhoneHost.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        EditText pinInput = activity.findViewById(R.id.pin_input);
        assertNotNull("the discovery list", list);
        assertNotNull("the PIN entry", pinInput);

        printScreen(activity.getWindow().getDecorView(), "");

        // -Dreceiver.address=ip:port (the receiver stand-in on this machine): connect to it as typed
        String receiver = System.getProperty("receiver.address");
        if (receiver != null) {
            pinInput.setText(receiver);
            activity.findViewById(R.id.connect_button).performClick();
            PhoneHost.await(() -> AppConfig.getInstance().isConnected(), 15);
            System.out.println("connected to " + receiver + ": " + AppConfig.getInstance().isConnected());
            printScreen(activity.getWindow().getDecorView(), "");
        }

        CopyOnWriteArrayList<PinResult> answers = new CopyOnWriteArrayList<>();
        Disposable d = RxBus.observableOfActions(GetPinAction.class, GetPinAction.ACTION_GET_PIN_RESPONSE)
                .subscribe(a -> answers.add((PinResult) a.getParams()));
        PINManager.setHexMode(false);
        String pin = PINManager.generatePin(15, 9527);
        pinInput.setText(pin);
        activity.findViewById(R.id.connect_button).performClick();
        PhoneHost.await(() -> !answers.isEmpty(), 10);
        d.dispose();
        assertEquals(1, answers.get(0).getStatus());
        assertEquals(9527, answers.get(0).getPort());
    }

    /** The start command's view of the screen: each shown view's id and text. */
    private static void printScreen(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printScreen(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
