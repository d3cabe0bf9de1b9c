/*
 * Runs the client side of a remote desktop session by listening for named actions on the event
 * bus, sending remote desktop protocol messages, and turning replies into further bus actions. A
 * prepare request sends the screen size, plus a relay configuration when the config version is at
 * least 72, and arms a ten-second timeout held as message 274 on timeoutHandler. A successful
 * prepare response connects the video connector and posts the remote screen size for the mouse
 * controller. Failure codes post failure actions instead. The timeout is cleared by failure
 * responses or by any action in the cleanup list; otherwise it fires, sends a stop command and
 * disconnects.
 */
package com.renvivex.swstclient.module.desktop.logic;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talretec.common.utils.MaxLoadsEvaluator;
import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.remotedesktop.CastStartRequest;
import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.easiair.protocol.remotedesktop.MarkStateMessage;
import com.renvivex.easiair.protocol.remotedesktop.RedirectMessage;
import com.renvivex.easiair.protocol.remotedesktop.RelayConfig;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopRequest;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopResponse;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.network.IRemoteDesktopConnector;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.base.network.NetworkStateManager;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.Wifi6Detector;
import com.renvivex.swstclient.module.base.util.NetworkInfoCollector;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.desktop.R;
import com.renvivex.swstclient.module.network.util.MessageUtil;

import app.AppContext;

import io.reactivex.disposables.Disposable;

/**
 * Each subscription made in registerObserver is added to mCompositeDisposable, which
 * super.removeObserver releases before the connector is disconnected.
 */
public class RemoteDesktopLogic extends BaseComponent {

    private static final String TAG = "RemoteDesktopLogic";
    /**
     * Minimum gap between key frame commands. For example, if one is sent at 10000 ms, a request
     * at 11500 ms is dropped and one at 12000 ms is sent.
     */
    private static final int KEY_FRAME_INTERVAL_MS = 2000;
    /**
     * How long a prepare request waits for its response before timeoutHandler stops the session.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Starts at 0, so the first key frame request always passes, because the current time in
     * milliseconds is far larger than 2000.
     */
    private long lastKeyFrameTime = 0;
    /**
     * Created lazily on the first prepare with config version 72 or above, then reused for later
     * prepares.
     */
    private MaxLoadsEvaluator maxLoadsEvaluator;

    /**
     * Obtained once at construction; every video connect, reconnect and disconnect in this class
     * goes through it.
     */
    private IRemoteDesktopConnector connector;

    public RemoteDesktopLogic() {
        connector = AppContext.getConnectionService().getRemoteDesktopConnector();
    }

    /**
     * Sends the long screen side as width and the short side as height, whatever the orientation.
     * For example, 1080x2400 and 2400x1080 both become width 2400, height 1080.
     */
    private void sendPrepareRequest() {
        WindowSize windowSize = new WindowSize();
        int size = Math.max(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        int size2 = Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        windowSize.setScreenWidth(size);
        windowSize.setScreenHeight(size2);
        
        if (AppContext.getAppService().getConfig().getVersion() >= 72) {
            if (maxLoadsEvaluator == null) {
                maxLoadsEvaluator = new MaxLoadsEvaluator(AppContext.getAppService().getContext());
            }
            // Started before the request is built because createRemoteDesktopRequest reads this
            // relay server's port into the relay config.
            AppContext.getConnectionService().getRelayServer().startServer();
            RemoteDesktopRequest request = createRemoteDesktopRequest(size, size2, maxLoadsEvaluator.evaluateMaxLoads());
            MessageUtil.sendMessage((byte) 4, (byte) 1, request);
        } else {
            // Configs below version 72 get only the bare WindowSize, with no relay configuration
            // or max-load estimate.
            MessageUtil.sendMessage((byte) 4, (byte) 1, windowSize);
        }
    }

    /**
     * Throttles key frame commands to one per KEY_FRAME_INTERVAL_MS; extra requests inside the
     * window are only logged.
     */
    private void requestKeyFrame() {
        long now = System.currentTimeMillis();
        if (now - lastKeyFrameTime < KEY_FRAME_INTERVAL_MS) {
            Logger.debug(TAG, "ignore key frame request");
            return;
        }

        // Updated only when a command is actually sent, so dropped requests do not push the window
        // further out.
        lastKeyFrameTime = now;
        Logger.debug(TAG, "send key frame");
        MessageUtil.sendCommand((byte) 4, (byte) 4);
    }

    /**
     * Expects "host:port"; the text before the first colon becomes the client IP and the text
     * after it the port, so "host:5000" gives ip "host" and port 5000. Without a colon the index 1
     * lookup throws, and a non-numeric port makes parseInt throw.
     */
    private void sendCastStartRequest(String address) {
        String ip = address.split(":")[0];
        int port = Integer.parseInt(address.split(":")[1]);
        CastStartRequest startRequest = new CastStartRequest();
        startRequest.setPort(port);
        startRequest.setClientIp(ip);
        MessageUtil.sendMessage((byte) 4, (byte) 2, startRequest);
    }

    /**
     * Stop is a bare command with no body, sent on the same channel 4 as the prepare and start
     * messages.
     */
    private void sendStopRequest() {
        MessageUtil.sendCommand((byte) 4, (byte) 3);
    }

    /**
     * Builds the relay description sent with a version 72+ prepare: local IP, relay server port,
     * max loads, gateway, WiFi6 flag and the current network's SSID, BSSID and ethernet flag.
     */
    @NonNull
    private static RemoteDesktopRequest createRemoteDesktopRequest(int width, int height, int maxLoads) {
        RelayConfig relayConfig = new RelayConfig(true);
        
        relayConfig.setRelayIp(CodecUtils2.getLocalIp());
        relayConfig.setRelayPort(AppContext.getConnectionService().getRelayServer().getServerPort());
        relayConfig.setMaxLoads(maxLoads);
        relayConfig.setGateway(DeviceUtils.getGatewayAddress());
        
        // Determine if WiFi6 is supported by the device
        boolean isWifi6Supported = Wifi6Detector.isWifi6Supported(AppContext.getAppService().getContext());
        relayConfig.setWifi6Support(isWifi6Supported);
        
        // Try to use the global network state first
        NetworkStateManager.NetworkState currentState = NetworkStateManager.getCurrentState();
        // The shared NetworkStateManager snapshot is preferred. When it is null, the same three
        // fields come from a fresh NetworkInfoCollector pass over the app context.
        if (currentState != null) {
            relayConfig.setWifiSsid(currentState.wifiSsid);
            relayConfig.setWifiBssid(currentState.wifiBssid);
            relayConfig.setEthernet(currentState.ethernet);
            Logger.debug(TAG, "Using global network state - Connected: " + currentState.connected + 
                      ", WiFi: " + currentState.wifi + ", Ethernet: " + currentState.ethernet + 
                      ", NetworkId: " + currentState.getNetworkId());
        } else {
            // Fall back to direct collection
            Logger.warn(TAG, "Global network state is null, falling back to direct collection");
            Context context = AppContext.getAppService().getContext();
            NetworkInfoCollector.NetworkDetails details = new NetworkInfoCollector(context).collectNetworkDetails();
            relayConfig.setWifiSsid(details.wifiSsid);
            relayConfig.setWifiBssid(details.wifiBssid);
            relayConfig.setEthernet(details.isEthernet);
        }
        
        Logger.debug(TAG, "Created RelayConfig - WiFi6 Support: " + isWifi6Supported + 
                  ", IP: " + relayConfig.getRelayIp() + 
                  ", Port: " + relayConfig.getRelayPort() + 
                  ", MaxLoads: " + maxLoads + 
                  ", WiFi SSID: " + relayConfig.getWifiSsid() + 
                  ", WiFi BSSID: " + relayConfig.getWifiBssid() + 
                  ", IsEthernet: " + relayConfig.isEthernet() +
                  ", NetworkIdentifier: " + relayConfig.getNetworkIdentifier());
        
        // Log detailed WiFi6 detection info if supported
        if (isWifi6Supported) {
            // The full diagnostics text is built and logged only when WiFi6 support was detected.
            Logger.debug(TAG, "WiFi6 Support Details:\n" + Wifi6Detector.buildWifiDiagnostics(AppContext.getAppService().getContext()));
        }
        
        RemoteDesktopRequest request = new RemoteDesktopRequest();
        request.setRelayConfig(relayConfig);
        request.setScreenWidth(width);
        request.setScreenHeight(height);
        return request;
    }

    /**
     * Result 1 is success: the video host is the message sender's host when the protocol version
     * is 380. Otherwise it is the response's videoIp, falling back to the sender host if that is
     * empty. The connector then connects to that host and the response's video port, and the
     * remote screen size goes to the mouse controller. The success path leaves timeout 274 queued;
     * it is cleared only when a cleanup-list action arrives.
     */
    private void handlePrepareResponse(com.renvivex.easiair.protocol.Message message) {
        RemoteDesktopResponse response = (RemoteDesktopResponse) message;
        if (response.getResultType() == 1) {
            Logger.debug(TAG, "remote desktop prepare response success, connectedType=" + AppContext.getConnectionService().getMessageSender().getProtocolVersion());
            String videoIp;
            if (AppContext.getConnectionService().getMessageSender().getProtocolVersion() == 380) {
                videoIp = AppContext.getConnectionService().getMessageSender().getHost();
            } else {
                videoIp = TextUtils.isEmpty(response.getVideoIp()) ? AppContext.getConnectionService().getMessageSender().getHost() : response.getVideoIp();
            }
            connector.connectToServer(videoIp, response.getVideoPort(), true);
            BaseAction action = new MouseControllerAction<>("MouseControllerLogic.action_remote_size");
            action.setParams(new PositionParams(response.getScreenWidth(), response.getScreenHeight()));
            RxBus.getInstance().post(action);
            return;
        }

        // This branch does not remove 274 itself. The out_of_limitation action it posts is in the
        // cleanup subscription's list, which removes it there.
        if (response.getResultType() == -101) {
            RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.out_of_limitation"));
        } else if (response.getResultType() == -102) {
            timeoutHandler.removeMessages(274);
            // Responses with message version below 2 get the generic fail action with the refuse
            // string. Version 2 and above get a distinct server-deny action.
            if (message.getVersion() < 2) {
                RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.fail", R.string.desktop_refuse));
            } else {
                RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.action_server_deny"));
            }
        } else if (response.getResultType() == -100) {
            timeoutHandler.removeMessages(274);
            RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.fail", R.string.desktop_failed));
        } else {
            timeoutHandler.removeMessages(274);
            // For any other result code, the response's fail reason text is shown when present. An
            // empty or null reason falls back to the unknown-failure string.
            String errorMsg = ((BaseResponse) message).getFailReason();
			if(TextUtils.isEmpty(errorMsg)) {
				RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.fail", R.string.unknown_failure));
			} else {
				RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.fail", errorMsg));
			}
        }
    }

    /**
     * Only reason 1 triggers a move. The connector is disconnected and then reconnected to the new
     * video address, both with flag false, while success and user stop use true. Other reasons are
     * ignored.
     */
    private void handleRedirect(RedirectMessage message) {
        if (message.getReason() == 1) {
            connector.disConnect(false);
            connector.connectToServer(message.getVideoIp(), message.getVideoPort(), false);
        }
    }

    /**
     * Adapter so the key frame subscription can use a method reference. The action itself is not
     * read; throttling happens in requestKeyFrame.
     */
    private void handleKeyFrameRequest(RemoteDesktopAction event) throws Exception {
        requestKeyFrame();
    }

    /**
     * Routes by command id: 101 prepare response, 103 server close with its type, 5 mark state, 6
     * mark mode with pen color in arg1, and 104 redirect. Other ids are dropped. Each cast relies
     * on the id matching the message class.
     */
    private void dispatchMessage(com.renvivex.easiair.protocol.Message message) {
        BaseAction action;
        switch (message.getCommandId()) {
            case 101:
                handlePrepareResponse(message);
                break;
            case 103:
                RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.action_server_close", ((CloseBaseResponse) message).getType()));
                break;
            case 5:
                MarkStateMessage stateMessage = (MarkStateMessage) message;
                action = new RemoteDesktopAction<>("RemoteDesktopLogic.action_mark_state");
                action.setObj(stateMessage.getState());
                RxBus.getInstance().post(action);
                break;
            case 6:
                MarkModeMessage modeMessage = (MarkModeMessage) message;
                action = new RemoteDesktopAction<>("RemoteDesktopLogic.action_mark_mode");
                action.setObj(modeMessage.getMode());
                action.setArg1(modeMessage.getPenColor());
                RxBus.getInstance().post(action);
                break;
            case 104:
                handleRedirect((RedirectMessage) message);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerObserver() {
        Disposable prepareObservable =
            createDefaultObservable(RemoteDesktopAction.class, new String[]{"RemoteDesktopLogic.prepare_request"})
                .subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        sendPrepareRequest();
                        // The prepare is sent first, and the timeout is armed afterwards only when
                        // the config does not ask to skip it. When skipped, a missing response
                        // never stops the session.
                        if (!AppContext.getInstance().getConfig().shouldSkipTimeout()) {
                            timeoutHandler.sendEmptyMessageDelayed(274, TIMEOUT_MS);
                        }
                    }
                });
        mCompositeDisposable.add(prepareObservable);

        Disposable startObservable =
            createDefaultObservable(RemoteDesktopAction.class, new String[]{"RemoteDesktopLogic.start_request"})
                .subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        // arg2 carries the "host:port" string parsed by sendCastStartRequest.
                        sendCastStartRequest(action.getArg2());
                    }
                });
        mCompositeDisposable.add(startObservable);

        Disposable stopObservable =
            createDefaultObservable(RemoteDesktopAction.class, new String[]{"RemoteDesktopLogic.stop_request"})
                .subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        // The local video connection is closed before the stop command is sent to
                        // the remote side.
                        connector.disConnect(true);
                        sendStopRequest();
                    }
                });
        mCompositeDisposable.add(stopObservable);

        Disposable messageObservable =
            createDefaultObservable(RemoteDesktopAction.class, new String[]{"RemoteDesktopLogic.action_receive"})
                .subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        onMessageReceived(action.getMessage());
                    }
                });
        mCompositeDisposable.add(messageObservable);

        Disposable keyFrameObservable =
            createDefaultObservable(RemoteDesktopAction.class, new String[]{"RemoteDesktopLogic.request_key_frame"})
                .subscribe(this::handleKeyFrameRequest);
        mCompositeDisposable.add(keyFrameObservable);

        // Any of these ends the wait for the prepare response
        Disposable cleanupObservable =
            createDefaultObservable(RemoteDesktopAction.class, new String[]{
                "RemoteDesktopLogic.quit",
                "RemoteDesktopLogic.keyboard",
                "RemoteDesktopLogic.out_of_limitation",
                "RemoteDesktopLogic.timeout",
                "RemoteDesktopLogic.success"})
                .subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        // Removing a message that is not queued does nothing, so repeated cleanup
                        // actions are harmless.
                        timeoutHandler.removeMessages(274);
                    }
                });
        mCompositeDisposable.add(cleanupObservable);
    }

    /**
     * Single entry point for bus-delivered protocol messages; all routing happens in
     * dispatchMessage.
     */
    private void onMessageReceived(com.renvivex.easiair.protocol.Message message) {
        dispatchMessage(message);
    }

    /**
     * Subscriptions are released first, and the video connection is then closed with the same flag
     * the user stop path uses.
     */
    @Override
    public void removeObserver() {
        super.removeObserver();
        connector.disConnect(true);
    }

    /**
     * Runs on the main looper, so the timeout fires there regardless of which thread armed it. On
     * message 274 it sends stop, disconnects and posts the timeout action, which also reaches the
     * cleanup subscription. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (message.what == 274) {
                sendStopRequest();
                connector.disConnect(true);
                RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.timeout"));
            }
            return false;
        }
    });
    
    /**
     * Runs WiFi6 detection test and logs the results
     */
    public static void runWifi6Detection() {
        // Any exception from detection or diagnostics is logged rather than thrown, so callers
        // need no error handling.
        try {
            Context context = AppContext.getAppService().getContext();
            boolean isWifi6 = Wifi6Detector.isWifi6Supported(context);
            String details = Wifi6Detector.buildWifiDiagnostics(context);
            Logger.debug(TAG, "=== WiFi6 Detection Test Results ===");
            Logger.debug(TAG, "WiFi6 Support: " + isWifi6);
            Logger.debug(TAG, "Detailed Information:\n" + details);
            Logger.debug(TAG, "=====================================");
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Error during WiFi6 detection test", e);
        }
    }
}
