/*
 * Shows a document list and uploads one chosen document. The file comes from an incoming Intent's
 * data Uri or from a picker. It is copied into a cache named by the md5 of its Uri unless already
 * cached, served by a local HTTP server, and announced by posting upload actions on RxBus. Replies
 * arrive as RxBus events subscribed in registerObserver, and these drive the progress overlay,
 * error messages and finish(). When lcx is enabled and the device is off the server's network, the
 * upload request waits until a Venom client reports a connection. The cancelled flag, httpServer
 * and the Venom client are shared between UI clicks, RxBus handlers and server or Venom callbacks.
 */
package com.renvivex.swstclient.module.document.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renvivex.swstclient.module.document.adapter.DocumentList3Adapter;
import app.AppContext;
import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;
import io.reactivex.functions.Consumer;
import com.renvivex.swstclient.module.document.tracker.EventTracker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.action.TaskEvent;
import com.renvivex.swstclient.module.base.util.AvSessionCleaner;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileCacheCleaner;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil2;
import com.renvivex.swstclient.module.document.R;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.logic.DocumentLogic;
import com.renvivex.swstclient.module.document.model.DocumentFile;
import com.renvivex.swstclient.module.document.model.UploadParams;
import com.renvivex.swstclient.module.document.view.RoundUploadProgressView;
import com.renvivex.venom.IVenomClientObserver;
import com.renvivex.venom.Venom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@Route(path = "/document/documentListActivity")
public class DocumentListActivity extends BaseActivity implements View.OnClickListener, GrabCallback, ObserverLifecycle {

    /**
     * Key under which the HTTP server is created in onCreate and removed again in finish.
     */
    private static final String SERVER_TAG = DocumentListActivity.class.getName() + "/server";
    private final CompositeDisposable disposables2 = new CompositeDisposable();
    private boolean launchedWithUri = false; // true: external launch with Uri；false: in-app launch via file picker
    private IConnectModeManager connectModeManager5 = AppContext.getConnectModeManager();
    /**
     * MIME type from the launching Intent, used only as the file_format field of mirror-result
     * reports; it stays null for picker launches.
     */
    private String mimeType;

    private DocumentLogic documentLogic;
    private IHttpServer httpServer;
    private StickyListHeadersListView documentListView;
    private View uploadProgressView;
    private AnimationDrawable loadingAnimation;
    private RoundUploadProgressView roundUploadProgressView;
    private DocumentList3Adapter documentAdapter;

    private String filePath; // 上传的文件path
    private String fileName; // 上传的文件名,客户端上报的为文件md5
    private Venom venom;
    /**
     * Client handle returned by createClient; every later Venom call takes it to name the client.
     */
    private ByteBuffer venomClient;
    /**
     * Set by cancelUploadRequest and cleared after a successful upload. While set, it hides the
     * failure toast and keeps the overlay hidden when a server accept arrives; volatile so writes
     * are seen across threads.
     */
    private volatile boolean cancelled;

    private static final int REQUEST_CODE_FILE_PICK = 102; // file picker request code
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        // Views must be found before handleIntent, which may show uploadProgressView.
        initViews();
        ImageView loadingView = (ImageView) findViewById(R.id.file_loading_view);
        // The background of file_loading_view must be an AnimationDrawable or this cast throws; it
        // keeps running until the ACTION_DOCUMENTS_LOADED handler stops it.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingAnimation.start();

        initDocumentLogic();
        connectModeManager5.bind(this);
        // Created before handleIntent because a Uri launch leads on to startFileServer, which uses
        // httpServer.
        httpServer = AppContext.getHttpServerManager().createServer(SERVER_TAG);
        handleIntent();
        // Only an in-app launch opens the picker; a Uri launch has already started the upload in
        // handleIntent.
        if (!launchedWithUri) {
            openFilePicker();
        }
    }

    private void initDocumentLogic() {
        documentLogic = new DocumentLogic();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if(intent == null) return;
        Uri uri = intent.getData();
        if (uri != null) {
            launchedWithUri = true;
            mimeType = intent.getType();
            // Without approval the overlay appears at once; with approval it is shown later by the
            // action_server_accept handler.
            if (!connectModeManager5.isApprovalRequired()) {
                uploadProgressView.setVisibility(View.VISIBLE);
            }
            connectModeManager5.requestConnect(this, false);
            saveSharedFile(uri);
            AvSessionCleaner.closeAvActivity();
        }
    }

    private void createVenomClient() {
        // The Venom instance is reused, but a new client is made on every call; releaseVenomClient
        // nulls venom so the next call builds a fresh one.
        if (venom == null) {
            Logger.debug(logTag, "create Venom");
            venom = new Venom();
        }
        venomClient = venom.createClient();
        venom.setClientObserver(venomClient, new IVenomClientObserver() {
            @Override
            public void onConnectStateCallback(boolean state) {
                Logger.debug(logTag, "onConnectStateCallback: " + state);
                // Only a successful connection continues the lcx path by posting the upload
                // request; a false state is just logged.
                if (state) {
                    sendUploadRequest();
                }
            }
        });
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.back_imageView);
        backView.setOnClickListener(this);

        documentListView = (StickyListHeadersListView) findViewById(R.id.document_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            documentListView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            documentListView.setSaveEnabled(false);
        }

        uploadProgressView = findViewById(R.id.upload_progress_view);
        uploadProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不允许透传给下层view
                return true;
            }
        });
        roundUploadProgressView = (RoundUploadProgressView) findViewById(R.id.round_upload_progress_view);
        View cancelUploadView = findViewById(R.id.cancel_uploading_button);
        cancelUploadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelUploadRequest();
                FridayUtil.reportEvent("client_document_cancel");
            }
        });

    }

    /**
     * Reads the number after the last dot of the server version. "1.2.4515" gives 4515 and is
     * supported, while "1.2.4514" is not. A suffix that is not a number is supported only when it
     * is exactly "debug". A version with no dot is parsed whole, since lastIndexOf returns -1 and
     * substring(0) keeps everything.
     */
    private boolean isLcxSupported() {
        String version = AppContext.getServerManager().getConfig().getServerVersion();
        int index = version.lastIndexOf(".");
        String finalCode = version.substring(index + 1);
        Logger.debug(logTag, "finalCode: " + finalCode);
        boolean isSupported = true;
        try {
            int final_version = Integer.parseInt(finalCode);
            if (final_version <= 4514) {
                isSupported = false;
            }
        } catch (Exception e) {
            isSupported = finalCode.equals("debug");
        }

        return isSupported;
    }
    /**
     * 保存分享的文件, uri为文件地址
     *
     */
    @SuppressLint("CheckResult")
    private void saveSharedFile(Uri uri) {
        Logger.debug(logTag, "save file uri: " + uri);
        // Copying and hashing run on the io scheduler. Any exception from uploadFileFromUri, such
        // as an empty MIME type, ends in logException, and the emitted Uri is dropped by
        // ignoreUri.
        Observable.just(uri).subscribeOn(Schedulers.io())
                .doOnNext(this::uploadFileFromUri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DocumentListActivity::ignoreUri, this::logException);
    }

    /**
     * 根据 Uri 生成缓存文件名 → 缓存未命中则拷贝文件 → 启动上传
     *
     */
    private void uploadFileFromUri(Uri uri) throws Exception {
        // This type comes from the content resolver, not from the Intent type kept in mimeType; an
        // empty one aborts through the exception below.
        String mineType = getContentResolver().getType(uri);
        Logger.debug(logTag, "mineType: " + mineType);
        if (TextUtils.isEmpty(mineType)) {
            throw new IllegalArgumentException("empty file mineType, just return");
        }
        String suffix = DocumentHelper.getInstance().getExtension(mineType);
        Logger.debug(logTag, "suffix: " + suffix);

        // The cache name is the md5 hex of the Uri string plus the extension, so sharing the same
        // Uri again maps to the same file, e.g. md5(uri) + ".pdf".
        File targetFile = new File(DeviceUtils.getDocumentDir(), CodecUtils2.md5Hex(uri.toString()) + "." + suffix);
        Logger.debug(logTag, "targetFile: " + targetFile);
        File docDir = new File(DeviceUtils.getDocumentDir());
        // Looks for a file of the same name already in the document directory and uses it as the
        // target.
        for (File file : docDir.listFiles()) {
            if (file.getName().equals(targetFile.getName())) {
                targetFile = file;
                break;
            }
        }

        // Old files in the document directory are trimmed against cacheLimit, with targetFile
        // handed over as well, before any copy.
        FileCacheCleaner.getInstance().deleteOldCacheFiles(docDir, FileCacheCleaner.cacheLimit, targetFile);
        // Copy only on a cache miss; a hit reuses the earlier copy.
        if (!targetFile.exists()) {
            FileUtil.copyUriToFile(uri, targetFile.getAbsolutePath());
        }
        FridayUtil.reportEvent("client_mirror_document");
        // Uploads the cached path together with the md5 of the file's content, which
        // startFileUpload stores in fileName.
        startFileUpload(targetFile.getAbsolutePath(), FileUtil.getFileMd5(targetFile));
    }

    /**
     * 处理保存成功后的操作, 为空实现
     *
     */
    private static void ignoreUri(Uri uri) throws Exception {
        // do nothing
    }

    /**
     * 保存失败时打印异常
     *
     */
    private void logException(Throwable throwable) throws Exception {
        Logger.error(logTag, "catch exception\n" + throwable);
    }

    private void setUploadProgress(int progress) {
        roundUploadProgressView.setProgress(progress);
    }

    private void resetConnectMode() {
        connectModeManager5.reset();
    }

    /**
     * Stops and then releases the client, and nulls venom; venomClient keeps its old value until
     * createVenomClient replaces it.
     */
    private void releaseVenomClient() {
        Logger.debug(logTag, "releaseVenom");
        if (venom != null) {
            venom.stopClient(venomClient);
            venom.releaseClient(venomClient);
            venom = null;
        }
    }

    private void releaseDocumentLogic() {
        if (documentLogic != null) {
            documentLogic.removeObserver();
            documentLogic = null;
        }
    }

    /**
     * Called only for Uri launches, with Success, Failure or Cancel.
     */
    private void reportMirrorResult(String result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result_str", result);
        map.put("file_format", mimeType);
        FridayUtil.reportEventWithMap("app_fast_mirror_result", map);
    }
    /**
     * 发送文件上传请求
     *
     */
    private void sendUploadRequest() {
        // Final step of both the direct path and the lcx path. It sends the path from
        // startFileServer, the HTTP server's port in the type field, length 1 and the content md5.
        UploadParams uploadParams = new UploadParams();
        uploadParams.setPath(filePath);
        uploadParams.setType(httpServer.getListeningPort());
        uploadParams.setLength(1);
        uploadParams.setContent(fileName);
        FileUploadAction<UploadParams> event = new FileUploadAction<>("FileUploadLogic.action_request_upload");
        event.setParams(uploadParams);
        RxBus.getInstance().post(event);
    }

    private void startLcxClient(LcxServerResponse respone) {
        Logger.debug(logTag, "onResponseLcxIp: " + respone.toString());
        // Makes a fresh client whose connect callback posts the upload request, then connects it
        // to the lcx address from the response, passing this device's Wi-Fi IP and the HTTP
        // server's port.
        createVenomClient();
        String ip = CodecUtils2.intToIp(DeviceUtils.getWifiIpAddress());
        venom.startClient(venomClient, respone.getLcxServerIp(), respone.getLcxServerPort(), ip, httpServer.getListeningPort(), 5000);

    }
    /**
     *  取消文件上传，发送取消上传请求，关闭文件服务器等相关操作
     *
     */
    private void cancelUploadRequest() {
        // Stops the Venom client and then flags cancelled. It posts ACTION_CANCEL_UPLOAD, whose
        // handler here dismisses the request and finishes, then stops the HTTP server and posts
        // the cancel action.
        stopVenomClient();
        cancelled = true;
        RxBus.getInstance().post(new TaskEvent<>(TaskEvent.ACTION_CANCEL_UPLOAD));
        // httpServer is null after finish(), hence the check.
        if (httpServer != null) {
            httpServer.stopServer();
        }
        RxBus.getInstance().post(new FileUploadAction<>("FileUploadLogic.action_cancel"));
    }

    private void updateUploadProgress(final int progress) {
        // Progress arriving while finishing is dropped; the rest is moved to the UI thread, since
        // the caller is the HTTP server's progress listener.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUploadProgress(progress);
            }
        });
    }

    private void showErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            AppContext.getMessageManager().showMessage(this, message, null);
        }
    }

    private void openFilePicker() {
        // On API 28 and below, except on ChromeOS, documents are requested over RxBus and listed
        // in this activity. Otherwise the system picker opens, and its result returns in
        // onActivityResult with REQUEST_CODE_FILE_PICK.
        if (Build.VERSION.SDK_INT <= 28 && !DeviceUtils.isChromeOs(this)) {
            RxBus.getInstance().post(new TaskEvent<>(TaskEvent.ACTION_REQUEST_DOCUMENTS));
        } else {
            DocumentHelper.getInstance().openDocumentPicker(this, REQUEST_CODE_FILE_PICK);
        }
    }

    private void startHttpServer() {
        try {
            httpServer.start();
        } catch (IOException e) {
            // A start failure is only printed; startFileUpload still goes on and sends the
            // server's port.
            e.printStackTrace();
        }
    }

    private String startFileServer(String filePath) {
        // Stops any earlier server before binding the new file, so a second upload replaces the
        // first.
        httpServer.stopServer();
        // The served name is the last path segment: "/data/doc/a.pdf" gives "a.pdf".
        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        httpServer.bindPlayObject(filePath, fileName, 4);
        httpServer.setProgressListener(new IHttpServer.IHttpServerProgressListener() {
            @Override
            public void onProgress(final int i) {
                updateUploadProgress(i);
            }
        });
        startHttpServer();
        Logger.debug(logTag, "start server: " + CodecUtils2.intToIp(DeviceUtils.getWifiIpAddress()) + ":" + httpServer.getListeningPort() + filePath);
        // Returns the path without its first character, e.g. "/data/doc/a.pdf" becomes
        // "data/doc/a.pdf"; sendUploadRequest sends this as the path.
        return filePath.substring(1);
    }

    /**
     * Unlike releaseVenomClient, this keeps venom and the client handle.
     */
    private void stopVenomClient() {
        Logger.debug(logTag, "stopVenom");
        if (venom != null) {
            venom.stopClient(venomClient);
        }
    }

    /**
     * Used for the first load: an empty list shows the empty view, otherwise a new adapter
     * replaces any old one.
     */
    private void showDocumentListItems(List<DocumentFile> documents) {
        if (documents.isEmpty()) {
            documentListView.setVisibility(View.GONE);
            View emptyView = findViewById(R.id.document_list_empty_view);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            documentAdapter = new DocumentList3Adapter(documents, this);
            documentListView.setAdapter(documentAdapter);
        }
    }

    /**
     * 启动文档上传：启动文件服务器，按网络情况请求 lcx 地址或直接发送上传请求
     *
     */
    private void startFileUpload(String fileName, String name) {
        // The first argument is a file path and the second the content md5, which is kept in
        // fileName.
        filePath = startFileServer(fileName);
        this.fileName = name;

        boolean isInSameNetworkWithServer = AppContext.getServerManager().getConfig().isInSameNetworkWithServer();
        Logger.debug(logTag, "isInSameNetworkWithServer: " + isInSameNetworkWithServer);
        // Goes straight to sendUploadRequest when lcx is disabled, when the device shares a
        // network with the server, or when isLcxSupported is false. Only enabled lcx on a
        // different network with a supported version asks for an lcx address, and the response
        // reaches startLcxClient.
        if (!AppContext.getServerManager().getConfig().isLcxEnabled() || (isInSameNetworkWithServer || !isLcxSupported())) {
            sendUploadRequest();
        } else {
            // request lcx ip
            RxBus.getInstance().post(new FileUploadAction<>("FileUploadLogic.action_request_lcx_ip"));
        }
    }

    /**
     * 不拦截back键
     *
     */
    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void finish() {
        // Bus handlers are cleared first because several of them call httpServer, which is nulled
        // a few lines below.
        removeObserver();
        resetConnectMode();
        AppContext.getHttpServerManager().removeServer(SERVER_TAG);
        httpServer = null;
        releaseVenomClient();
        super.finish();
        releaseDocumentLogic();
    }

    @Override
    public void onCancelRequest() {
        cancelUploadRequest();
        FridayUtil.reportEvent("client_document_cancel_request");
        // Cancel is reported only for Uri launches.
        if (launchedWithUri) {
            reportMirrorResult("Cancel");
        }
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.activity_doc_top_bar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag,"onActivityResult====requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        // Any other request code, or a result other than RESULT_OK, is handled as a back click.
        if (requestCode == REQUEST_CODE_FILE_PICK && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Same start as a Uri launch in handleIntent, but launchedWithUri stays false, so no
            // mirror results are reported.
            if (!connectModeManager5.isApprovalRequired()) {
                uploadProgressView.setVisibility(View.VISIBLE);
            }
            connectModeManager5.requestConnect(this, false);
            saveSharedFile(uri);
        } else {
            // The click goes through onClick, which reports client_document_back and, on the
            // system-picker platforms, cancels before finishing.
            findViewById(R.id.back_imageView).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_imageView) {
            FridayUtil.reportEvent("client_document_back");
            // Only where the system picker is used does back also cancel the request; on the
            // RxBus-listed platforms it just finishes.
            if (Build.VERSION.SDK_INT > 28 || DeviceUtils.isChromeOs(this)) {
                onCancelRequest();
            }
            finish();
        }
    }

    @Override
    protected void handleBackIntercepted() {
        FridayUtil.reportEvent("client_document_back");
    }


    @Override
    protected void leaveConnectMode() {
        Logger.debug(logTag,"onCommandLinkReconnection====");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Android Q the list is redrawn on every resume once an adapter exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && documentAdapter != null) {
            documentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestDeny() {
        // On the RxBus-listed platforms a denial only stops the Venom client and leaves the
        // activity open; elsewhere the activity finishes.
        if (Build.VERSION.SDK_INT <= 28 && !DeviceUtils.isChromeOs(this)) {
            stopVenomClient();
        } else {
            finish();
        }
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        // Each subscription goes into disposables2, which removeObserver clears.
        String[] tagsList = {TaskEvent.ACTION_DOCUMENTS_LOADED};
        Disposable disposable = RxBus.observableOfActions(TaskEvent.class, tagsList)
                .subscribe(new Consumer<TaskEvent>() {
                    @Override
                    public void accept(TaskEvent event) throws Exception {
                        // Raw List cast; the params are used as DocumentFile items by the adapter.
                        List documents = (List) event.getParams();
                        View loadingView = findViewById(R.id.file_loading_layout);
                        loadingView.setVisibility(View.GONE);
                        loadingAnimation.stop();
                        showDocumentListItems(documents);
                    }
                });
        disposables2.add(disposable);

        String[] originTags = {TaskEvent.ACTION_START_UPLOAD};
        disposable = RxBus.observableOfActions(TaskEvent.class, originTags)
                .subscribe(new Consumer<TaskEvent>() {
                    @Override
                    public void accept(TaskEvent event) throws Exception {
                        // Starts a connect request the same way handleIntent does, showing the
                        // overlay at once unless approval is required.
                        if (!connectModeManager5.isApprovalRequired()) {
                            uploadProgressView.setVisibility(View.VISIBLE);
                        }
                        connectModeManager5.requestConnect(DocumentListActivity.this, false);
                    }
                });
        disposables2.add(disposable);

        String[] pickTags = {TaskEvent.ACTION_CANCEL_UPLOAD};
        disposable = RxBus.observableOfActions(TaskEvent.class, pickTags)
                .subscribe(new Consumer<TaskEvent>() {
                    @Override
                    public void accept(TaskEvent event) throws Exception {
                        // Any ACTION_CANCEL_UPLOAD, including the one cancelUploadRequest posts,
                        // dismisses the connect request, hides the overlay and closes the
                        // activity.
                        connectModeManager5.dismissRequest(DocumentListActivity.this);
                        uploadProgressView.setVisibility(View.GONE);
                        finish();
                    }
                });
        disposables2.add(disposable);

        String[] udiskTags = {TaskEvent.ACTION_DOCUMENTS_UPDATED};
        disposable = RxBus.observableOfActions(TaskEvent.class, udiskTags)
                .subscribe(new Consumer<TaskEvent>() {
                    @Override
                    public void accept(TaskEvent event) throws Exception {
                        // Later updates reuse the adapter through updateDocuments when one exists.
                        // They also switch the list and empty view back once items return.
                        List documents = (List) event.getParams();
                        if (documents.isEmpty()) {
                            documentListView.setVisibility(View.GONE);
                            View emptyView = findViewById(R.id.document_list_empty_view);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (documentAdapter == null) {
                                documentAdapter = new DocumentList3Adapter(documents, DocumentListActivity.this);
                                documentListView.setAdapter(documentAdapter);
                            } else {
                                documentAdapter.updateDocuments(documents);
                            }
                            documentListView.setVisibility(View.VISIBLE);
                            View emptyView = findViewById(R.id.document_list_empty_view);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
        disposables2.add(disposable);

        String[] tagsUpload = {"FileUploadLogic.action_upload"};
        disposable = RxBus.observableOfActions(FileUploadAction.class, tagsUpload)
                .subscribe(RxBus.wrapConsumer(new Consumer<FileUploadAction<UploadParams>>() {
                    @Override
                    public void accept(FileUploadAction<UploadParams> event) throws Exception {
                        // The path goes to startFileUpload; the content field carries the md5 that
                        // becomes fileName.
                        startFileUpload(event.getParams().getPath(), event.getParams().getContent());
                    }
                }));
        disposables2.add(disposable);

        String[] actionUploadSuccess = {"FileUploadLogic.action_success"};
        disposable = RxBus.observableOfActions(FileUploadAction.class, actionUploadSuccess)
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction event) throws Exception {
                        // Success reports the result for Uri launches, stops the HTTP server,
                        // reports mode 3 when it is enabled, clears cancelled and finishes.
                        if (launchedWithUri) {
                            reportMirrorResult("Success");
                        }
                        httpServer.stopServer();
                        if (AppContext.getConnectModeManager().isModeEnabled(3)) {
                            EventTracker.report(3, AppContext.getServerManager().getConfig().getServerInfo());
                        }
                        uploadProgressView.setVisibility(View.GONE);
                        cancelled = false;
                        finish();
                    }
                });
        disposables2.add(disposable);

        String[] actionUploadFailed = {"FileUploadLogic.action_failed"};
        disposable = RxBus.observableOfActions(FileUploadAction.class, actionUploadFailed)
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction event) throws Exception {
                        if (launchedWithUri) {
                            reportMirrorResult("Failure");
                        }
                        httpServer.stopServer();
                        uploadProgressView.setVisibility(View.GONE);
                        // The generic failure toast appears only when nothing was cancelled and
                        // arg2 is empty; a non-empty arg2 is shown by showErrorMessage instead.
                        if (!cancelled && TextUtils.isEmpty(event.getArg2())) {
                            ToastUtil2.showCenterResWithDuration(DocumentListActivity.this, R.string.screen_failed, Toast.LENGTH_SHORT);
                            FridayUtil.reportEvent("client_document_failure");
                        }
                        connectModeManager5.dismissRequest(DocumentListActivity.this);
                        showErrorMessage(event.getArg2());
                    }
                });
        disposables2.add(disposable);

        String[] actionServerDeny = {"FileUploadLogic.action_server_deny"};
        disposable = RxBus.observableOfActions(FileUploadAction.class, actionServerDeny)
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction event) throws Exception {
                        // A server denial stops serving, hides the overlay and shows the denied
                        // notice, but does not finish.
                        httpServer.stopServer();
                        uploadProgressView.setVisibility(View.GONE);
                        connectModeManager5.dismissRequest(DocumentListActivity.this);
                        connectModeManager5.showDenied(DocumentListActivity.this, false);
                    }
                });
        disposables2.add(disposable);

        String[] actionServerAccept = {"FileUploadLogic.action_server_accept"};
        disposable = RxBus.observableOfActions(FileUploadAction.class, actionServerAccept)
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction event) throws Exception {
                        // With approval required, the overlay has stayed hidden until now; it is
                        // shown here unless the upload was already cancelled.
                        if (connectModeManager5.isApprovalRequired() && !cancelled) {
                            uploadProgressView.setVisibility(View.VISIBLE);
                        }
                        connectModeManager5.dismissRequest(DocumentListActivity.this);
                    }
                });
        disposables2.add(disposable);

        String[] actionResponeLcxIp = {"FileUploadLogic.action_response_lcx_ip"};
        disposable = RxBus.observableOfActions(FileUploadAction.class, actionResponeLcxIp)
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction event) throws Exception {
                        // The params are cast to LcxServerResponse, which starts the Venom side of
                        // the lcx path.
                        startLcxClient((LcxServerResponse) event.getParams());
                    }
                });
        disposables2.add(disposable);
    }

    @Override
    public void removeObserver() {
        // clear() disposes the subscriptions but leaves disposables2 usable, so registerObserver
        // can add to it again.
        disposables2.clear();
    }
}
