/*
 * Turns incoming screen-stream protocol messages into RxBus actions, and sends start and stop
 * commands for a stream type chosen by each subclass. handlePackage is the entry point. It first
 * drops stale messages by comparing their sequence with the MessageSender's count. It then
 * switches on the command id: stream data goes to the abstract handleStreamMessage, encode or
 * resolution changes go to handleEncodeChange, and the other known commands become
 * ServerExitAction posts with their own action strings. Subclasses supply getStreamType, which
 * tags every outgoing command, and decide when to call startVideoStream and stopVideoStream.
 */
package com.renvivex.swstclient.module.base.logic;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.screen.DesireEncodeParams;
import com.renvivex.easiair.protocol.screen.MirrorStartStatisticsMessage;
import com.renvivex.easiair.protocol.screen.ScreenPreviewRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.base.component.params.SizeParams;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;

import app.AppContext;
import com.renvivex.swstclient.module.base.api.network.MessageSender;

public abstract class BaseVideoStreamLogic extends BaseComponent {

    protected final static String TAG = "a";

    /**
     * Set in the field initializer, so AppContext's net service must already exist whenever a
     * subclass is constructed; the same sender's getRetryCount() drives the stale-message filter
     * and the start/stop logs.
     */
    private MessageSender sequenceCounter = AppContext.getNetService().getMessageSender();


    /**
     * Reached only from command 114 in handlePackage, so the cast relies on that command always
     * carrying a MirrorStartStatisticsMessage; the action's obj records the local time in
     * milliseconds at which the message was handled.
     */
    private void handleStartStatistics(Message message) {
        MirrorStartStatisticsMessage msg = (MirrorStartStatisticsMessage) message;
        Logger.debug(TAG, "handle start statistic response: " + msg);
        BaseAction action =
                new ServerExitAction<>("BaseVideoStreamLogic.action_notify_mirror_statistics");
        action.setParams(msg);
        action.setObj(System.currentTimeMillis());
        RxBus.getInstance().post(action);
    }

    /**
     * Sends a bare command (byte 3) for this stream type with no payload, whereas startVideoStream
     * sends a ScreenShareRequest through the sequenced path.
     */
    protected void stopVideoStream() {
        AppContext.getSender().sendCommand(getStreamType(), (byte) 3);
        Logger.debug(TAG, "limit to " + sequenceCounter.getRetryCount() + " on stop");
    }

    /**
     * Handles only two message types: DesireEncodeParams fills size, fps and keep-sending, while
     * WindowSize fills size only and uses a different action string; any other type ends with
     * action still null, so nothing is posted.
     */
    protected void handleEncodeChange(Message message) {
        BaseAction action = null;
        ScreenParams params = new ScreenParams();
        if (message instanceof DesireEncodeParams) {
            DesireEncodeParams encodeParams = (DesireEncodeParams) message;
            action = new ServerExitAction<>("BaseVideoStreamLogic.action_change_encode_parameters");
            params.setScreenWidth(encodeParams.getScreenWidth());
            params.setScreenHeight(encodeParams.getScreenHeight());
            params.setDesireFps(encodeParams.getDesireFps());
            params.setKeepSending(encodeParams.isKeepSending());
        } else if (message instanceof WindowSize) {
            WindowSize windowSize = (WindowSize) message;
            action = new ServerExitAction<>("BaseVideoStreamLogic.action_change_resolution");
            params.setScreenWidth(windowSize.getScreenWidth());
            params.setScreenHeight(windowSize.getScreenHeight());
        }
        // 协议版本号小于 67 的旧版本
        params.setResolutionChange(message.getVersion() < 67);
        // For example, a WindowSize with version 66 is posted with resolutionChange true, and the
        // same message with version 67 is posted with false.
        if (action != null) {
            action.setParams(params);
            RxBus.getInstance().post(action);
        }
    }

    /**
     * Stale filter: with getRetryCount() at 150, a command-105 message with sequence 120 is logged
     * and dropped; the same message with sequence 90 passes because only sequences above 100 are
     * filtered, and command 102 always passes whatever its sequence.
     */
    protected void handlePackage(Message message) {
        if (message.getCommandId() != 102 &&
                message.getSequence() < sequenceCounter.getRetryCount() && message.getSequence() > 100) {
            StringBuilder builder = new StringBuilder();
            Logger.debug(TAG, builder.append("receive seq: ")
                    .append(message.getSequence())
                    .append(" current seq: ").append(sequenceCounter.getRetryCount())
                    .append("\nreceive message id: ").append(message.getCommandId())
                    .toString());
            return;
        }
        byte commandId = message.getCommandId();
        Logger.debug(TAG, "onHandlePackage: " + (int) commandId);
        // commandId is a byte, so every case constant must stay within -128..127 for this switch
        // to compile and match.
        switch (commandId) {
            case 102:
                handleStreamMessage(message);
                break;
            case 105:
                handleEncodeChange(message);
                break;
            case 106:
            // Commands 106 and 113 post the same action with no params, so subscribers cannot tell
            // them apart.
            case 113: {
                ServerExitAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_server_sync_key_frame");
                RxBus.getInstance().post(action);
                break;
            }
            case 101: {
                ServerExitAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_server_ask_screen");
                RxBus.getInstance().post(action);
                break;
            }
            case 111: {
                // The cast assumes command 111 always arrives as a ScreenPreviewRequest; any other
                // type throws ClassCastException out of handlePackage.
                ScreenPreviewRequest request = (ScreenPreviewRequest) message;
                BaseAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_server_ask_preview");
                SizeParams sizeParams = new SizeParams();
                sizeParams.setWidth(request.getVideoPort());
                sizeParams.setHeight(request.getPreviewWidth());
                sizeParams.setRotation(request.getPreviewHeight());
                // obj carries the Boolean from AppStoreUtil for this message's protocol version,
                // next to the size params.
                action.setObj(AppStoreUtil.isVersionCodeSupported(message.getVersion()));
                action.setParams(sizeParams);
                RxBus.getInstance().post(action);
                break;
            }
            case 112: {
                ServerExitAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_server_preview_exit");
                RxBus.getInstance().post(action);
                break;
            }
            case 103: {
                BaseAction action = new ServerExitAction<>("BaseVideoStreamLogic.action_server_exit");
                // arg1 receives the close type from the response so subscribers can act on it.
                CloseBaseResponse response = (CloseBaseResponse) message;
                action.setArg1(response.getType());
                RxBus.getInstance().post(action);
                break;
            }
            case 114:
                handleStartStatistics(message);
                break;
            // Unknown command ids are ignored silently, apart from the earlier debug log.
            default:
                break;
        }
    }

    /**
     * Display mode 0 is the only value sent; sendMessageForSequence with byte 2 is used here,
     * unlike the plain sendCommand used in stopVideoStream.
     */
    protected void startVideoStream() {
        ScreenShareRequest request = new ScreenShareRequest();
        request.setDisplayMode(0);
        AppContext.getSender().sendMessageForSequence(getStreamType(), (byte) 2, request);
        Logger.debug(TAG, "limit to " + sequenceCounter.getRetryCount() + " on start");
    }

    /**
     * Passed as the first argument to both outgoing sends, so each subclass's start and stop
     * commands carry its own stream type.
     */
    protected abstract byte getStreamType();

    /**
     * Receives every command-102 message, including ones whose sequence would have failed the
     * stale filter.
     */
    protected abstract void handleStreamMessage(Message message);

}
