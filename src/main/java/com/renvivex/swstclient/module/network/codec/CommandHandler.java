package com.renvivex.swstclient.module.network.codec;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.action.AVAction;
import com.renvivex.swstclient.module.base.component.action.Action;
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoAction;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.network.util.MessageFilter;

import com.renvivex.swstclient.module.base.api.network.MessageSender;

import app.AppContext;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetSocketAddress;

/**
 * Sharable, so one instance may sit in several pipelines. mIp and the two flags then belong to the
 * instance, not to a channel. Decoded Messages go to RxBus by command type.
 */
@ChannelHandler.Sharable
public class CommandHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "CommandHandler";

    private String mIp;
    private boolean mIsInactive;
    private boolean mIsDestroy;

    /**
     * The filter only controls logging. Dispatch below happens for every message.
     */
    private void handleMessage(Message message) {
        if (MessageFilter.shouldRelay(message)) {
            // heartbeat messages (type 0, id 0) are not logged
            if (message.getCommandType() != 0
                    || message.getCommandId() != 0) {
                Logger.info(TAG, "receive msg content from: " + mIp + ", " + message.toString());
            }
            if (message instanceof BaseGranted) {
                BaseGranted baseGranted = (BaseGranted) message;
                // Only the first granted function is logged.
                if (baseGranted.getFunctions() != null && baseGranted.getFunctions().length > 0) {
                    Function function = baseGranted.getFunctions()[0];
                    Logger.info(TAG, "function type: " + function.getType() + " function state: " + function.getState());
                }
            }
        }
        // Unknown command types are dropped without notice.
        switch (message.getCommandType()) {
            case 0:
                RxBus.getInstance().post(new HeartbeatAction<>("heartbeat_logic.heartbeat", message));
                break;
            case 3:
                RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_receive", message));
                break;
            case 11:
                RxBus.getInstance().post(new FileUploadAction<Message>("FileUploadLogic.action_receive", message));
                break;
            case 4:
                RxBus.getInstance().post(new RemoteDesktopAction<Message>("RemoteDesktopLogic.action_receive", message));
                break;
            case 14:
                RxBus.getInstance().post(new MultiplePhotoAction("MultiplePhotoLogic.action_command", message));
                break;
            // The AV action is posted even when audio and video are off. An exit message is then
            // sent back to the server.
            case 8:
                RxBus.getInstance().post(new AVAction("AVLogic.action_receive", message));
                if (!AppContext.getApp().getConfig().isAudioVideoEnabled()) {
                    sendStopACMessage();
                }
                break;
            case 6:
                RxBus.getInstance().post(new ScreenAction<>("ScreenProjectionLogic.action_receive", message));
                break;
            case 7:
                RxBus.getInstance().post(new ActionMessage("CameraLogic.action_receive", message));
                break;
            case 9:
                RxBus.getInstance().post(new Action<>("PhotoLogic.action_receive", message));
                break;
            case 1:
                RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_receive", message));
                break;
            default:
                break;
        }
    }

    /**
     * For a server disconnect the event is delayed 15 s. channelActive asks RxBus to cancel it, so
     * a quick reconnect can suppress it.
     */
    private void onChannelInactiveAction(boolean isServer) {
        AppContext.getApp().getConfig().setConnected(false);
        if (isServer) {
            Logger.debug(TAG, "disconnect from server");
            RxBus.getInstance().postDelayed(new ActionEvent<>("ConnectServerLogic.action_server_disconnect"), 15000L);
            if (AppContext.getApp().getConfig().shouldReleaseOnDisconnect()) {
                AppContext.getServices().getMessageSender().disconnect();
            }
        } else {
            Logger.debug(TAG, "disconnect local");
            RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_local_disconnect"));
        }
    }

    private void onHandleMessage(Object msg) {
        if (!(msg instanceof Message)) {
            return;
        }
        handleMessage((Message) msg);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        // This assumes an InetSocketAddress remote; any other address type fails the cast.
        mIp = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        RxBus.getInstance().cancelDelayed(new ActionEvent<>("ConnectServerLogic.action_server_disconnect"));
    }

    /**
     * Whichever of channelInactive and destroy() runs first does the disconnect handling, and the
     * other skips it. The flags are never reset.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Logger.debug(TAG, "channelInactive to disconnect");
        mIsInactive = true;
        if (!mIsDestroy) {
            onChannelInactiveAction(true);
        }
        super.channelInactive(ctx);
    }

    /**
     * Objects that are not a Message are ignored and not passed down the pipeline.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        onHandleMessage(msg);
    }

    public void destroy() {
        mIsDestroy = true;
        if (!mIsInactive) {
            onChannelInactiveAction(false);
        }
    }

    private void sendStopACMessage() {
        Message message = new Message();
        MessageSender sender = AppContext.getServices().getMessageSender();
        message.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        // The sequence number comes from the sender's nextRetryCount().
        message.setSequence(sender.nextRetryCount());
        message.setCommandType((byte) ProtocolConstant.VideoCast.COMMAND_TYPE_MEDIA_CAST);
        message.setCommandId((byte) ProtocolConstant.VideoCast.COMMAND_ID_C2R_EXIT_MEDIA_PLAY);
        sender.sendMessage(message);
    }
}
