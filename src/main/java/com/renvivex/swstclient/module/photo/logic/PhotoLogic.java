/*
 * Links the photo screen to the remote device through an action bus. It listens for named actions
 * and turns play, exit, scale and address requests into outgoing messages sent through the app
 * sender. Incoming messages arrive wrapped in a receive action, are routed by command id to one
 * handler each, and come back out as result actions posted on the bus. The image id of the last
 * play request is kept in currentImageId: scale requests carry it out, and incoming scale
 * responses are dropped unless they match it, so a play must come first for scale traffic to
 * matter. Nothing happens until registerObserver has run.
 */
package com.renvivex.swstclient.module.photo.logic;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.image.ImageLoadResponse;
import com.renvivex.easiair.protocol.image.ImageRotateBase;
import com.renvivex.easiair.protocol.image.ImageScaleBase;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.Action;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.model.PlayParams;

import app.AppContext;

import java.io.File;

public class PhotoLogic extends BaseComponent {
    public static final int DEFAULT_SEQUENCE = 0;

    /**
     * Set from the play action's uri before the show request goes out. It stays null until the
     * first play; while it is null every scale response is ignored and scale requests carry a null
     * id.
     */
    private String currentImageId;

    public PhotoLogic() {

    }

    /**
     * Static entry point used by the scale subscriber in registerObserver to reach the private
     * sendScaleRequest.
     */
    static void forwardScale(PhotoLogic photoLogic, double centerX, double centerY, double scale) {
        photoLogic.sendScaleRequest(centerX, centerY, scale);
    }

    private void sendExit() {
        // Sends a command with no body, in group 9 like every outgoing request in this class.
        AppContext.getSender().sendCommand((byte) 9, (byte) 2);
    }

    /**
     * Handles command 103. A result type of exactly 1 counts as success and any other value as
     * failure. Both cases post the same payload: the response sequence as arg1, the image id as
     * arg2 and the fail reason as obj.
     */
    private void onUploadResult(Message message) {
        ImageLoadResponse response = (ImageLoadResponse) message;
        int resultType = response.getResultType();
        String imageId = response.getImageId();
        String failReason = response.getFailReason();
        BaseAction action;
        if (resultType == 1) {
            action = new Action("PhotoLogic.action_get_upload_success");
        } else {
            action = new Action("PhotoLogic.action_get_upload_fail");
        }

        action.setArg1(response.getSequence());
        action.setArg2(imageId);
        action.setObj(failReason);
        RxBus.getInstance().post(action);
    }

    /**
     * Routes the four action names subscribed in registerObserver; any other name falls through
     * and does nothing.
     */
    private void dispatchAction(Action action) throws Exception {
        String actionName = action.getAction();
        switch (actionName) {
            case "PhotoLogic.action_receive":
                dispatchReceived(action.getMessage());
                break;
            case "PhotoLogic.action_exit":
                sendExit();
                break;
            case "PhotoLogic.action_play":
                // The uri is recorded as the current image id before the request is sent, so scale
                // responses for this image are accepted from this point on.
                PlayParams playParams1 = (PlayParams) action.getParams();
                currentImageId = playParams1.getUri();
                playImage(playParams1);
                break;
            case "PhotoLogic.action_request_lcx_ip":
                requestLcxIp();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the result type of a command 101 response to a bus action. Codes -102 and -101 each get
     * their own action with no payload. Code -100 and every unlisted code share the failure
     * action, with the sequence as arg1 and a message as arg2. For -100 the message is always the
     * image play error string; otherwise it is the server's fail reason. Example: result type 7
     * with a null or empty reason posts failure with the unknown failure text.
     */
    private void onBaseResponse(Message message) {
        BaseResponse baseResponse = (BaseResponse) message;
        int resultType = baseResponse.getResultType();
        switch (resultType) {
            case -102:
                RxBus.getInstance().post(new Action("PhotoLogic.action_server_deny"));
                break;
            case -101:
                RxBus.getInstance().post(new Action("PhotoLogic.action_response_out_of_range"));
                break;
            case -100:
                BaseAction imageOpenFailAction = new Action("PhotoLogic.action_response_failure");
                imageOpenFailAction.setArg1(baseResponse.getSequence());
                imageOpenFailAction.setArg2(AppContext.getApp().getContext().getString(R.string.image_play_error));
                RxBus.getInstance().post(imageOpenFailAction);
                break;
            case 1:
                RxBus.getInstance().post(new Action("PhotoLogic.action_response_success"));
                break;
            default:
                String failReason = baseResponse.getFailReason();
                BaseAction defaultAction = new Action("PhotoLogic.action_response_failure");
                if (TextUtils.isEmpty(failReason)) {
                    defaultAction.setArg1(baseResponse.getSequence());
                    defaultAction.setArg2(AppContext.getApp().getContext().getString(R.string.unknown_failure));
                } else {
                    defaultAction.setArg1(baseResponse.getSequence());
                    defaultAction.setArg2(failReason);
                }
                RxBus.getInstance().post(defaultAction);
                break;
        }
    }

    /**
     * Each case casts to the response type that belongs to its command id, so a message whose id
     * and class disagree throws ClassCastException. Case 105 is the exception, because onRotate
     * checks the type first. Unknown ids are ignored.
     */
    private void dispatchReceived(Message message) {
        switch (message.getCommandId()) {
            case 101:
                onBaseResponse(message);
                break;
            case 102:
                CloseBaseResponse closeResponse = (CloseBaseResponse) message;
                // The close type travels as the action's second constructor argument.
                Action closeAction = new Action("PhotoLogic.action_server_exit", closeResponse.getType());
                RxBus.getInstance().post(closeAction);
                break;
            case 103:
                onUploadResult(message);
                break;
            case 104:
                onScaleResponse(message);
                break;
            case 105:
                onRotate(message);
                break;
            case 106:
                LcxServerResponse lcxServerResponse = (LcxServerResponse) message;
                onLcxIp(lcxServerResponse);
                break;
            default:
                break;
        }
    }

    /**
     * Only forwards the rotate angle. Unlike the scale handler it does not compare image ids, so a
     * rotation is posted whatever image is showing.
     */
    private void onRotate(Message message) {
        if (!(message instanceof ImageRotateBase)) {
            return;
        }

        BaseAction action = new Action("PhotoLogic.action_server_rotate");
        ImageRotateBase imageRotateBase = (ImageRotateBase) message;
        action.setParams(imageRotateBase.getRotateAngle());
        RxBus.getInstance().post(action);
    }

    /**
     * Ignores responses for any image other than the one last played, and all responses before the
     * first play. A match is repackaged through the three-argument PlayParams constructor, so only
     * centre and scale are set.
     */
    private void onScaleResponse(Message message) {
        ImageScaleBase imageScaleBase = (ImageScaleBase) message;
        if (currentImageId == null || !currentImageId.equals(imageScaleBase.getImageId())) {
            return;
        }

        PlayParams scaleParams = new PlayParams(imageScaleBase.getCenterX(), imageScaleBase.getCenterY(), imageScaleBase.getScale());
        BaseAction action = new Action("PhotoLogic.action_get_server_scale");
        action.setParams(scaleParams);
        RxBus.getInstance().post(action);
    }

    private void onLcxIp(LcxServerResponse response) {
        // The whole response object is passed as the action's second argument for listeners to
        // read.
        Action action = new Action("PhotoLogic.action_response_lcx_ip", response);
        RxBus.getInstance().post(action);
    }

    /**
     * Builds the show request from the play parameters and returns the sequence number assigned by
     * the sender; dispatchAction does not use it.
     */
    private int playImage(PlayParams playParams) {
        ImageShowRequest request = new ImageShowRequest();
        request.setPort(playParams.getPort());
        request.setUri(playParams.getUri());
        request.setAnimation(playParams.getAnimation());
        request.setMaxZoomIn(playParams.getMaxZoomIn());
        // The MD5 is read from a local file whose path is the uri with a slash in front. Example:
        // uri "sdcard/a.jpg" is read from "/sdcard/a.jpg".
        request.setMd5(FileUtil.getFileMd5(new File("/" + playParams.getUri())));
        return AppContext.getSender().sendMessageForSequence((byte) 9, (byte) 1, request);
    }

    private void requestLcxIp() {
        AppContext.getSender().sendCommand((byte) 9, (byte) 6);
    }

    /**
     * Tags the request with currentImageId so the reply can be matched in onScaleResponse. The
     * sequence number returned by the sender is not kept.
     */
    private void sendScaleRequest(double centerX, double centerY, double scale) {
        ImageScaleBase scaleCommand = new ImageScaleBase();
        scaleCommand.setCenterX(centerX);
        scaleCommand.setCenterY(centerY);
        scaleCommand.setScale(scale);
        scaleCommand.setImageId(currentImageId);
        AppContext.getSender().sendMessageForSequence((byte) 9, (byte) 4, scaleCommand);
    }

    @Override
    public void registerObserver() {
        // These four actions reach dispatchAction through one observable; the scale action has its
        // own flowable subscription below.
        String[] publishActions = new String[]{
                "PhotoLogic.action_play",
                "PhotoLogic.action_exit",
                "PhotoLogic.action_receive",
                "PhotoLogic.action_request_lcx_ip"
        };
        // Both subscriptions are held in mCompositeDisposable and stay active until it is
        // disposed.
        mCompositeDisposable.add(createDefaultObservable(Action.class, publishActions).subscribe(this::dispatchAction));

        String[] scaleNames = new String[]{"PhotoLogic.action_scale"};
        // The params consumer unwraps the PlayParams. Centre and scale must be set through the
        // setters or the three-argument constructor, because the play constructor leaves them at
        // 0.
        mCompositeDisposable.add(createDefaultFlowable(Action.class, scaleNames).subscribe(createDefaultParamsConsumer(new Consumer<Action<PlayParams>>() {
            @Override
            public void accept(Action<PlayParams> playParamsAction) throws Exception {
                forwardScale(PhotoLogic.this, playParamsAction.getParams().getCenterX(), playParamsAction.getParams().getCenterY(), playParamsAction.getParams().getScale());
            }
        })));
    }
}
