package com.renvivex.sdk.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Touches forwarded by the panel's "opensdk_socketTouch" service. */
@RunWith(RobolectricTestRunner.class)
public class TouchSocketManagerTest {

    /** Test double of the panel's network-touch service. */
    static class FakeTouchService extends TouchSocketService.Stub {
        final Map<String, TouchSocketCallback> callbacks = new HashMap<>();

        @Override
        public void registerCallback(String ip, TouchSocketCallback callback) {
            callbacks.put(ip, callback);
        }

        @Override
        public void unregisterCallback(String ip) {
            callbacks.remove(ip);
        }
    }

    @Test
    public void touchesFromAnIpReachItsListenerWithAllPoints() throws Exception {
        FakeTouchService service = new FakeTouchService();
        ShadowServiceManager.addBinderService("opensdk_socketTouch", ITouchSocketService.class, service);
        List<TouchData> touches = new ArrayList<>();

        assertTrue(TouchSocketManagerImpl.getInstance().registerCallBack("127.0.0.1", touches::add));
        service.callbacks.get("127.0.0.1").onTouchEvent("10-20,30-40", 10, 20);

        assertEquals(1, touches.size());
        assertEquals(10, touches.get(0).getTouchX());
        assertEquals(20, touches.get(0).getTouchY());
        assertEquals(List.of(new Point(10, 20), new Point(30, 40)), touches.get(0).getPoints());
        TouchSocketManagerImpl.getInstance().unRegisterCallBack("127.0.0.1");
    }

    @Test
    public void unregisteredListenerIsNotRegisteredAgainOnReconnect() {
        FakeTouchService service = new FakeTouchService();
        ShadowServiceManager.addBinderService("opensdk_socketTouch", ITouchSocketService.class, service);
        TouchSocketManagerImpl touch = TouchSocketManagerImpl.getInstance();

        touch.registerCallBack("127.0.0.2", data -> { });
        touch.unRegisterCallBack("127.0.0.2");
        touch.reConnect();

        assertFalse(service.callbacks.containsKey("127.0.0.2"));
    }
}
