/*
 * Turns flexible messages from the connection into app events. The JSON payload is first read as
 * BaseFlexibleMessage to get its message id, then parsed again as the matching concrete type and
 * handed to a handler. Cancel and control-mode messages become events posted on RxBus, bitrate
 * messages are only logged, and unknown ids are ignored. A single shared instance is created
 * lazily through a holder class.
 */
package com.renvivex.swstclient.logic;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.flexible.BaseFlexibleMessage;
import com.renvivex.easiair.protocol.flexible.BitrateMessage;
import com.renvivex.easiair.protocol.flexible.CancelMessage;
import com.renvivex.easiair.protocol.flexible.Constants;
import com.renvivex.easiair.protocol.flexible.ControlModeMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;

public class FlexibleMessageDispatcher {

    private static final String TAG = "FlexibleMessageDispatch";

    private Gson gson = new Gson();

    /**
     * The holder class is initialized on the first call to getInstance, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {

        private static final FlexibleMessageDispatcher instance = new FlexibleMessageDispatcher();

        static FlexibleMessageDispatcher getInstance() {
            return instance;
        }
    }

    public static FlexibleMessageDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public void dispatch(FlexibleMessage message) {
        Logger.debug(TAG, "dispatch flexible message: " + message.toString());

        String payload = message.getPayload();
        // Parsing twice lets one payload string be routed by its id before it is bound to a
        // concrete class.
        BaseFlexibleMessage baseFlexibleMessage = gson.fromJson(payload, BaseFlexibleMessage.class);

        if (baseFlexibleMessage.getMessageId() == Constants.FlexibleMessage.MESSAGE_CANCEL_SERVER_REQUEST) {
            onCancelMessage(gson.fromJson(payload, CancelMessage.class));
        } else if (baseFlexibleMessage.getMessageId() == Constants.FlexibleMessage.MESSAGE_CONTROL_MODE) {
            onControlModeMessage(gson.fromJson(payload, ControlModeMessage.class));
        } else if (baseFlexibleMessage.getMessageId() == Constants.FlexibleMessage.MESSAGE_ID_BITRATE_CHANGE) {
            onBitrateMessage(gson.fromJson(payload, BitrateMessage.class));
        }
    }

    /**
     * Acts only on a cancel of a file-transfer request-file-share command, posting the
     * cancel-share action that carries the message source; all other cancels are dropped.
     */
    private void onCancelMessage(CancelMessage message) {
        if (message.getCommandType() == ProtocolConstant.FileTransfer.COMMAND_TYPE_FILE_TRANSFER) {
            if (message.getCommandId() == ProtocolConstant.FileTransfer.COMMAND_ID_R2C_REQUEST_FILE_SHARE) {
                FileUploadAction event = new FileUploadAction<>("FileUploadLogic.action_cancel_share_request");
                event.setData(message.getSource());
                RxBus.getInstance().post(event);
            }
        }
    }

    private void onControlModeMessage(ControlModeMessage message) {
        // Posts the new control mode as the data of a control-mode-change action for RxBus
        // subscribers.
        ActionEvent event = new ActionEvent<>("ConnectServerLogic.action_control_mode_change",
            message.getMode());
        RxBus.getInstance().post(event);
    }

    private void onBitrateMessage(BitrateMessage message) {
        Logger.debug(TAG, "bitrate message: " + message.toString());
    }

    private FlexibleMessageDispatcher() {
    }
}
