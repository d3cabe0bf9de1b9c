/*
 * Connects the audio/video bus actions to the media-cast connection. The constructor subscribes to
 * a fixed set of AVAction names on RxBus. Most of them become protocol messages sent through the
 * connection service's MessageSender, and each outgoing action is stored in pendingActions under
 * the message's sequence number. Replies arrive as "AVLogic.action_receive" actions. Some command
 * ids are handled directly; all others are matched back to their pending action by sequence, and
 * the outcome is posted onto the bus. The class also drives a Venom client and the
 * "AVActivity/server" HTTP server, and removeObserver tears all of this down.
 */
package com.renvivex.swstclient.module.av.logic;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.media.MediaIdentify;
import com.renvivex.easiair.protocol.media.MediaPlayTime;
import com.renvivex.easiair.protocol.media.MediaProgress;
import com.renvivex.easiair.protocol.media.MediaTransformRequest;
import com.renvivex.easiair.protocol.media.MediaVolumn;
import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.AVAction;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.log.loglib.Logger;
import com.renvivex.venom.IVenomClientObserver;
import com.renvivex.venom.Venom;
import com.renvivex.swstclient.module.base.api.network.MessageSender;
import app.AppContext;

import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AvLogic implements ObserverLifecycle {
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";

    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 0;

    /**
     * Shared by every instance. Within this class they are only reset, in stopServer and
     * removeObserver.
     */
    public static boolean transmitting;
    public static int retryCount;
    public static int errorCount;

    private static final String TAG = "com.renvivex.swstclient.module.av.logic.a";

    private Venom venom;
    private ByteBuffer venomBuffer;
    private VideoInfo videoInfo;
    private AudioInfo audioInfo;
    /**
     * Maps a message sequence number to the action that is waiting for its reply. It is set to
     * null by removeObserver, so no request may be sent after teardown.
     */
    private ConcurrentHashMap<Integer, AVAction> pendingActions;
    /**
     * URL of the latest transmission with one leading slash removed. Incoming play-time and
     * identify messages are ignored unless their video id equals it.
     */
    private String playUrl;

    private Disposable subscription;

    public AvLogic() {
        registerObserver();
        pendingActions = new ConcurrentHashMap<>();
    }

    /**
     * Only transmission, play and progress-change successes post a "_response" action with
     * SUCCESS. For a transmission, a play command goes out before the response is posted, so a
     * successful transmission starts playback by itself, and that play reply later produces
     * "AVLogic.action_av_play_response". Successes of stop and change-volume post nothing.
     */
    private void sendSuccessResponse(AVAction action) {
        String actionStr = action.getAction();
        if (actionStr.equals("AVLogic.action_av_transmission")) {
            // 传输成功后再发送播放命令
            sendPlayRequest(new AVAction("AVLogic.action_av_play"));

            AVAction response = new AVAction(action.getAction() + "_response",
                    AvLogic.SUCCESS);
            RxBus.getInstance().post(response);
        } else if (actionStr.equals("AVLogic.action_av_play") || actionStr.equals(
                "AVLogic.action_av_progress_change")) {
            AVAction response =
                    new AVAction(action.getAction() + "_response", AvLogic.SUCCESS);
            RxBus.getInstance().post(response);
        }
    }

    private void sendStopRequest(AVAction action) {
        sendCommand(action, (byte) 6);
    }

    private void sendPlayRequest(AVAction action) {
        sendCommand(action, (byte) 7);
    }

    /**
     * Stops and then releases the current client buffer, and drops venom so the next initVenom
     * builds a new instance.
     */
    private void releaseVenom() {
        Logger.debug(TAG, "releaseVenom");
        if (venom != null) {
            venom.stopClient(venomBuffer);
            venom.releaseClient(venomBuffer);
            venom = null;
        }
    }


    private void sendRequestLcxIp(AVAction action) {
        sendCommand(action, (byte) 15);
    }

    private void saveAvInfo(Object obj) {
        if (obj != null) {
            if (obj instanceof VideoInfo) {
                videoInfo = (VideoInfo) obj;
            } else if (obj instanceof AudioInfo) {
                audioInfo = (AudioInfo) obj;
            }
        }
    }

    /**
     * Used for commands that carry no payload: a bare Message with only the header filled by
     * sendMessage.
     */
    private void sendCommand(AVAction action, byte commandId) {
        Message message = new Message();
        sendMessage(action, commandId, message);
    }

    /**
     * The number from nextRetryCount serves both as the pendingActions key and as the message
     * sequence, so a reply carrying the same sequence finds its action. The action is registered
     * before sending, so even an immediate reply can be matched.
     */
    private void sendMessage(AVAction action, byte commandId, Message message) {
        MessageSender sender = AppContext.getConnectionService().getMessageSender();
        message.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        int sequence = sender.nextRetryCount();

        pendingActions.put(sequence, action);
        message.setSequence(sequence);
        message.setCommandType((byte) ProtocolConstant.VideoCast.COMMAND_TYPE_MEDIA_CAST);
        message.setCommandId(commandId);
        sender.sendMessage(message);
    }

    /**
     * Always calls initVenom first, which creates a fresh client buffer. It then connects that
     * buffer to the server address and port taken from the response. The local device address is
     * formatted by CodecUtils2, and type is the arg1 of the start-venom action.
     */
    private void startVenom(LcxServerResponse response, int type) {
        Logger.debug(TAG, "startVenom: " + response.toString());
        initVenom();
        String address = DeviceUtils.getLocalAddress();
        String localHost = CodecUtils2.formatAddress(address);
        venom.startClient(venomBuffer, response.getLcxServerIp(), response.getLcxServerPort(),
                localHost, type, 5000);
    }

    /**
     * Acts only when a server is registered under "AVActivity/server" and is alive. With bind
     * types other than 1 or 2 the server keeps running and transmitting is left as it was.
     */
    private void stopServer() {
        IHttpServer server = AppContext.getHttpService().getServer("AVActivity/server");
        if (server != null && server.isAlive()) {
            // 如果HTTPserver在启动时是绑定到文件才停，如果是网络文件就不停了
            boolean bindFile =
                    (1 == server.getBindFileType() || 2 == server
                            .getBindFileType());
            if (bindFile) {
                server.stopServer();
                AvLogic.transmitting = false;
            }
        }
    }

    /**
     * Stops the connection but keeps venom and its buffer, unlike releaseVenom.
     */
    private void stopVenom() {
        Logger.debug(TAG, "stopVenom");
        if (venom != null) {
            venom.stopClient(venomBuffer);
        }
    }

    // 参数依次为：端口、文件路径、类型、地址、宽、高
    private void sendTransmissionRequest(AVAction action, Object... objects) {
        // objects needs at least four entries, six for video, with the types implied by the casts;
        // a wrong type throws ClassCastException. Example: path "/sdcard/a.mp4" gives the name
        // "a.mp4", and a path without '/' is used whole because lastIndexOf returns -1. objects[2]
        // equal to 1 selects video; any other value selects audio.
        final String videoPath = (String) objects[1];
        final String videoName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
        Logger.debug(TAG, "transmission: " + videoName + ", url: " + objects[3] + ":" + objects[0]);
        int type = (int) objects[2] == 1 ? TYPE_VIDEO : TYPE_AUDIO;

        MediaTransformRequest request = new MediaTransformRequest();
        request.setPort((int) objects[0]);
        String url = (String) objects[3];
        // For example, "/live/1" becomes "live/1". Only one leading slash is removed.
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        playUrl = url;
        Logger.debug(TAG, "final url: " + url);
        request.setUri(url);
        request.setName(videoName);
        request.setType(type);
        // Width and height are read only for video, so audio callers may pass just four entries.
        if (type == TYPE_VIDEO) {
            request.setWidth((int) objects[4]);
            request.setHeight((int) objects[5]);
        }
        sendMessage(action, (byte) 1, request);

    }

    /**
     * Command ids known to handleCommandId are consumed first, whatever their sequence, and never
     * remove a pending entry. Any other reply is looked up by a linear scan of pendingActions. The
     * matched entry is handled and then removed, so a duplicate reply is only logged. If the map
     * is empty, or the last entry does not match, the message is logged as unknown.
     */
    private void dispatchResponse(AVAction action, Message message) {
        if (handleCommandId(action, message)) {
            return;
        }
        int sequence = message.getSequence();
        Iterator<Map.Entry<Integer, AVAction>> iterator = pendingActions.entrySet()
                .iterator();
        if (!iterator.hasNext()) {
            Logger.debug(TAG, "can't find message :" + message.toString());
        }
        for (; iterator.hasNext(); ) {
            Map.Entry<Integer, AVAction> entry = iterator.next();
            int key = entry.getKey();
            if (key == sequence) {
                handleResult(entry.getValue(), message);
                iterator.remove();
                return;
            } else if (!iterator.hasNext()) {
                Logger.debug(TAG, "can't find message :" + message.toString());
            }
        }

    }

    /**
     * Stops the Venom connection and sends command 14. clearPending then also removes the entry
     * just registered for command 14, so its reply finds no pending action and is only logged.
     */
    private void changeUrl(AVAction action) {
        Logger.debug(TAG, "changeUrl");
        stopVenom();

        sendCommand(action, (byte) 14);
        clearPending();
    }

    private void sendProgress(AVAction action, double progress) {
        MediaProgress request = new MediaProgress();
        request.setProgress(progress);
        sendMessage(action, (byte) 3, request);
    }

    /**
     * The action's arg1 is sent as a volume increment, not as an absolute level.
     */
    private void sendVolume(AVAction action, int volume) {
        MediaVolumn request = new MediaVolumn();
        request.setIncrement(volume);
        sendMessage(action, (byte) 4, request);
    }

    /**
     * The null check matters because removeObserver sets the map to null.
     */
    private void clearPending() {
        // 清除待回复队列
        if (pendingActions != null) {
            pendingActions.clear();
        }
    }

    /**
     * Serves both exit and finish-exit. As in changeUrl, the pending entry for command 8 is
     * cleared straight away, so its reply is never matched.
     */
    private void stopAndClear(AVAction action) {
        stopServer();
        sendCommand(action, (byte) 8);
        clearPending();
    }

    private void handlePlayTime(Message message) {
        // 只对当前在播视频的时间做回复
        MediaPlayTime time = (MediaPlayTime) message;
        if (playUrl != null && playUrl.equals(time.getVideoId())) {
            RxBus.getInstance().post(new AVAction("AVLogic.action_get_play_time", time.getPlayTime()));
        }
    }

    /**
     * Reuses an existing Venom instance but creates a new client buffer on every call. The
     * observer posts "AVLogic.action_av_start_venom_finish" only on connect; a disconnect is only
     * logged.
     */
    private void initVenom() {
        Logger.debug(TAG, "initVenom");
        if (venom == null) {
            venom = new Venom();
        }
        venomBuffer = venom.createClient();
        venom.setClientObserver(venomBuffer, new IVenomClientObserver() {
            @Override
            public void onConnectStateCallback(boolean connected) {
                Logger.debug(TAG, "onConnectStateCallback: " + connected);
                if (connected) {
                    RxBus.getInstance().post(new AVAction("AVLogic.action_av_start_venom_finish"));
                }
            }
        });
    }

    /**
     * The message must be a MediaIdentify. If either id is empty the result is false, so messages
     * arriving before any transmission are not treated as current.
     */
    private boolean isCurrentVideo(Message message) {
        MediaIdentify identify = (MediaIdentify) message;
        if (TextUtils.isEmpty(identify.getVideoId()) || TextUtils.isEmpty(playUrl)) {
            return false;
        }
        return playUrl.equals(identify.getVideoId());
    }

    /**
     * A transmission failure carries errorType in arg1, FAILED in arg2 and the reason in obj. Play
     * and progress failures use the constructor form, which drops the reason. Other actions post
     * nothing.
     */
    private void sendFailure(AVAction action, int errorType, String reason) {
        String actionStr = action.getAction();
        if (actionStr.equals("AVLogic.action_av_transmission")) {
            AVAction response =
                    new AVAction(action.getAction() + "_response");
            response.setArg1(errorType);
            response.setArg2(AvLogic.FAILED);
            response.setObj(reason);
            RxBus.getInstance().post(response);
        } else if (actionStr.equals("AVLogic.action_av_play") || actionStr.equals(
                "AVLogic.action_av_progress_change")) {
            AVAction response =
                    new AVAction(action.getAction() + "_response", errorType,
                            AvLogic.FAILED);
            RxBus.getInstance().post(response);
        }
    }

    // 已处理的命令码返回true，否则返回false
    private boolean handleCommandId(AVAction action, Message message) {
        // action is the "AVLogic.action_receive" action, so the "_response" names built here
        // become "AVLogic.action_receive_response". Each case returns true even when the video id
        // does not match, so those messages never reach the sequence lookup.
        switch (message.getCommandId()) {
            case 110:
                if (isCurrentVideo(message)) {
                    RxBus.getInstance().post(new AVAction("AVLogic.server_error"));
                }

                return true;
            case 115:
                AVAction response = new AVAction(action.getAction() + "_response",
                        message);
                RxBus.getInstance().post(response);
                return true;

            case 102:
                handlePlayTime(message);
                return true;

            case 109: {
                if (isCurrentVideo(message)) {
                    // Version 1 messages post finish_exit, which this class observes itself, so
                    // they end in stopAndClear. Newer versions hand the message to subscribers
                    // instead.
                    if (message.getVersion() < 2) {
                        RxBus.getInstance().post(new AVAction("AVLogic.action_av_finish_exit"));
                    } else {
                        AVAction action1 = new AVAction(action.getAction() + "_response",
                                message);
                        RxBus.getInstance().post(action1);
                    }
                }

                return true;
            }
            case 113:
                // Tears this object down from inside its own subscriber callback and detaches it
                // from AVActivity. No further bus actions reach it afterwards.
                stopServer();
                AVAction exitAction =
                        new AVAction("AVLogic.server_exit",
                                ((CloseBaseResponse) message).getType());
                RxBus.getInstance().post(exitAction);
                removeObserver();
                AVActivity.avLogic = null;
                return true;

            case 111:
            case 112:
                if (isCurrentVideo(message)) {
                    AVAction matchedResponse =
                            new AVAction(action.getAction() + "_response", message);
                    RxBus.getInstance().post(matchedResponse);
                }
                return true;
        }
        return false;
    }

    /**
     * Only replies to these five actions are interpreted; replies to other pending actions are
     * removed without effect. The message must be a BaseResponse. Result codes -120, -102, -101
     * and -100 go to sendFailure, and 1 goes to sendSuccessResponse. Any other code posts
     * "AVLogic.action_av_failed" with the server's reason, or the localized unknown-failure text
     * when the reason is empty.
     */
    private void handleResult(AVAction action, Message message) {
        String actionStr = action.getAction();
        if (actionStr.equals("AVLogic.action_av_transmission") || actionStr.equals(
                "AVLogic.action_av_play") || actionStr.equals(
                        "AVLogic.action_av_stop") || actionStr.equals(
                                "AVLogic.action_av_progress_change") || actionStr.equals(
                                        "AVLogic.action_av_change_volume")) {
            BaseResponse response = (BaseResponse) message;
            switch (response.getResultType()) {
                case -120:
                case -102:
                case -101:
                case -100:
                    sendFailure(action, response.getResultType(), response.getFailReason());
                    break;
                case 1:
                    sendSuccessResponse(action);
                    break;
                default:
                    if (TextUtils.isEmpty(response.getFailReason())) {
                        RxBus.getInstance().post(new AVAction("AVLogic.action_av_failed",
                                AppContext.getAppService().getContext().getString(R.string.unknown_failure)));
                    } else {
                        RxBus.getInstance().post(
                                new AVAction("AVLogic.action_av_failed", response.getFailReason()));
                    }
                    break;
            }
        }
    }

    @Override
    public void registerObserver() {
        // filter
        final String[] values = new String[]{
            "AVLogic.action_av_start_venom",
            "AVLogic.action_save_avinfo",
            "AVLogic.action_av_change_volume",
            "AVLogic.action_get_videoinfo",
            "AVLogic.action_get_audioinfo",
            "AVLogic.action_av_request_lcx_ip",
            "AVLogic.action_receive",
            "AVLogic.action_av_progress_change",
            "AVLogic.action_av_transmission",
            "AVLogic.action_av_play",
            "AVLogic.action_av_stop",
            "AVLogic.action_av_exit",
            "AVLogic.action_av_change_url",
            "AVLogic.action_av_playing",
            "AVLogic.action_av_finish_exit",
        };

        // subscribe
        subscription = RxBus.observableOfActions(AVAction.class, values)
                .subscribe(new Consumer<AVAction>() {
                    @Override
                    public void accept(AVAction action) throws Exception {
                        String actionStr = action.getAction();
                        switch (actionStr) {
                            case "AVLogic.action_av_transmission":
                                // obj must be an Object[] in the order described on
                                // sendTransmissionRequest: port, path, type, address, width,
                                // height.
                                Object[] object = (Object[]) action.getObj();
                                sendTransmissionRequest(action, object);
                                break;

                            case "AVLogic.action_receive":
                                dispatchResponse(action, action.getMessage());
                                break;
                            case "AVLogic.action_av_finish_exit":
                                stopAndClear(action);
                                break;

                            case "AVLogic.action_av_change_url":
                                changeUrl(action);
                                break;

                            case "AVLogic.action_save_avinfo":
                                saveAvInfo(action.getObj());
                                break;

                            case "AVLogic.action_av_progress_change":
                                // obj must be a boxed Double; anything else fails the cast.
                                sendProgress(action, (double) action.getObj());
                                break;
                            case "AVLogic.action_av_start_venom":
                                startVenom((LcxServerResponse) action.getMessage(), action.getArg1());
                                break;

                            case "AVLogic.action_av_request_lcx_ip":
                                sendRequestLcxIp(action);
                                break;
                            case "AVLogic.action_get_videoinfo":
                                // Replies with the most recently saved info, which is null if none
                                // has been saved.
                                AVAction videoAction = new AVAction(
                                        "AVLogic.action_get_videoinfo_response");
                                videoAction.setObj(videoInfo);
                                RxBus.getInstance().post(videoAction);
                                break;

                            case "AVLogic.action_get_audioinfo":
                                AVAction audioAction = new AVAction(
                                        "AVLogic.action_get_audioinfo_response");
                                audioAction.setObj(audioInfo);
                                RxBus.getInstance().post(audioAction);
                                break;
                            case "AVLogic.action_av_exit":
                                stopAndClear(action);
                                break;

                            case "AVLogic.action_av_stop":
                                sendStopRequest(action);
                                break;


                            case "AVLogic.action_av_play":
                                sendPlayRequest(action);
                                break;

                            case "AVLogic.action_av_change_volume":
                                sendVolume(action, action.getArg1());
                                break;

                        }
                    }
                });
    }

    @Override
    public void removeObserver() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        subscription = null;

        if (pendingActions != null) {
            pendingActions.clear();
        }

        releaseVenom();
        pendingActions = null;
        DeviceUtils.reset();
        AppContext.getHttpService().removeServer("AVActivity/server");
        AvLogic.transmitting = false;
        AvLogic.retryCount = 0;
        AvLogic.errorCount = 0;
    }

}
