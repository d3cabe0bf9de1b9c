package com.renvivex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvivex.sdk.internal.model.SDKRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.panel.PanelServiceStandIn;

/** Puts the panel's SDK service (the stubs/ stand-in) in place and connects OpenSDK to it. */
abstract class SdkTestBase {
    static final String MCU_SERVICE_PACKAGE = PanelServiceStandIn.PACKAGE;

    Application app;
    PanelServiceStandIn panel;

    @Before
    public void connectToPanel() throws Exception {
        app = RuntimeEnvironment.getApplication();
        panel = PanelServiceStandIn.start(app);
        OpenSDK.getInstance().connect(app, null);
        idleMain();
    }

    @After
    public void disconnectFromPanel() {
        OpenSDK.getInstance().disconnect();
    }

    /** The simple class name of the last command the panel received. */
    String lastCommand() {
        String name = last().getRequestName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    JSONObject lastParams() {
        return JSON.parseObject(last().getParamsJson());
    }

    private SDKRequest last() {
        List<SDKRequest> requests = panel.requests();
        return requests.get(requests.size() - 1);
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
