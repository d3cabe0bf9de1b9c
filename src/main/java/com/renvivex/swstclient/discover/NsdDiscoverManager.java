/*
 * Discovers services of one DNS-SD type through Android's NsdManager and turns each found or lost
 * service into a ServiceInfo for the registered callback. Resolves run one at a time. The first
 * found service takes the resolving flag and is resolved at once, later ones wait in a queue, and
 * each resolve result hands the flag on to the next queued service. Notifications are posted to
 * the main thread. The P2P methods do nothing, and isConnectP2P always reports false.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.renvivex.log.loglib.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class NsdDiscoverManager implements DiscoverManager {

    private static final String TAG = "DiscoverManager";
    public static final String SERVICE_TYPE = "_sspcast._tcp";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NsdManager nsdManager;
    private DiscoveryCallback callback;
    /**
     * True while a resolve is in flight. compareAndSet lets only one found service claim it,
     * resolveNextPending releases it once the queue is empty, and stopDiscover resets it.
     */
    private final AtomicBoolean resolving = new AtomicBoolean(false);
    /**
     * Holds services found while a resolve was running, in arrival order; duplicates are not
     * filtered, so a service found twice is resolved twice.
     */
    private final ConcurrentLinkedQueue<NsdServiceInfo> pendingServices = new ConcurrentLinkedQueue<>();
    private NsdManager.DiscoveryListener discoveryListener;
    private volatile boolean started = false;

    public NsdDiscoverManager(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        createDiscoveryListener();
    }

    private void createDiscoveryListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Logger.debug(TAG, "onStartDiscoveryFailed:" + serviceType + " errorCode:" + errorCode);
                // Resetting started lets a later startDiscover call try again instead of returning
                // early as already started.
                started = false;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Logger.debug(TAG, "onStopDiscoveryFailed:" + serviceType + " errorCode:" + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Logger.debug(TAG, "onDiscoveryStarted:" + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Logger.debug(TAG, "onDiscoveryStopped:" + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                Logger.debug(TAG, "onServiceFound:" + serviceInfo.getServiceName() + " host:" + serviceInfo.getHost());
                // Uses contains rather than equals, so any reported type that includes
                // SERVICE_TYPE as a substring is accepted.
                if (serviceInfo.getServiceType().contains(SERVICE_TYPE)) {
                    if (resolving.compareAndSet(false, true)) {
                        nsdManager.resolveService(serviceInfo, new NsdResolveListener());
                    } else {
                        Logger.debug(TAG, "Resolver was busy. Add the service to the list of pending services");
                        pendingServices.add(serviceInfo);
                    }
                }
            }

            @Override
            public void onServiceLost(final NsdServiceInfo serviceInfo) {
                Logger.debug(TAG, "onServiceLost:" + serviceInfo.getServiceName() + " host:" + serviceInfo.getHost());
                if (serviceInfo.getServiceType().contains(SERVICE_TYPE)) {
                    // Drops only the first queued entry with the same service name, so that
                    // service is not resolved later; a resolve that is already in flight is not
                    // cancelled.
                    for (java.util.Iterator<NsdServiceInfo> it = pendingServices.iterator(); it.hasNext(); ) {
                        if (it.next().getServiceName().equals(serviceInfo.getServiceName())) {
                            it.remove();
                            break;
                        }
                    }
                    // The loss is posted even when the service was never resolved, so the callback
                    // may see a loss without a prior resolve.
                    mainHandler.post(() -> notifyLost(serviceInfo));
                }
            }

            private void notifyLost(NsdServiceInfo serviceInfo) {
                if (callback != null) {
                    callback.onServiceLost(ServiceInfoMapper.fromNsdInfo(serviceInfo));
                }
            }
        };
    }

    /**
     * Called after every resolve result, whether it succeeded or failed. It either starts the next
     * queued resolve while keeping the flag held, or clears the flag when the queue is empty so
     * the next found service resolves directly.
     */
    private void resolveNextPending() {
        NsdServiceInfo next = pendingServices.poll();
        if (next != null) {
            Logger.debug(TAG, "Resolved next service from the queue");
            nsdManager.resolveService(next, new NsdResolveListener());
        } else {
            Logger.debug(TAG, "There was no pending service, release the flag");
            resolving.set(false);
        }
    }

    @Override
    public void connectP2P(String deviceAddress, ConnectCallback callback) {

    }

    @Override
    public void destroy() {
        // Only drops the callback; notifications still queued on the main thread then find it null
        // and notify nothing.
        this.callback = null;
    }

    @Override
    public void disconnectP2P() {

    }

    @Override
    public boolean isConnectP2P() {
        return false;
    }

    @Override
    public boolean isStart() {
        return started;
    }

    @Override
    public void setDiscoveryCallback(DiscoveryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startDiscover() {
        Logger.debug(TAG, "startDiscover");
        // A second call while already started logs and returns without registering the listener
        // again.
        synchronized (this) {
            if (started) {
                Logger.warn(TAG, "Already start, just return!");
                return;
            }
        }
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        started = true;
    }

    @Override
    public void stopDiscover() {
        Logger.debug(TAG, "stopDiscover");
        synchronized (this) {
            if (!started) {
                Logger.warn(TAG, "Already stop, just return!");
                return;
            }
        }
        nsdManager.stopServiceDiscovery(discoveryListener);
        // Clearing the flag and the queue after stopping discards pending resolves, so the next
        // session starts with a free resolver and an empty queue.
        resolving.set(false);
        pendingServices.clear();
        started = false;
    }

    class NsdResolveListener implements NsdManager.ResolveListener {
        @Override
        public void onServiceResolved(final NsdServiceInfo serviceInfo) {
            Logger.debug(TAG, "onServiceResolved:" + serviceInfo);
            // The result is posted to the main thread before the next queued resolve starts, and
            // the failure path below also calls resolveNextPending, so the chain keeps moving
            // either way.
            mainHandler.post(() -> notifyResolved(serviceInfo));
            resolveNextPending();
        }

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            Logger.debug(TAG, "onResolveFailed:" + serviceInfo + " code:" + errorCode);
            resolveNextPending();
        }

        private void notifyResolved(NsdServiceInfo serviceInfo) {
            if (callback != null) {
                callback.onServiceResolved(ServiceInfoMapper.fromNsdInfo(serviceInfo));
            }
        }
    }
}
