package com.renvivex.swstclient.module.photo.logic;

import io.reactivex.functions.Consumer;

import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.easiair.protocol.image.MultiImageRequest;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoAction;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.photo.model.Photo;
import app.AppContext;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * Turns upload requests on the bus into commands to the receiver, and the receiver's replies back
 * into response actions.
 */
public class PhotoProtocolLogic extends BaseComponent {

    @Override
    public void registerObserver() {
        Disposable disposable =
                createDefaultObservable(MultiplePhotoAction.class, new String[]{"MultiplePhotoLogic.action_command",
                        "MultiplePhotoLogic.action_request_uploadable_size",
                        "MultiplePhotoLogic.action_request_start_upload",
                        "MultiplePhotoLogic.action_request_cancel_upload",
                        "MultiplePhotoLogic.action_request_lcx_ip"}).subscribe(new Consumer<MultiplePhotoAction>() {
                            @Override
                            public void accept(MultiplePhotoAction action) throws Exception {
                                switch (action.getAction()) {
                                    case "MultiplePhotoLogic.action_command":
                                        onCommand(action.getMessage());
                                        break;
                                    case "MultiplePhotoLogic.action_request_uploadable_size":
                                        sendQueryUploadableSize();
                                        break;
                                    case "MultiplePhotoLogic.action_request_start_upload":
                                        // arg1 holds the server port and obj the photo list, as
                                        // the fragment's upload sets them.
                                        sendStartUpload(action.getArg1(), (List<Photo>) action.getObj());
                                        break;
                                    case "MultiplePhotoLogic.action_request_cancel_upload":
                                        sendCancelUpload();
                                        break;
                                     case "MultiplePhotoLogic.action_request_lcx_ip":
                                        sendRequestLcxIp();
                                        break;

                                    default:
                                        break;
                                }

                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Reply ids map to response actions: 101 accepted count, 102 start result, 103 upload result,
     * 105 dispatchLcxIp. Other ids are dropped.
     */
    private void onCommand(Message message) {
        switch (message.getCommandId()) {
            case 101:
                dispatchUploadableSize(message);
                break;
            case 103:
                dispatchUpload(message);
                break;
            case 102:
                dispatchStartUpload(message);
                break;
            case 105:
                // The cast requires every 105 message to be an LcxServerResponse.
                dispatchLcxIp((LcxServerResponse)message);
                break;
            default:
                break;
        }
    }

    private void sendCancelUpload(){
        // Every request here shares 0x0E as the first byte; the second picks the request: 0x01
        // count, 0x02 start, 0x04 cancel, 0x05 sendRequestLcxIp.
        AppContext.getMessageSender().sendCommand((byte)0x0E, (byte)0x04);
    }

    private void sendRequestLcxIp(){
        AppContext.getMessageSender().sendCommand((byte)0x0E, (byte)0x05);
    }

    private void sendStartUpload(int port, List<Photo> photos) {
        MultiImageRequest multiImageRequest = new MultiImageRequest();
        // The count and the array length both come from photos.size(), so they always match.
        multiImageRequest.setPictureCount(photos.size());

        ImageShowRequest[] requests = new ImageShowRequest[photos.size()];
        for (int i = 0; i < requests.length; i++) {
            ImageShowRequest request = new ImageShowRequest();
            // Every picture carries the port where the fragment's server listens.
            request.setPort(port);
            // drop the leading character of the stored path
            String realPath = photos.get(i).getPath().substring(1);
            request.setUri(realPath);
            request.setMaxZoomIn(3.0);
            // The hash is taken from "/" plus the trimmed path, which is the stored path when it
            // starts with "/": "/dcim/x.jpg" is sent as "dcim/x.jpg".
            request.setMd5(FileUtil.getFileMd5(new File("/" + realPath)));
            requests[i] = request;
        }

        multiImageRequest.setPictures(requests);

        // Unlike the plain commands, the start request is sent with a sequence.
        AppContext.getMessageSender().sendMessageForSequence((byte)0x0E, (byte)0x02, multiImageRequest);
    }

    private void sendQueryUploadableSize() {
        AppContext.getMessageSender().sendCommand((byte)0x0E, (byte)0x01);
    }

    private void dispatchLcxIp(LcxServerResponse message) {
        MultiplePhotoAction action = new MultiplePhotoAction("MultiplePhotoLogic.action_response_lcx_ip", message);
        RxBus.getInstance().post(action);
    }

    private void dispatchStartUpload(Message message) {
        MultiplePhotoAction action =
                new MultiplePhotoAction("MultiplePhotoLogic.action_response_start_upload", message);
        RxBus.getInstance().post(action);
    }

    private void dispatchUpload(Message message) {
        MultiplePhotoAction action = new MultiplePhotoAction("MultiplePhotoLogic.action_response_upload", message);
        RxBus.getInstance().post(action);
    }

    private void dispatchUploadableSize(Message message) {
        MultiplePhotoAction action = new MultiplePhotoAction("MultiplePhotoLogic.action_response_uploadable_size",
                ((MultiImageSupportCount) message).getSupportCount());
        RxBus.getInstance().post(action);
    }
}
