/*
 * Implements DiscoverManager by browsing for SSDP services on two multicast groups. startDiscover
 * only posts a message to a main-thread handler, which waits for a Wi-Fi address, retrying every
 * five seconds, before it builds and starts an SsdpBrowser. Found and lost events from the browser
 * are posted back to the main thread, mapped through ServiceInfoMapper and forwarded to the
 * registered DiscoveryCallback. A non-null ssdpService is the only running-state marker, and
 * stopDiscover cancels any pending retry and tears the browser down. The P2P connection methods do
 * nothing, and isConnectP2P always reports false.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.renvivex.libdiscovery.ssdp.NetUtil;
import com.renvivex.libdiscovery.ssdp.SsdpServiceInfo;
import com.renvivex.libdiscovery.ssdp.ServiceListener;
import com.renvivex.libdiscovery.ssdp.SsdpBrowser;
import com.renvivex.log.loglib.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class SsdpDiscoverManager implements DiscoverManager {

    private static final String TAG = "SSDPDiscoverManager";

    private static final String SERVICE_TYPE = "_sspcast._tcp";
    private static final String MULTICAST_ADDRESS_150 = "239.255.255.150";
    private static final String MULTICAST_ADDRESS_250 = "239.255.255.250";

    private static final int RETRY_DELAY_MS = 5000;
    private static final int MSG_DISCOVER = 1;
    /**
     * Runs on the main looper. A null Wi-Fi address re-queues MSG_DISCOVER after RETRY_DELAY_MS,
     * so polling continues until an address appears or stopDiscover removes the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_DISCOVER) {
                InetAddress localAddress = NetUtil.getWifiAddress(context);
                if (localAddress == null) {
                    Logger.warn(TAG, "Local address was null, retry again " + RETRY_DELAY_MS + "ms later!");
                    sendEmptyMessageDelayed(MSG_DISCOVER, RETRY_DELAY_MS);
                    return;
                }
                startDiscoverInner(localAddress);
            }
        }
    };
    /**
     * Set by startDiscoverInner and cleared by stopDiscover. isStart and startDiscover read it as
     * the started flag, and it stays null while the handler is still waiting for an address.
     */
    private SsdpBrowser ssdpService;
    private DiscoveryCallback discoveryCallback;
    /**
     * Browser events are re-posted to the main handler, so the DiscoveryCallback is invoked on the
     * main thread. The null check runs at delivery time, so events that arrive after destroy are
     * dropped.
     */
    private ServiceListener ssdpListener =  new ServiceListener() {
        private void notifyFound(SsdpServiceInfo serviceInfo){
            if (discoveryCallback != null) {
                discoveryCallback.onServiceResolved(ServiceInfoMapper.fromSsdpInfo(serviceInfo));
            }
        }

        private void notifyLost(SsdpServiceInfo serviceInfo){
            if (discoveryCallback != null) {
                discoveryCallback.onServiceLost(ServiceInfoMapper.fromSsdpInfo(serviceInfo));
            }
        }

        @Override
        public void onServiceFound(SsdpServiceInfo serviceInfo) {
            handler.post(()->{
                notifyFound(serviceInfo);
            });
        }

        @Override
        public void onServiceLost(SsdpServiceInfo serviceInfo) {
            handler.post(()->{
                notifyLost(serviceInfo);
            });
        }
    };
    private Context context;

    public SsdpDiscoverManager(Context context) {
        this.context = context;
    }

    @Override
    public void connectP2P(String mac, ConnectCallback callback) {
    }

    @Override
    public void disconnectP2P() {
    }

    @Override
    public boolean isConnectP2P() {
        return false;
    }

    /**
     * Binds the browser to the local host address and both multicast groups, registers the service
     * type, and attaches the listener before start().
     */
    private void startDiscoverInner(InetAddress localAddress) {
        Logger.debug(TAG, "startDiscoverInner:" + localAddress.getHostAddress());
        List<String> multicastAddresses = new ArrayList<String>();
        multicastAddresses.add(MULTICAST_ADDRESS_150);
        multicastAddresses.add(MULTICAST_ADDRESS_250);
        ssdpService = new SsdpBrowser(context, localAddress.getHostAddress(), multicastAddresses);
        ssdpService.startBrowsing(SERVICE_TYPE);
        ssdpService.setServiceListener(ssdpListener);
        ssdpService.start();
    }

    /**
     * Only detaches the callback; any running browser keeps going until stopDiscover is called.
     */
    @Override
    public void destroy() {
        discoveryCallback = null;
    }

    @Override
    public boolean isStart() {
        return ssdpService != null;
    }

    @Override
    public void setDiscoveryCallback(DiscoveryCallback callback) {
        this.discoveryCallback = callback;
    }

    /**
     * When a browser already exists the call returns early; otherwise the real start is deferred
     * to the handler.
     */
    @Override
    public void startDiscover() {
        Logger.debug(TAG, "startDiscover");
        if (ssdpService != null) {
            Logger.warn(TAG, "Already start, just return!");
            return;
        }
        handler.sendEmptyMessage(MSG_DISCOVER);
    }

    @Override
    public void stopDiscover() {
        Logger.debug(TAG, "stopDiscover");
        // Removing the message first cancels a pending address retry even when no browser has been
        // created yet.
        handler.removeMessages(MSG_DISCOVER);
        if (ssdpService == null) {
            Logger.warn(TAG, "Already stop, just return!");
            return;
        }
        // The listener is detached before stopping. Nulling the field makes isStart return false
        // and lets a later startDiscover begin again.
        ssdpService.setServiceListener(null);
        ssdpService.stop();
        ssdpService = null;
    }
}
