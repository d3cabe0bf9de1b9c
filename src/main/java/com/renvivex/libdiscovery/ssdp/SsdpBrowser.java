/*
 * Finds SSDP services whose search target equals a given id and tracks which of them are still
 * alive. startBrowsing sets the id and installs the inherited packet listener and registration
 * callback. Once the connector reports registration, a search is multicast at once and then every
 * 5 s. Replies and alive notices add a service keyed by USN or refresh its timer; bye notices, or
 * 11 s without a reply, remove it. The services map and the main-looper timeout messages are the
 * shared state, and ServiceListener is told of each add and each loss.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvivex.log.loglib.Logger;

import io.netty.channel.Channel;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SsdpBrowser extends SsdpConnector {

    private static final String       TAG        = "SSDPClient";
    private static final int          SEARCH_TIMEOUT_MSG      = 1;
    // 超过该时长未收到服务的响应则视为服务丢失
    private static final int          SERVICE_TIMEOUT_MS      = 11 * 1000;
    private static final int          SEARCH_INTERVAL_MS      = 5 * 1000;

    private String                    localId;
    private io.reactivex.disposables.Disposable  searchTimer;

    /**
     * Runs on the main looper. A SEARCH_TIMEOUT_MSG carries the SsdpServiceInfo whose timer
     * expired, so the entry is removed and reported lost.
     */
    private final Handler             timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == SEARCH_TIMEOUT_MSG) {
                SsdpServiceInfo service = (SsdpServiceInfo) msg.obj;
                Logger.debug(TAG, "handleMessage SEARCH_TIMEOUT_MSG:"+service);
                if(service != null) {
                    // Packet handling also reads and writes the map, so this removal holds the
                    // same lock; here the listener is called after the lock is released.
                    synchronized (services) {
                        services.remove(service.getId());
                    }
                    if(serviceListener!=null) {
                        serviceListener.onServiceLost(service);
                    }
                }
            }
        }
    };

    /**
     * Keyed by USN, the service id. Each stored value also tags its pending timeout message, so
     * timers must be refreshed through the stored instance.
     */
    private Map<String,SsdpServiceInfo>  services = new HashMap<String,SsdpServiceInfo>();
    private ServiceListener           serviceListener;

    public SsdpBrowser(Context context, String targetId,List<String> ignoreList) {
        super(context, targetId,ignoreList);
    }

    public SsdpBrowser(Context context, String targetId) {
        super(context, targetId);
    }

    /**
     * The id serves both as the ST sent in searches and as the filter applied to incoming packets.
     */
    public void startBrowsing(String targetId) {
        this.localId = targetId;
        //处理服务查询者实例接受到的数据包
        setPacketListener((chn, localAddr, localDevice, remoteAddr,remotePort) -> {
            handlePacket(chn, localAddr, localDevice, remoteAddr,remotePort);
        });
        setCallback(new RegisterCallback() {
            @Override
            public void onUnregistered() {

            }

            @Override
            public void onRegistered(final Channel channel, String addr) {
                  // Each registration restarts the periodic search; restartSearch cancels any
                  // earlier timer first, so only one timer runs.
                  restartSearch();
            }
        });
    }

    private void handlePacket(Channel chn, String localAddr, String localDevice, String remoteAddr,int remotePort) {
        // Here localDevice holds the received packet text. Packets with no ST value, or an ST
        // other than localId, are ignored.
        String st = StringUtil.getSearchTarget(localDevice);
        if(TextUtils.isEmpty(st)){
            return;
        }
        if (st.equals(localId)) {
            // A 200 response and an alive notify are handled the same way; bye is checked only
            // when neither marker appears.
            if (localDevice.contains(SsdpMessages.HTTP_OK) || localDevice.contains(SsdpMessages.ALIVE_NTS)) {
                handleSearchResponse(localDevice);
            } else if (localDevice.contains(SsdpMessages.BYE_NTS)) {
                handleBye(localDevice);
            }
        }
    }



    private void handleBye(String packet) {
        String usn = StringUtil.getUsn(packet);
        if(TextUtils.isEmpty(usn)){
            Logger.error(TAG, "Parse bye error, receive data:"+packet);
            return;
        }
        Logger.debug(TAG, "handleBye:"+usn);

        synchronized (services) {
            // Unknown USNs are ignored, so repeated bye packets produce at most one onServiceLost.
            if (services.containsKey(usn)) {
                SsdpServiceInfo info = services.remove(usn);
                if(serviceListener != null){
                    serviceListener.onServiceLost(info);
                }
                // Cancelling the pending timer keeps the timeout from reporting the same service
                // lost a second time.
                removeTimeout(info);
            }
        }
    }

    private void handleSearchResponse(String data) {
        SsdpServiceInfo info = StringUtil.parseSearchResponse(data);
        String usn = info.getId();
        if(TextUtils.isEmpty(usn)){
            Logger.error(TAG, "Parse response error, receive data:"+data);
            return;
        }
        synchronized (services) {
            // A new USN is stored, announced and given a timer; a repeat only restarts the timer,
            // so onServiceFound fires once per USN until that service is lost.
            if (!services.containsKey(usn)) {
                services.put(usn, info);
                if(serviceListener!=null){
                    serviceListener.onServiceFound(info);
                }
                scheduleTimeout(info);
            }else{
                // The stored instance is passed, not the newly parsed one, because removeMessages
                // matches the message object by identity.
                refreshTimeout(services.get(usn));
            }
        }
    }

    public void setServiceListener(ServiceListener onServiceListener) {
        this.serviceListener = onServiceListener;
    }

    void scheduleTimeout(SsdpServiceInfo serviceInfo) {
        Message m = this.timeoutHandler.obtainMessage(SEARCH_TIMEOUT_MSG);
        m.obj = serviceInfo;
        // The message is delivered after 11 s unless it is removed first.
        timeoutHandler.sendMessageDelayed(m, SERVICE_TIMEOUT_MS);
    }


    void refreshTimeout(SsdpServiceInfo serviceInfo) {
        removeTimeout(serviceInfo);
        scheduleTimeout(serviceInfo);
    }

    void removeTimeout(SsdpServiceInfo info) {
        this.timeoutHandler.removeMessages(SEARCH_TIMEOUT_MSG, info);
    }

    private void restartSearch() {
        cancelSearchTimer();
        // Emits at once (initial delay 0) and then every 5 s on the RxJava io scheduler; each tick
        // multicasts one search.
        searchTimer = Observable.interval(0L, SEARCH_INTERVAL_MS, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(tick -> sendSearch(tick));
    }

    @Override
    public void stop() {
        super.stop();
        cancelSearchTimer();
        // A null object makes removeMessages drop every pending SEARCH_TIMEOUT_MSG, so no timer
        // reports a loss after stop.
        removeTimeout(null);
    }

    private void sendSearch(Long tick) throws Exception {
        send(SsdpMessages.buildSearch(localId, SsdpTransport.MULTICAST_ADDRESS, SsdpTransport.PORT), null);
    }

    private void cancelSearchTimer() {
        // The field is cleared in every case, so the next restartSearch starts from no timer.
        if (searchTimer != null && !searchTimer.isDisposed()) {
            searchTimer.dispose();
        }
        searchTimer = null;
    }
}
