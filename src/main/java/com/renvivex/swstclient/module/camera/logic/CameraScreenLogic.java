/*
 * Links RxBus camera actions to the screen-share control channel: actions start or stop the
 * stream, pass received packages to handleStreamMessage, and send orientation updates. A response
 * with result 1 marks the stream ready, connects the VideoConnector to the returned video port,
 * and sends any orientation held back earlier. Results -100, -101 and -102 reset the stream and
 * post their own failure actions, and any other result posts a failure carrying the peer's reason
 * or a default text. Until the stream is ready, only the latest requested orientation is kept in
 * pendingOrientation.
 */
package com.renvivex.swstclient.module.camera.logic;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import app.AppContext;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.logic.BaseVideoStreamLogic;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.camera.R;
import com.renvivex.swstclient.module.network.VideoConnector;
import com.renvivex.swstclient.module.network.util.MessageUtil;

import io.reactivex.disposables.Disposable;

public class CameraScreenLogic extends BaseVideoStreamLogic {
    private VideoConnector streamSession;
    /**
     * -1 means no orientation is waiting; each call made before ready overwrites the previous one.
     */
    private int pendingOrientation = -1;
    private boolean ready;

    public CameraScreenLogic() {
        streamSession = (VideoConnector) AppContext.getConnectionService().getVideoConnector();
    }

    @Override
    public void registerObserver() {
        Disposable d1 = createDefaultObservable(ActionMessage.class,
                "CameraLogic.action_start").subscribe(new Consumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage action) throws Exception {
                startVideoStream();
            }
        });
        // Adding each subscription to mCompositeDisposable lets the parent's removeObserver
        // release them all together.
        mCompositeDisposable.add(d1);

        Disposable d2 = createDefaultObservable(ActionMessage.class, "CameraLogic.action_exit")
                .subscribe(new Consumer<ActionMessage>() {
                    @Override
                    public void accept(ActionMessage action) throws Exception {
                        stopVideoStream();
                    }
                });
        mCompositeDisposable.add(d2);

        Disposable d3 = createDefaultObservable(ActionMessage.class,
                "CameraLogic.action_receive").subscribe(new Consumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage action) throws Exception {
                handlePackage(action.getMessage());
            }
        });
        mCompositeDisposable.add(d3);

        Disposable d4 = createDefaultObservable(ActionMessage.class,
                "CameraLogic.action_change_direction").subscribe(new Consumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage action) throws Exception {
                sendDirection(action.getArg1());
            }
        });
        mCompositeDisposable.add(d4);
    }

    @Override
    public void removeObserver() {
        super.removeObserver();
        // Also drops the video connection after the subscriptions are released.
        streamSession.disconnect();
    }

    /**
     * 发送方向给对端，未就绪时先缓存方向
     */
    private void sendDirection(Object... args) {
        // Swaps the cached screen width and height in the message, as the comment inside says, and
        // sends it on this logic's stream type.
        if (ready) {
            ScreenShareWindowDirection direction = new ScreenShareWindowDirection();
            direction.setOrientation((int) args[0]);
            // 宽高对换
            direction.setScreenWidth(DeviceUtils.getCachedScreenHeight());
            direction.setScreenHeight(DeviceUtils.getCachedScreenWidth());
            MessageUtil.sendMessage(getStreamType(), (byte) 4, direction);
        } else {
            // The cast unboxes args[0], which must be an Integer or a ClassCastException is
            // thrown.
            pendingOrientation = (int) args[0];
        }
    }

    /**
     * 处理消息返回
     */
    @Override
    protected void handleStreamMessage(Message message) {
        // The cast assumes every message routed here is a ScreenShareResponse.
        ScreenShareResponse response = (ScreenShareResponse) message;
        switch (response.getResultType()) {
            // Each negative code resets the stream first, so ready is false again and any
            // orientation sent afterwards is buffered.
            case -100:
                resetStream();
                ActionMessage action = new ActionMessage("CameraLogic.action_response_failure");
                action.setArg2(AppContext.getAppService().getContext().getString(R.string
                        .camera_play_error));
                RxBus.getInstance().post(action);
                break;
            case -101:
                resetStream();
                ActionMessage action2 = new ActionMessage("CameraLogic.action_response_out_of_range");
                RxBus.getInstance().post(action2);
                break;
            case -102:
                resetStream();
                RxBus.getInstance().post(new ActionMessage("CameraLogic.action_server_deny"));
                break;
            case 1:
                // ready is set before the buffered orientation is passed to sendDirection, so the
                // call sends it instead of buffering it again.
                ready = true;
                streamSession.connectToServer(response.getVideoPort(), 0,
                        AppStoreUtil.isVersionCodeSupported(message.getVersion()));
                if (pendingOrientation != -1) {
                    sendDirection(pendingOrientation);
                }
                break;
            // Reuses the variable declared in the -100 case, which is in scope for the whole
            // switch but must be assigned again in both branches here.
            default:
                String failReason = response.getFailReason();
                if (TextUtils.isEmpty(failReason)) {
                    action = new ActionMessage("CameraLogic.action_response_failure");
                    action.setArg2(AppContext.getAppService().getContext().getString(R.string
                            .unknown_failure));
                } else {
                    action = new ActionMessage("CameraLogic.action_response_failure");
                    action.setArg2(failReason);
                }
                RxBus.getInstance().post(action);
                break;
        }
    }

    /**
     * 命令通道重连后重新请求推流
     */
    public void reconnect() {
        // Clears ready and the buffered orientation before asking again, so directions posted
        // while the new request is pending are held until the next success response.
        resetStream();
        startVideoStream();
    }

    private void resetStream() {
        ready = false;
        streamSession.disconnect();
        pendingOrientation = -1;
    }

    @Override
    protected byte getStreamType() {
        return 7;
    }

    public boolean isStreamConnected() {
        return streamSession.isConnected();
    }
}
