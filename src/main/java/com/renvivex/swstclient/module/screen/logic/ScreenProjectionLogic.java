/*
 * Drives the client side of a screen-sharing session over the message channel. It sends the start
 * request and reacts to the server's ScreenShareResponse by opening or closing the video, audio
 * and optional ctcp connections. It also tracks the remote screen size that encode-change messages
 * report. Work arrives as ScreenAction events on RxBus, and registerObserver maps each one to a
 * start, deny, window-direction or ctcp-control step. shareResponse, remoteWidth and remoteHeight
 * are shared state read by startCtcpConnector, which does nothing until a successful response has
 * been stored.
 */
package com.renvivex.swstclient.module.screen.logic;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;
import android.util.Size;

import com.talretec.libdatastore.LocalDataManager;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.screen.AudioParams;
import com.renvivex.easiair.protocol.screen.DesireEncodeParams;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.easiair.protocol.screen.VideoParams;
import com.renvivex.libscreencamera.utils.CodecUtils;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.base.logic.BaseVideoStreamLogic;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.screen.MirrorRecorder;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.helper.ScreenUtil;

import com.renvivex.libscreencamera.base.Dimension;
import com.renvivex.swstclient.module.base.api.network.Connector;
import com.renvivex.swstclient.module.base.api.network.CtcpConnection;

import app.AppContext;

import io.reactivex.disposables.Disposable;

public class ScreenProjectionLogic extends BaseVideoStreamLogic  {


    /**
     * Result type of an accepted share request; every other value in handleStreamMessage closes
     * all connectors and posts a failure-type action.
     */
    public static final int RESULT_SUCCESS = 1;

    /**
     * Remote screen size from the last DesireEncodeParams or WindowSize message; it stays 0 until
     * one arrives and is read by getEncodeSize.
     */
    private int remoteWidth;
    private int remoteHeight;

    /**
     * Last successful response, holding the ctcp port and protocol version that startCtcpConnector
     * needs; it stays null until the first success.
     */
    private ScreenShareResponse shareResponse;

    /**
     * The video and audio connectors are fetched once, when the logic is created, and reused for
     * every session, whereas the ctcp connector is created on start and nulled on stop.
     */
    private Connector videoConnector = AppContext.getConnectorFactory().getVideoConnector();
    private Connector audioConnector = AppContext.getConnectorFactory().getAudioConnector();
    private CtcpConnection ctcpConnector;


    /**
     * Sends the client's orientation and screen size as a ScreenShareWindowDirection message; it
     * is called after the connection succeeds and on each direction-change action.
     */
    private void sendWindowDirection(int orientation, int screenWidth, int screenHeight) {
        ScreenShareWindowDirection direction = new ScreenShareWindowDirection();
        direction.setOrientation(orientation);
        direction.setScreenWidth(screenWidth);
        direction.setScreenHeight(screenHeight);
        AppContext.getMessageSender().sendMessage((byte) 6, (byte) 4, direction);
    }

    @Override
    protected void handleStreamMessage(Message message) {

        ScreenShareResponse response = (ScreenShareResponse) message;
        int resultType = response.getResultType();
        switch (resultType) {
            case RESULT_SUCCESS:
                // The last flag depends on whether the server message's version is supported,
                // while the audio link always passes false.
                videoConnector.connectToServer(response.getVideoPort(), 1,
                        AppStoreUtil.isVersionCodeSupported(message.getVersion()));
                audioConnector.connectToServer(response.getAudioPort(), 4, false);
                // Stored before startCtcpConnector runs, because that method returns early while
                // shareResponse is null and reads its ctcp port and version.
                shareResponse = response;
                // Only clarity option 4 uses the ctcp connector, so it starts here when that
                // option is saved, or when it is the config default and nothing is saved.
                int clarityOption = LocalDataManager.INSTANCE.readInt("key_clarity_option",
                        AppContext.getApp().getConfig().getDefaultClarityOption());
                if (clarityOption == 4) {
                    startCtcpConnector();
                }
                RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_response_success"));
                break;
            case -100:
                videoConnector.disconnect();
                audioConnector.disconnect();
                stopCtcpConnector();
                RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_response_failure"));
                break;
            case -101:
                videoConnector.disconnect();
                audioConnector.disconnect();
                stopCtcpConnector();
                RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_response_out_of_range"));
                break;
            case -102:
                videoConnector.disconnect();
                audioConnector.disconnect();
                stopCtcpConnector();
                RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_server_deny"));
                break;
            case -103:
                videoConnector.disconnect();
                audioConnector.disconnect();
                stopCtcpConnector();
                RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_server_not_active"));
                break;
            default:
                videoConnector.disconnect();
                audioConnector.disconnect();
                stopCtcpConnector();
                // Unknown result codes use the server's own reason text, or the localized
                // unknown-failure string when that text is null or empty, so the posted action
                // always carries a reason.
                final String failReason = response.getFailReason();
                ScreenAction action = new ScreenAction("ScreenProjectionLogic.action_response_failure");
                if (TextUtils.isEmpty(failReason)) {
                    action.setReason(AppContext.getApp().getContext().getString(R.string.unknown_failure));
                } else {
                    action.setReason(failReason);
                }
                RxBus.getInstance().post(action);
                break;
        }
    }

    /**
     * After the base class handles the change, keeps the remote size for later ctcp encode bounds;
     * a message of any other type leaves the previous size unchanged.
     */
    @Override
    protected void handleEncodeChange(Message message) {
        super.handleEncodeChange(message);
        if (message instanceof DesireEncodeParams) {
            DesireEncodeParams desireEncodeParams = (DesireEncodeParams) message;
            remoteWidth = desireEncodeParams.getScreenWidth();
            remoteHeight = desireEncodeParams.getScreenHeight();
        } else if (message instanceof WindowSize) {
            WindowSize windowSize = (WindowSize) message;
            remoteWidth = windowSize.getScreenWidth();
            remoteHeight = windowSize.getScreenHeight();
        }
        Logger.debug(TAG, "onHandleChangeResolution mRemoteWidth: " + remoteWidth + " mRemoteHeight: " + remoteHeight);
    }


    /**
     * Subscribes to each ScreenAction name this logic serves and adds every Disposable to the
     * inherited mCompositeDisposable.
     */
    @Override
    public void registerObserver() {
        Disposable stopSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_exit"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction screenAction) throws Exception {
                        stopVideoStream();
                    }
                });
        mCompositeDisposable.add(stopSub);

        // Messages carried inside an action are passed to the inherited handlePackage.
        Disposable receiveSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_receive"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction action) throws Exception {
                        Message message = action.getMessage();
                        handlePackage(message);
                    }
                });
        mCompositeDisposable.add(receiveSub);

        // Unlike the other subscriptions, this one is wrapped with RxBus.wrapConsumer, and it
        // reads orientation and size from the action's ScreenParams.
        Disposable changeDirectionSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_change_direction"})
                .subscribe(RxBus.wrapConsumer(new Consumer<ScreenAction<ScreenParams>>() {
                    @Override
                    public void accept(ScreenAction<ScreenParams> action) throws Exception {
                        ScreenParams params = action.getParams();
                        sendWindowDirection(params.getOrientation(), params.getScreenWidth(), params.getScreenHeight());
                    }
                }));
        mCompositeDisposable.add(changeDirectionSub);

        // Once connected, reports orientation 1 with the cached device screen size before any
        // direction change arrives.
        Disposable connectSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_connect_success"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction action) throws Exception {
                        sendWindowDirection(1, DeviceUtils.getCachedScreenWidth(),
                                DeviceUtils.getCachedScreenHeight());
                    }
                });
        mCompositeDisposable.add(connectSub);

        Disposable startSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_start"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction action) throws Exception {
                        sendStartCommand(action.getAuthorizeMode(), action.isSupportAudio(), action.isAdtsEnabled());
                    }
                });
        mCompositeDisposable.add(startSub);

        // A failed start is turned into the base logic's server-exit action instead of being
        // handled here.
        Disposable startFailSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_start_fail"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction action) throws Exception {
                        RxBus.getInstance().post(new ServerExitAction("BaseVideoStreamLogic.action_server_exit"));
                    }
                });
        mCompositeDisposable.add(startFailSub);

        Disposable screenDenySub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_client_screen_deny"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction action) throws Exception {
                        sendScreenDenyCommand();
                    }
                });
        mCompositeDisposable.add(screenDenySub);

        Disposable previewDenySub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.action_client_preview_deny"})
                .subscribe(new Consumer<ScreenAction>() {
                    @Override
                    public void accept(ScreenAction action) throws Exception {
                        sendPreviewDenyCommand();
                    }
                });
        mCompositeDisposable.add(previewDenySub);

        // Starts or stops the ctcp connector on demand; ScreenMirroringView posts this when the
        // clarity option moves to or away from 4.
        Disposable controlCtcpSub = createDefaultObservable(ScreenAction.class, new String[]{"ScreenProjectionLogic.control_ctcp_connector"})
                .subscribe(action -> handleCtcpControl(action));
        mCompositeDisposable.add(controlCtcpSub);
    }

    /**
     * The action's object must be a Boolean: true opens the ctcp link and false closes it.
     */
    private void handleCtcpControl(ScreenAction action) throws Exception {
        boolean connect = (boolean) action.getObj();
        if (connect) {
            startCtcpConnector();
        } else {
            stopCtcpConnector();
        }
    }

    /**
     * After the inherited cleanup, closes all three connections so none outlives the observers.
     */
    @Override
    public void removeObserver() {
        super.removeObserver();
        videoConnector.disconnect();
        audioConnector.disconnect();
        stopCtcpConnector();
    }

    /**
     * Sends a command with no body; the preview-deny variant below differs only in its subtype
     * byte.
     */
    private void sendScreenDenyCommand() {
        AppContext.getMessageSender().sendCommand((byte) 6,
                (byte) 1);
    }

    private void sendPreviewDenyCommand() {
        AppContext.getMessageSender().sendCommand((byte) 6,
                (byte) 10);
    }


    /**
     * Builds the start request. Audio params are added only when the configured protocol version
     * is at least 64, and video params only from 72. For example, version 70 sends audio params
     * but no video params, and version 60 sends neither.
     */
    private void sendStartCommand(int authorizeMode, boolean supportAudio, boolean enableAdts) {
        ScreenShareRequest request = new ScreenShareRequest();
        request.setAuthorizeMode(authorizeMode);
        request.setSupportAudio(supportAudio);
        request.setDisplayMode(0);
        int version = AppContext.getApp().getConfig().getVersion();
        Logger.debug(TAG, "protocolVersion: " + version);
        if (version >= 64) {
            AudioParams audioParams = new AudioParams();
            audioParams.setCodec(11);
            // Fixed audio description of 44100 Hz and two channels, with the ADTS flag taken from
            // the start action.
            audioParams.setSampleRate(44100);
            audioParams.setChannel(2);
            audioParams.setAdtsEnabled(enableAdts);
            request.setAudio(audioParams);
        }
        if (version >= 72) {
            VideoParams videoParams = new VideoParams();
            videoParams.setWidth(DeviceUtils.getCachedScreenWidth());
            videoParams.setHeight(DeviceUtils.getCachedScreenHeight());
            request.setVideo(videoParams);
        }
        // Recorded just before the request is sent.
        MirrorRecorder.INSTANCE.recordSendStartCommand();
        AppContext.getMessageSender().sendMessage((byte) 6,
                (byte) 2, request);
    }


    @Override
    protected byte getStreamType() {
        return 6;
    }

    /**
     * Computes the ctcp encode bounds in three steps: fit the remote size into the local screen
     * box, cap the result with scaleToLimit at 1080, then fit the capped size into the screen box
     * again. If no encode-change message has arrived yet, the remote size passed in is 0 x 0.
     */
    private Dimension getEncodeSize() {
        Size screenSize = ScreenUtil.computeScreenSize();
        int encodeWidth = remoteWidth;
        int encodeHeight = remoteHeight;

        Dimension optimalSize = CodecUtils.fitToBox(screenSize.getWidth(),
                screenSize.getHeight(), encodeWidth, encodeHeight);

        Dimension compressSize = CodecUtils.scaleToLimit(optimalSize.width, optimalSize.height, 1080);
        Dimension finalSize = CodecUtils.fitToBox(screenSize.getWidth(),
                screenSize.getHeight(), compressSize.width, compressSize.height);
        Logger.debug(TAG, "getEncodeSize optimalSize:" + optimalSize + " compressSize:" + compressSize + " finalSize:" + finalSize);
        return finalSize;
    }

    /**
     * Opens the ctcp link on the port from the stored response; without a stored response it only
     * logs a warning. The factory's main connector type is set from the response version before
     * the main connector is fetched.
     */
    private void startCtcpConnector() {
        Logger.debug(TAG, "startCtcpConnector");
        if (shareResponse == null) {
            Logger.warn(TAG, "Last ScreenShareResponse was null");
            return;
        }
        Dimension encodeBounds = getEncodeSize();

        int protocolVersion = shareResponse.getVersion();
        AppContext.getConnectorFactory().setMainConnectorType(protocolVersion);
        ctcpConnector = AppContext.getConnectorFactory().getMainConnector();
        ctcpConnector.connectToServer(shareResponse.getCtcpPort(), 6, encodeBounds.width, encodeBounds.height);
    }

    /**
     * Nulling the field makes repeated calls no-ops. That matters because every failure branch,
     * ctcp control and removeObserver call this whether or not a link was opened.
     */
    private void stopCtcpConnector() {
        Logger.debug(TAG, "stopCtcpConnector");
        if (ctcpConnector != null) {
            ctcpConnector.disconnect();
            ctcpConnector = null;
        }
    }
}
