package com.renvivex.swstclient.pin;

import com.renvivex.swstclient.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.component.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.pin.GetPinAction;
import app.pin.PinResult;
import io.reactivex.disposables.Disposable;
import standin.receiver.ReceiverStandIn;

/**
 * The PIN the receiver stand-in shows, typed into the connect screen, gives the stand-in's address and port and
 * connects; an address out of range is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PinReceiverTest {

    @Test
    public void theStandInsPinGivesItsAddressAndPort() throws Exception {
        ReceiverStandIn receiver = ReceiverStandIn.start("Room 12 TV", 0, "");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // an address with a port out of range is not taken: the screen says so and stays up
            ((EditText) activity.findViewById(R.id.pin_input)).setText(receiver.getAddress().getHostAddress() + ":99999");
            activity.findViewById(R.id.connect_button).performClick();
            assertEquals(activity.getString(R.string.connect_pin_invalid),
                    ((TextView) activity.findViewById(R.id.connect_status)).getText().toString());
            CopyOnWriteArrayList<PinResult> answers = new CopyOnWriteArrayList<>();
            Disposable d = RxBus.observableOfActions(GetPinAction.class, GetPinAction.ACTION_GET_PIN_RESPONSE)
                    .subscribe(a -> answers.add((PinResult) a.getParams()));
            ((EditText) activity.findViewById(R.id.pin_input)).setText(receiver.getPin());
            activity.findViewById(R.id.connect_button).performClick();
            PhoneHost.await(() -> !answers.isEmpty(), 10);
            d.dispose();
            assertEquals(1, answers.get(0).getStatus());
            assertEquals(receiver.getAddress().getHostAddress(), answers.get(0).getIp());
            assertEquals(receiver.getPort(), answers.get(0).getPort());
            // and the connect screen connects to it: the session is up
            PhoneHost.await(() -> AppConfig.getInstance().isConnected(), 15);
            assertTrue("connected by PIN", AppConfig.getInstance().isConnected());
        } finally {
            receiver.close();
        }
    }
}
