/*
 * Handles file transfers in both directions: upload requests and cancels going out, and share
 * offers coming in, which are saved locally. Incoming protocol messages arrive as "action_receive"
 * FileUploadAction events. dispatchMessage routes them by command id to handlers, which post
 * results back on RxBus as further FileUploadAction events. For a share offer it posts a prompt.
 * Refusing sends state 0. Accepting creates a MediaStore entry and connects a FileClient on a new
 * thread. Once connected it replies with state 1 and its address, then reports state 2 or 3 when
 * the transfer ends. modelName is set by each offer and reused by the cancel notice.
 */
package com.renvivex.swstclient.module.document.logic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.device.ResultListener;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.file.FileTransferMessage;
import com.renvivex.easiair.protocol.file.FileUploadRequest;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.params.NotifyParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.document.R;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.model.UploadParams;

import com.renvivex.swstclient.module.network.FileClient;

import app.AppContext;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;

public class FileTransferLogic extends BaseComponent {
    private static final String TAG = "File upload";
    public static final int RESULT_NONE = 0;
    public static final int RESULT_OK = 1;
    /**
     * Title of the latest share offer, shown again in the cancel notice; null until an offer
     * arrives.
     */
    public String modelName;

    private void dispatchMessage(final Message message) {
        // The command id picks both the handler and the concrete type the message is cast to; any
        // other id is only logged.
        byte action = message.getCommandId();
        Logger.debug(TAG, "FileTransferLogic handle receive action: " + action);
        if (101 == action) {
            // 文件上传结果
            handleUploadResult((BaseResponse) message);
        } else if (103 == action) {
            // 处理文件共享是否同意
            handleShareResponse((BaseResponse) message);
        } else if (104 == action) {
            // 获取文件上传的地址
            handleLcxServerResponse((LcxServerResponse) message);
        } else if (105 == action) {
            // 显示共享请求
            showShareRequest((FileTransferMessage) message);
        }
    }

    private void showShareRequest(final FileTransferMessage shareFile) {
        //show dialog
        Logger.debug("MARK_SHARE", "1. receive share request,share file info: " + shareFile.toString() + " show notification to choice");
        // When the app process is not running, the system notifier is also set up with the
        // document message before the prompt is posted.
        if (!DeviceUtils.isAppProcessRunning(AppContext.getInstance().getContext())) {
            Logger.debug("MARK_SHARE", "app not on foreground, show");
            AppContext.getNotifier().setLayout(2);
            AppContext.getNotifier().setStyle(2);
            AppContext.getNotifier().setMessage(AppContext.getInstance().getContext().getString(R.string.document_transfer_notify));
        }
        BaseAction<NotifyParams> action = new FileUploadAction<>("FileUploadLogic.action_file_share_request");
        NotifyParams params = new NotifyParams();
        params.setSticky(false);
        params.setTitle(shareFile.getModelName());
        int source = shareFile.getSource();
        modelName = shareFile.getModelName();
        // Source 101 gets the photo text and type 2, and source 102 gets the document text and
        // type 3; any other source is logged and falls back to the photo prompt.
        if (source == 101) {
            params.setType(2);
            params.setContent(AppContext.getInstance().getContext().getString(R.string.photo_transfer_notify));
        } else if (source == 102) {
            params.setContent(AppContext.getInstance().getContext().getString(R.string.document_transfer_notify));
            params.setType(3);
        } else {
            Logger.error(TAG, "unknown source===" + source);
            params.setType(2);
            params.setContent(AppContext.getInstance().getContext().getString(R.string.photo_transfer_notify));
        }
        // Either button answers the offer and then clears inside notification 1 and outside
        // notification 2.
        params.setCallback(new NotifyActivity.NotificationListener() {
            @Override
            public void onCancel() {
                Logger.debug("MARK_SHARE", "3. cancel button clicked, refuse share to here");
                handleShareRefused(shareFile);
                DeviceUtils.sendClearInsideNotification(1);
                DeviceUtils.sendClearOutsideNotification(2);
            }

            @Override
            public void onConfirm() {
                Logger.debug("MARK_SHARE", "3. ok button clicked, allow share to this device");
                handleShareAllowed(shareFile);
                DeviceUtils.sendClearInsideNotification(1);
                DeviceUtils.sendClearOutsideNotification(2);
            }

        });
        action.setParams(params);
        RxBus.getInstance().post(action);
    }

    /**
     * Reports the end of a transfer by sending the received message back with state 2 on success
     * or 3 on failure.
     */
    private void sendShareResult(boolean isSucceed, FileTransferMessage fileTransferMessage) {
        int state = isSucceed ? 2 : 3;
        fileTransferMessage.setState(state);
        AppContext.getMessageSender().sendMessage((byte) 11, (byte) 5, fileTransferMessage);
    }

    /**
     * A refusal sends a new message with only state 0 and the offer's source, without the file
     * details.
     */
    private void handleShareRefused(FileTransferMessage fileTransferMessage) {
        FileTransferMessage messageToServer = new FileTransferMessage();
        messageToServer.setState(0);//refuse
        messageToServer.setSource(fileTransferMessage.getSource());
        AppContext.getMessageSender().sendMessage((byte) 11, (byte) 5, messageToServer);
        Logger.debug("MARK_SHARE", "4. handle refuse branch, send refuse message: "+ messageToServer.toString());
    }

    @SuppressLint("CheckResult")
    private void handleShareAllowed(final FileTransferMessage fileTransferMessage) {
        String serverIp = AppContext.getFileManager().getMessageSender().getHost();
        String fileName = new String(Base64.decode(fileTransferMessage.getFileName(), Base64.DEFAULT));
        Logger.debug("MARK_SHARE", "4. handle allow branch, serverIp: " + serverIp + " fileName: " + fileName + " fileSize: " + fileTransferMessage.getFileSize() + " init FileClient");
        Object targetFile = getFileTargetUri(fileTransferMessage.getSource(), fileName);
        if(targetFile == null){
            sendShareResult(false,fileTransferMessage);
            return;
        }
        // The connector points at the host of the current message connection, using the offered
        // port, the new target and the announced file size.
        final FileClient fileClient = (FileClient) AppContext.getFileManager().createFileConnector(serverIp, fileTransferMessage.getServerPort(), targetFile, fileTransferMessage.getFileSize());
        // Both outcomes send the final state and disconnect, and they show the toast through a
        // main-looper Handler so it appears on the main thread whichever thread calls the
        // listener.
        fileClient.addListener(new ResultListener() {

            @Override
            public void onError(Exception e) {
                Logger.debug("MARK_SHARE", "6. onSaveError---e: " + Log.getStackTraceString(e) + "\ndisconnect from server");
                sendShareResult(false,fileTransferMessage);
                fileClient.disconnect();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToastRes(AppContext.getInstance().getContext(), R.string.string_mark_share_save_failed);
                    }

                });
            }

            @Override
            public void onSuccess(Object file) {
                Logger.debug("MARK_SHARE", "6. onSaveFinished---file: " + file + "\ndisconnect from server");
                sendShareResult(true,fileTransferMessage);
                fileClient.disconnect();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToastRes(AppContext.getInstance().getContext(), R.string.string_mark_share_save_succeed);
                    }

                });
                // Observers of the external images uri are notified after any successful save,
                // whether the file went to "File" or "Image".
                DocumentHelper.getInstance().notifyUriChanged(MediaStore.Images.Media.getContentUri("external"));
            }

        });
        // observeOn moves connect onto a new thread. filter passes the client on only when connect
        // returns true, so after a failed connect this chain sends no reply. On success, doOnNext
        // sends state 1 with this device's Wi-Fi address and the client's local port.
        Observable.just(fileClient)
                .observeOn(Schedulers.newThread())
                .filter(new Predicate<FileClient>() {

                    @Override
                    public boolean test(FileClient fileClient) {
                        return fileClient.connect();
                    }

                })
                .doOnNext(new Consumer<FileClient>() {

                    @Override
                    public void accept(FileClient fileClient) {
                        FileTransferMessage replyShareMsg = new FileTransferMessage();
                        replyShareMsg.setState(1);
                        replyShareMsg.setClientIp(CodecUtils2.intToIp(DeviceUtils.getWifiIpAddress()));
                        replyShareMsg.setClientPort(fileClient.getLocalPort());
                        replyShareMsg.setFileName(fileTransferMessage.getFileName());
                        replyShareMsg.setSource(fileTransferMessage.getSource());
                        AppContext.getMessageSender().sendMessage((byte) 11, (byte) 5, replyShareMsg);
                        Logger.debug("MARK_SHARE", "6. file client connect succeed, send response to server. response content: " + replyShareMsg.toString());
                    }

                }).subscribe();
    }

    private Object getFileTargetUri(int fileSource, String fileName) {
        Logger.debug(TAG, "getFileTargetUri fileSource: " + fileSource + " name: " + fileName);
        // getName keeps only the last path part, so "../x/report.pdf" becomes "report.pdf"; a name
        // that ends up empty, "." or ".." is rejected with null.
        fileName = new File(fileName).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            Logger.error(TAG, "invalid file name");
            return null;
        }
        String dirPortrait;
        Object ret = null;
        // Source 102 is stored under "File" below the storage root and any other source under
        // "Image"; spaces are removed from the root, so "/My Root" gives "/MyRoot/File". The
        // returned object is whatever the FileUtil insert call gives back, null included.
        if (fileSource == 102) {
            dirPortrait = AppContext.getInstance().getStorageRoot().replace(" ", "") + File.separator + "File";
            ret = FileUtil.insertDownloadToMediaStore(fileName, dirPortrait);
        } else {
            dirPortrait = AppContext.getInstance().getStorageRoot().replace(" ", "") + File.separator + "Image";
            ret = FileUtil.insertPictureToMediaStore(fileName, dirPortrait);
        }
        return ret;
    }

    /**
     * 解析文件传输接白板是否接受
     */
    private void handleServerAnswer(int result, String reason) {
        // Result 1 posts accept and -102 posts deny. Any other value posts a failure carrying the
        // reason, or the unknown_failure text when the reason is empty.
        switch (result) {
            case 1:
                // 当前可以上传
                RxBus.getInstance().post(new FileUploadAction<String>("FileUploadLogic.action_server_accept"));
                break;
            case -102:
                // 当前不能上传
                RxBus.getInstance().post(new FileUploadAction<String>("FileUploadLogic.action_server_deny"));
                break;
            default:
                BaseAction action = new FileUploadAction<>("FileUploadLogic.action_failed");
                if (TextUtils.isEmpty(reason)) {
                    action.setArg2(AppContext.getInstance().getContext().getString(R.string.unknown_failure));
                } else {
                    action.setArg2(reason);
                }
                RxBus.getInstance().post(action);
                break;
        }
    }

    private void handleUploadFailure(int result, String reason) {
        final BaseAction<String> action = new FileUploadAction<>("FileUploadLogic.action_failed");
        // -105 fails with the close_by_server text, and -100 fails with no arg2 set. Any other
        // code carries the reason or the unknown_failure fallback.
        switch (result) {
            case -105:
                // 关闭上传失败，白板被断开
                action.setArg2(AppContext.getInstance().getContext().getString(R.string.close_by_server));
                RxBus.getInstance().post(action);
                break;
            case -100:
                // 关闭失败 手机
                RxBus.getInstance().post(action);
                break;
            default:
                if (TextUtils.isEmpty(reason)) {
                    action.setArg2(AppContext.getInstance().getContext().getString(R.string.unknown_failure));
                } else {
                    action.setArg2(reason);
                }
                RxBus.getInstance().post(action);
                break;
        }
    }

    /**
     * 发送请求lcx ip
     */
    private void sendLcxIpRequest() {
        // Sends the bare command; the address comes back as message 104, which
        // handleLcxServerResponse forwards.
        AppContext.getMessageSender().sendCommand((byte) 11, (byte) 4);
    }

    /**
     * 发送允许上传文件
     */
    private void sendUploadRequest(String path, int fileType, int length, String md5) {
        // fileType is stored through setPort and length through setOpen. The name is the text
        // after the last '/', so "/sdcard/Docs/a.pdf" gives "a.pdf"; a path with no '/' gives
        // lastIndexOf -1, index 0, and the whole path.
        FileUploadRequest request = new FileUploadRequest();
        request.setUri(path);
        request.setPort(fileType);
        request.setOpen(length);
        request.setMd5(md5);
        request.setName(path.substring(path.lastIndexOf('/') + 1));
        AppContext.getMessageSender().sendMessage((byte) 11, (byte) 1, request);
    }

    /**
     * 处理文件共享请求的返回
     *
     * @param response 分享响应
     */
    private void handleShareResponse(BaseResponse response) {
        // Share responses use the same result mapping as upload permission answers.
        handleServerAnswer(response.getResultType(), response.getFailReason());
    }

    /**
     * 处理ip地址返回
     *
     * @param response ip服务器响应
     */
    private void handleLcxServerResponse(LcxServerResponse response) {
        // The server response is passed to subscribers unchanged, as the action's params.
        BaseAction<LcxServerResponse> action = new FileUploadAction<>("FileUploadLogic.action_response_lcx_ip");
        action.setParams(response);
        RxBus.getInstance().post(action);
    }

    /**
     * 处理文件上传结果
     *
     * @param response 响应
     */
    private void handleUploadResult(BaseResponse response) {
        int result = response.getResultType();
        // Only result 1 counts as success; every other value goes through handleUploadFailure.
        if (result == 1) {
            RxBus.getInstance().post(new FileUploadAction<>("FileUploadLogic.action_success"));
        } else {
            Logger.error(TAG, "upload fail: " + response.getFailReason());
            handleUploadFailure(result, response.getFailReason());
        }
    }

    /**
     * Clears outside notification 2, then reuses the share-request action to show a non-sticky
     * type 1 notice titled with modelName. File type 101 gets the photo cancel text, and any other
     * type the document one.
     */
    private void handleCancelShare(FileUploadAction event) throws Exception {
        DeviceUtils.sendClearOutsideNotification(2);
        BaseAction<NotifyParams> action = new FileUploadAction<>("FileUploadLogic.action_file_share_request");
        NotifyParams params = new NotifyParams();
        params.setType(1);
        params.setTitle(modelName);
        params.setTimeout(AppContext.getInstance().getContext().getResources().getColor(R.color.common_color_red));
        String content = AppContext.getInstance().getContext().getString(R.string.document_transfer_cancel);
        int type = event.getFileType();
        if(type == 101){
            content = AppContext.getInstance().getContext().getString(R.string.photo_transfer_cancel);
        }
        params.setContent(content);
        params.setSticky(false);
        action.setParams(params);
        RxBus.getInstance().post(action);
    }

    @Override
    public void registerObserver() {
        // Each subscription is added to mCompositeDisposable with the others. A cancel request
        // sends its command with no payload.
        io.reactivex.disposables.Disposable d = createDefaultObservable(FileUploadAction.class, "FileUploadLogic.action_cancel").subscribe(new Consumer<FileUploadAction>() {

            @Override
            public void accept(FileUploadAction actionEvent2) throws Exception {
                AppContext.getMessageSender().sendCommand((byte) 11, (byte) 2);
            }

        });
        mCompositeDisposable.add(d);

        d = createDefaultObservable(FileUploadAction.class, "FileUploadLogic.action_receive").subscribe(new Consumer<FileUploadAction>() {

            @Override
            public void accept(FileUploadAction actionEvent2) throws Exception {
                // Every incoming protocol message enters dispatchMessage through this event.
                dispatchMessage(actionEvent2.getMessage());
            }

        });
        mCompositeDisposable.add(d);

        d = createDefaultObservable(FileUploadAction.class, "FileUploadLogic.action_request_upload").subscribe(createDefaultParamsConsumer(new Consumer<FileUploadAction<UploadParams>>() {

            @Override
            public void accept(FileUploadAction<UploadParams> actionEvent2) throws Exception {
                // The UploadParams content field is sent as the request's md5.
                sendUploadRequest(actionEvent2.getParams().getPath(), actionEvent2.getParams().getType(), actionEvent2.getParams().getLength(), actionEvent2.getParams().getContent());
            }

        }));
        mCompositeDisposable.add(d);

        d = createDefaultObservable(FileUploadAction.class, "FileUploadLogic.action_request_lcx_ip").subscribe(new Consumer<FileUploadAction>() {
            @Override
            public void accept(FileUploadAction actionEvent2) throws Exception {
                sendLcxIpRequest();
            }
        });
        mCompositeDisposable.add(d);

        d = createDefaultObservable(FileUploadAction.class, "FileUploadLogic.action_cancel_share_request").subscribe(event -> {
            handleCancelShare(event);
        });
        mCompositeDisposable.add(d);

        // the receiver's offer of a file, or its cancel, prompts the user
        d = createDefaultObservable(FileUploadAction.class, "FileUploadLogic.action_file_share_request").subscribe(event ->
                NotifyActivity.show(AppContext.getInstance().getContext(), (NotifyParams) event.getParams()));
        // Share prompts and cancel notices both arrive here, and their params are cast to
        // NotifyParams before NotifyActivity is shown.
        mCompositeDisposable.add(d);

    }

}
