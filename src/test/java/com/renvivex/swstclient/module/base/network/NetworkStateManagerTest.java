package com.renvivex.swstclient.module.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class NetworkStateManagerTest {
    private Context context;
    private ConnectivityManager cm;
    private Network network;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        cm = context.getSystemService(ConnectivityManager.class);
        network = cm.getActiveNetwork();
    }

    @After
    public void tearDown() {
        NetworkStateManager.destroy();
    }

    private void setTransport(int... transports) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        for (int t : transports) {
            shadowOf(caps).addTransportType(t);
        }
        shadowOf(cm).setNetworkCapabilities(network, caps);
    }

    @Test
    public void reportsTheWifiNetwork() {
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Meeting Room"); // getSSID() quotes it, as on a phone
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);

        NetworkStateManager.initialize(context);
        shadowOf(Looper.getMainLooper()).idle();

        NetworkStateManager.NetworkState state = NetworkStateManager.getCurrentState();
        assertTrue(state.connected);
        assertTrue(state.wifi);
        assertFalse(state.ethernet);
        assertEquals("Meeting Room", state.wifiSsid);
        assertEquals("02:00:00:00:00:01", state.wifiBssid);
        assertTrue(NetworkStateManager.isNetworkConnected());
    }

    @Test
    public void listenersHearTheLossWhenOnlyMobileDataIsLeft() {
        setTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        NetworkStateManager.initialize(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkStateManager.getCurrentState().ethernet);

        List<String> events = new ArrayList<>();
        NetworkStateManager.addListener(new NetworkStateManager.NetworkStateListener() {
            @Override
            public void onStateChanged(NetworkStateManager.NetworkState previous, NetworkStateManager.NetworkState current) {
                events.add("changed");
            }

            @Override
            public void onConnected(NetworkStateManager.NetworkState state) {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        });
        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkStateManager.getInstance().requestRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(NetworkStateManager.isNetworkConnected());
        assertEquals(List.of("disconnected"), events);
    }

    @Test
    public void notInitializedManagerAnswersNothing() {
        assertEquals(null, NetworkStateManager.getCurrentState());
        assertFalse(NetworkStateManager.isNetworkConnected());
        assertEquals("", NetworkStateManager.getCurrentNetworkId());
    }
}
