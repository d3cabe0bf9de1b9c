package com.renvivex.swstclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A menu entry of functions_info is shown for the receiver's platform and command types only. */
@RunWith(RobolectricTestRunner.class)
public class FunctionInfoTest {

    @After
    public void tearDown() {
        AppConfig.getInstance().setSupportedCommandTypes(null);
    }

    private static JSONObject entry(int platform, int commandType) throws Exception {
        return new JSONObject().put("id", "av_list_entrance").put("name", "function_av")
                .put("drawable", "ic_function_av").put("platform", platform)
                .put("action", MainActivity.class.getName()).put("commandType", commandType);
    }

    @Test
    public void entryOfAnotherPlatformIsRefusedAndOursResolvesItsResources() throws Exception {
        try {
            new FunctionInfo(entry(2, 8), 1);
            fail("platform 1 is not in the entry's mask 2");
        } catch (FunctionInfo.PlatFormNotSupportException expected) {
            // refused
        }
        FunctionInfo info = new FunctionInfo(entry(3, 8), 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.function_av), info.getName());
        assertEquals(R.id.av_list_entrance, info.getIdRes());
        assertTrue(info.getIcon() != 0);
        assertEquals(MainActivity.class, info.getActionClass());
    }

    @Test
    public void receiverFunctionsFromTheConnectResponseLimitTheEntries() throws Exception {
        FunctionInfo av = new FunctionInfo(entry(1, 8), 1);
        FunctionInfo photo = new FunctionInfo(entry(1, 9), 1);
        assertTrue("no limit before the receiver names its functions", av.isSupported());

        ConnectResponse response = new ConnectResponse();
        response.buildBaseMessage((byte) 1, (byte) 101, 101);
        response.setResultType(1);
        response.setReceiverVersion("3.5.0");
        response.setFunctions(new int[] {9, 11});
        RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_receive", (Message) response));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(av.isSupported());
        assertTrue(photo.isSupported());
    }
}
