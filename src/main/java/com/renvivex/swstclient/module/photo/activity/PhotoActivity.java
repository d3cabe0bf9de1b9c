/*
 * Shows a swipeable list of photos and casts the selected one to a remote screen. It serves the
 * photo from a local HTTP server and posts a play action on the RxBus. onCreate takes the list
 * from ObjectCache and the start index from the intent or saved state, then builds a ViewPager of
 * recycled ZoomImageViews loaded through Glide. Each page selection runs showPhotoAt, which either
 * casts by uri or first prepares a file path on an IO thread, then starts the server and sends
 * play; with lcx enabled off the server's network, play waits for the Venom client to connect.
 * PhotoLogic results come back as bus actions handled in registerObserver, which update the load
 * layer, zoom and rotation, or end the session through resetGrabConfig and finish.
 */
package com.renvivex.swstclient.module.photo.activity;

import app.device.Refreshable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.GrabableBaseActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.Action;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.model.ObjectCache;
import com.renvivex.swstclient.module.base.util.BitmapUtils;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.FileCacheCleaner;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.AvSessionCleaner;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.logic.PhotoLogic;
import com.renvivex.swstclient.module.photo.model.Photo;
import com.renvivex.swstclient.module.photo.model.PlayParams;
import com.renvivex.swstclient.module.photo.view.FixedViewPager;
import com.renvivex.swstclient.module.photo.view.RoundProgressBar;
import com.renvivex.swstclient.module.photo.view.ZoomImageView;
import com.renvivex.venom.IVenomClientObserver;
import com.renvivex.venom.Venom;

import app.AppContext;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 投屏照片的活动类
 *
 */
public class PhotoActivity extends GrabableBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, Refreshable, GrabCallback {
    /**
     * 存放图片列表的缓存key
     */
    public static final String KEY_PHOTO_LIST = "key_photo_list";

    /**
     * Passed as the last argument of every PlayParams that sendPlayAction posts.
     */
    private static final double SCALE_FACTOR = 3;

    /**
     * 图片列表在当前列表的位置
     */
    private static final String KEY_PHOTO_POSITION = "key_photo_position";

    /**
     * 是否为快速投屏设置的key
     */
    private static final String KEY_QUICK_SHARE = "key_quick_share";

    /**
     * 快速投屏文件format的key
     */
    private static final String KEY_QUICK_SHARE_TYPE = "key_quick_share_type";
    /**
     * Tag under which the HTTP server manager creates this screen's server in onCreate and
     * startPhotoServer, and removes it in finish.
     */
    public static final String SERVER_TAG = PhotoActivity.class.getName() + "/server";

    /**
     * Client for the lcx route; created on the first lcx response, stopped before each later one,
     * and released and nulled in finish.
     */
    private Venom venom;

    /**
     * Handle returned by createClient; every later Venom call for this client passes it back.
     */
    private ByteBuffer venomBuffer;

    /**
     * 图片界面复用的照片界面
     */
    private LinkedList<ZoomImageView> recycledViews = new LinkedList<>();

    /**
     * 图片界面的适配器类
     */
    private PagerAdapter pagerAdapter;

    /**
     * Pages are looked up with findViewById(position), which works because instantiateItem sets
     * each page's id to its position.
     */
    private FixedViewPager viewPager;

    /**
     * 当前播放的照片
     */
    private Photo currentPhoto;

    /**
     * Shows HTTP server transfer progress; it is made visible only when the photo has a file path.
     */
    private RoundProgressBar progressBar;

    /**
     * Covers the pager while the current photo is being cast; hidden only when a success event
     * matches the current photo.
     */
    private View loadLayer;

    /**
     * 照片列表
     */
    private ArrayList<Photo> photos;

    /**
     * 当前照片索引
     */
    private int currentIndex;

    /**
     * Created in onCreate; this class only removes its observer in onDestroy.
     */
    private com.renvivex.swstclient.module.photo.logic.PhotoLogic photoLogic;

    /**
     * 弹窗的重试变量次数
     */
    private int maxRetryCount;

    /**
     * 当前显示的照片界面
     */
    private ZoomImageView currentView;

    /**
     * Subscription of the latest uploadPhotoAsync call; disposed in onDestroy if still running so
     * its callbacks do not touch a destroyed screen.
     */
    private Disposable uploadDisposable;

    /**
     * Lets sendPlayAction skip the change-photo event for the first play and report it for every
     * later one.
     */
    private boolean firstPlay = true;

    /**
     * Set by resetGrabConfig; onPhotoReady and startQuickShareUpload check it so no play action is
     * sent once the screen is closing.
     */
    private boolean finishing;

    /**
     * elapsedRealtime of the first upload success, or 0 when timing has not started; read for
     * duration reports in onUploadFailure and finish.
     */
    private long startTime;

    /**
     * Attached in onCreate, set idle on most PhotoLogic responses and reset in finish.
     */
    private IConnectModeManager connectModeManager = AppContext.getConnectModeManager();

    /**
     * Grab dialog created in onCreate and shown when the server answers out of range.
     */
    private Dialog loadingDialog;

    /**
     * Skips Glide's memory cache, so each page load is served from the disk cache or decoded again
     * from the source.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * 是否为快速投屏
     */
    private boolean quickShare;

    /**
     * 快速投屏文件modeType
     */
    private String shareFormat;

    /**
     * 设置大图相关监听事件
     */
    private RequestListener<Drawable> glideListener;

    {
        // Returning false from onResourceReady lets Glide still set the drawable on the page;
        // returning true from onLoadFailed tells Glide the failure is handled, so the target's own
        // failure callback is not called.
        glideListener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                Logger.debug(logTag, "load mode: " + o + " on ready");
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                Logger.errorThrowable(logTag, "load mode: " + o + " on exception", e);
                return true;
            }
        };
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.photo_viewPager);
        viewPager.setOnPageChangeListener(this);
        // Page count follows photos; pages are taken from recycledViews when one is pooled, else a
        // new ZoomImageView is made.
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ZoomImageView newView;
                if (!recycledViews.isEmpty()) {
                    newView = recycledViews.removeFirst();
                } else {
                    newView = new ZoomImageView(PhotoActivity.this);
                }
                // The id equals the position so showPhotoAt, prepareCurrentView and
                // resetNeighborZooms can find this page with viewPager.findViewById.
                newView.setId(position);
                Glide
                        .with(PhotoActivity.this)
                        .load(photos.get(position).getUri())
                        .listener(glideListener)
                        .apply(requestOptions)
                        .into(newView);
                container.addView(newView);
                // Only for the start page before any current view exists. ViewPager raises no
                // page-selected event for an initial item of 0, so showPhotoAt is called here;
                // other start indexes get showPhotoAt from the event raised by setCurrentItem, so
                // this page is only recorded as current and kept untouchable until its upload
                // succeeds.
                if (currentView == null && currentIndex == position) {
                    if (position == 0) {
                        // 第一次切换到0，不会出发pageSelected事件，这里手动调用
                        showPhotoAt(position);

                    } else {
                        currentView = newView;
                        newView.setTouchable(false);
                    }
                }
                return newView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ZoomImageView zoomView = (ZoomImageView) object;
                // Clearing the Glide request first keeps a pending load from landing in the view
                // after it is recycled and reused for another position.
                Glide.with(PhotoActivity.this).clear(zoomView);
                container.removeView(zoomView);
                zoomView.recycle(PhotoActivity.this);
                // The pool is emptied before adding, so it holds at most one view at a time.
                if (!recycledViews.isEmpty()) {
                    recycledViews.clear();
                }
                recycledViews.addLast(zoomView);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Selects the start page; for a non-zero index this raises onPageSelected and so starts
        // the cast.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * 投屏图片成功的回调
     */
    private void onUploadSuccess(String s) {
        // s is the played photo's path without its first character, or its uri string when there
        // is no path.
        Logger.debug(logTag, "upload success: " + s);
        // The quick-share result is reported before the match check, so it is sent for any success
        // event, even one for an earlier photo.
        if (quickShare) {
            reportQuickShareResult("Success");
        }
        // A success for a photo the user has already swiped past fails this check and leaves the
        // load layer up for the current one.
        if (shareWithoutPath) {
            if (!checkPhotoId(s)) {
                return;
            }
        } else {
            if (!checkPath(s)) {
                return;
            }
        }
        progressBar.setVisibility(View.GONE);
        loadLayer.setVisibility(View.GONE);
        // The photo has been fetched, so the server is stopped until the next page selection
        // starts it again.
        stopServer();
        if (currentView != null) {
            currentView.setTouchable(true);
        }
    }

    /**
     * 投屏图片结果上报
     *
     * @param result 结果
     */
    private void reportQuickShareResult(String result) {
        // shareFormat is the intent type stored by startQuickShare; it is null for screens opened
        // through start.
        HashMap<String, Object> params = new HashMap<>();
        params.put("result_str", result);
        params.put("file_format", shareFormat);
        FridayUtil.reportEventWithMap("app_fast_mirror_result", params);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ImageView back = findViewById(R.id.photo_back_imageView);
        loadLayer = findViewById(R.id.photo_load_layer);
        progressBar = findViewById(R.id.photo_load_progressBar);
        back.setOnClickListener(this);
    }

    /**
     * 检查文件路径是否符合
     */
    private boolean checkPath(String path) {
        if (photos == null || photos.size() == 0) {
            return false;
        }
        // Example: a stored path of "/a/b.jpg" gives "a/b.jpg", the same form sendPlayAction sends
        // as the play url, so the success argument must equal it.
        String originPath = photos.get(currentIndex).getPath();
        if (originPath.substring(1).equals(path)) {
            return true;
        }
        return false;
    }

    /**
     * 检查图片id是否符合
     */
    private boolean checkPhotoId(String photoId) {
        if (photoId == null || photos == null || photos.size() == 0) {
            return false;
        }
        // The uri string is also what sendPlayAction sends as the play url in uri mode.
        String photoId2 = String.valueOf(photos.get(currentIndex).getUri());
        return photoId.equals(photoId2);
    }

    /**
     * 跳转到PhotoActivity
     */
    public static void start(Context context, int index, ArrayList<Photo> photos) {
        // Returns without opening the screen when the lock-mode hint is shown.
        if (DeviceUtils.showLockModeHintIfLocked(context)) {
            return;
        }
        FridayUtil.reportFirstUseFunction("photo");
        FridayUtil.reportEvent("client_mirror_photo");
        Intent intent = new Intent(context, PhotoActivity.class);
        // The list travels through ObjectCache rather than the intent; onCreate copies it and
        // removes the entry.
        ObjectCache.getInstance().putStrong(KEY_PHOTO_LIST, photos);
        intent.putExtra(KEY_PHOTO_POSITION, index);
        context.startActivity(intent);
    }

    /**
     * 启动图片快速投屏activity
     */
    public static void startQuickShare(Context context, Intent intent, int index, ArrayList<Photo> photos) {
        if (DeviceUtils.showLockModeHintIfLocked(context)) {
            return;
        }
        FridayUtil.reportFirstUseFunction("photo");
        FridayUtil.reportEvent("client_mirror_photo");
        ObjectCache.getInstance().putStrong(KEY_PHOTO_LIST, photos);
        intent.putExtra(KEY_PHOTO_POSITION, index);
        intent.putExtra(KEY_QUICK_SHARE, true);
        // Reuses the caller's intent and copies its own type into an extra; its data uri later
        // replaces the current photo's uri in parseIntentExtras.
        intent.putExtra(KEY_QUICK_SHARE_TYPE, intent.getType());
        context.startActivity(intent);
    }

    /**
     * 图片投屏失败的回调
     *
     */
    private void onUploadFailure() {
        FridayUtil.reportEvent("client_photo_failure");
        // Reporting then zeroing startTime means finish will not report the same duration a second
        // time.
        if (startTime != 0) {
            FridayUtil.reportDuration("client_photo_running_time", startTime);
            startTime = 0;
        }
        if (quickShare) {
            reportQuickShareResult("Failure");
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    @NonNull
    protected ImageButton createGrabButton() {
        return findViewById(R.id.grab_screen_button);
    }

    /**
     * The back icon ends the session with notify2server false, which also posts the PhotoLogic
     * exit action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_back_imageView) {
            resetGrabConfig(false);
            FridayUtil.reportEvent("client_photo_back");
        }
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap disk cache is cleared before any page is loaded.
        BitmapUtils.clearDiskCache();
        AppContext.getClientManager().getConfig().setScreenMirroring(false);
        setContentView(R.layout.activity_photo);
        // Keeps the display on for as long as this screen is casting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //创建http server
        httpServer = AppContext.getHttpServerManager().createServer(SERVER_TAG);
        AvSessionCleaner.closeAvActivity();
        // A saved index takes priority so a recreated screen stays on the same page.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_PHOTO_POSITION, 0);
        } else {
            currentIndex = getIntent().getIntExtra(KEY_PHOTO_POSITION, 0);
        }
        photoLogic = new PhotoLogic();

        // onSaveInstanceState puts the list back in ObjectCache, so a recreated screen finds it
        // here again.
        ArrayList<Photo> cachedPhotos = (ArrayList<Photo>) ObjectCache.getInstance().getStrong(KEY_PHOTO_LIST);
        // An empty list or an index past its end ends the screen at once; views, pager and connect
        // mode are then never set up.
        if (cachedPhotos == null || cachedPhotos.isEmpty() || currentIndex >= cachedPhotos.size()) {
            Logger.error(logTag, "photo list is empty");
            resetGrabConfig(false);
            return;
        }
        // Copied, then removed from the cache so the cache no longer holds the caller's list.
        photos = new ArrayList<>(cachedPhotos);
        ObjectCache.getInstance().removeStrong(KEY_PHOTO_LIST);
        currentPhoto = photos.get(currentIndex);
        initViews();
        // Must run before initViewPager, because building the pager can call showPhotoAt, which
        // reads shareWithoutPath and the current photo's uri.
        parseIntentExtras(getIntent());
        initViewPager();
        loadingDialog = AppContext.getDialogManager().createGrabDialog(this, this);
        connectModeManager.attach(this, false);
        connectModeManager.addListener(this);
        registerBackCallback();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(logTag, "PhotoActivity onDestroy===" + hashCode());

        // 回调取消注册
        if (backCallback != null) {
            // Removed here and nulled so the callback stops handling back presses for this
            // instance.
            backCallback.remove();
            backCallback = null;
        }

        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        // 释放http server
        httpServer = null;
        //reset photo logic
        if (photoLogic != null) {
            photoLogic.removeObserver();
        }
        // Nulled after its observer is removed; nothing later in this class uses it.
        photoLogic = null;
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each newly selected page is cast from scratch.
        showPhotoAt(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index and re-puts the list so onCreate can rebuild the same state.
        outState.putInt(KEY_PHOTO_POSITION, currentIndex);
        ObjectCache.getInstance().putStrong(KEY_PHOTO_LIST, photos);
    }

    @Override
    public void onRequestDeny() {
        // The request was refused, so the session ends with notify2server true and no exit action
        // is posted.
        resetGrabConfig(true);
    }

    @Override
    public void refresh() {
        //关闭http server
        stopServer();
        // Stops the server first so nothing is served while the screen closes.
        finish();
    }

    /**
     * 停止http server
     */
    private void stopServer() {
        // Does nothing when no server exists or it is not running.
        if (httpServer == null || !httpServer.isAlive()) {
            return;
        }
        httpServer.stopServer();
    }

    @Override
    protected void resetGrabConfig(boolean notify2server) {
        super.resetGrabConfig(notify2server);
        // Set before finish so any upload that completes later does not send play.
        finishing = true;
        RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_reduce_window_num"));
        // With notify2server true (server exit, request deny) the exit action is skipped.
        if (!notify2server) {
            //通知退出投屏
            RxBus.getInstance().post(new Action<>("PhotoLogic.action_exit"));
        }
        stopServer();
        finish();
    }

    @Override
    protected int getHintFlag() {
        // Fixed flag value returned to the base class.
        return 8;
    }

    @Override
    public void onCancelRequest() {
        // A cancelled request ends the session as a local exit and, in quick-share mode, also
        // reports Cancel.
        resetGrabConfig(false);
        FridayUtil.reportEvent("client_photo_cancel_request");
        if (quickShare) {
            reportQuickShareResult("Cancel");
        }
    }

    @Override
    public void finish() {
        // finish can be reached from several paths; releaseVenom nulls the client, so a second
        // call skips the Venom release.
        resetConnectMode();
        AppContext.getHttpServerManager().removeServer(SERVER_TAG);
        dismissHint();
        if (startTime != 0) {
            FridayUtil.reportDuration("client_photo_running_time", startTime);
        }
        releaseVenom();
        super.finish();
    }

    private void resetConnectMode() {
        connectModeManager.reset();
    }


    @Override
    public void registerObserver() {
        super.registerObserver();
        Disposable t = RxBus.observableOfActions(Action.class, new String[]{
                "PhotoLogic.action_response_failure",
                "PhotoLogic.action_response_success",
                "PhotoLogic.action_server_deny",
                "PhotoLogic.action_response_out_of_range",
                "PhotoLogic.action_server_exit",
                "PhotoLogic.action_response_lcx_ip",
                "PhotoLogic.action_get_upload_success",
                "PhotoLogic.action_get_upload_fail",
                "PhotoLogic.action_server_rotate"}
        ).subscribe(new Consumer<Action>() {
            @Override
            public void accept(Action action) throws Exception {
                switch (action.getAction()) {
                    case "PhotoLogic.action_response_failure":
                        // The failure is handled only when arg1 is at least maxRetryCount;
                        // otherwise the screen keeps waiting.
                        if (maxRetryCount <= action.getArg1()) {
                            connectModeManager.setIdle(PhotoActivity.this);
                            ToastUtil.showShortToastText(PhotoActivity.this, action.getArg2());
                            if (currentView != null) {
                                // Resets the view to centre zoom at scale 1.
                                currentView.zoomTo(0.5, 0.5, 1, false);
                            }
                            onUploadFailure();
                        }
                        break;
                    case "PhotoLogic.action_response_success":
                        // 重置tcp连接状态为空闲
                        connectModeManager.setIdle(PhotoActivity.this);
                        break;
                    case "PhotoLogic.action_server_deny":
                        connectModeManager.setIdle(PhotoActivity.this);
                        connectModeManager.showDenied(PhotoActivity.this, false);
                        break;
                    case "PhotoLogic.action_response_out_of_range":
                        connectModeManager.setIdle(PhotoActivity.this);
                        // Out of range shows the grab dialog and counts as an upload failure.
                        loadingDialog.show();
                        onUploadFailure();
                        break;
                    case "PhotoLogic.action_server_exit":
                        connectModeManager.setIdle(PhotoActivity.this);
                        int raceScreen = action.getArg1();
                        // An arg1 of 2 shows the race-screen tip first and ends the session when
                        // it is dismissed; any other value ends it at once.
                        if (raceScreen == 2) {
                            AppContext.getDialogManager().showTipDialog(PhotoActivity.this, R.string.race_screen, new Runnable() {
                                @Override
                                public void run() {
                                    resetGrabConfig(true);
                                }
                            });
                        } else {
                            resetGrabConfig(true);
                        }
                        break;
                    case "PhotoLogic.action_response_lcx_ip":
                        // The message carries the lcx address used to start the Venom client.
                        onLcxServerResponse((LcxServerResponse) action.getMessage());
                        break;
                    case "PhotoLogic.action_get_upload_success":
                        // Timing starts at the first success only; later photos keep the same
                        // start.
                        if (startTime == 0) {
                            startTime = SystemClock.elapsedRealtime();
                        }
                        onUploadSuccess(action.getArg2());
                        if (null != currentView) {
                            currentView.zoomTo(0.5, 0.5, 1, false);
                        }
                        break;
                    case "PhotoLogic.action_get_upload_fail":
                        // Handled only for a photo with a path whose path minus its first
                        // character equals arg2, once arg1 reaches maxRetryCount; the session then
                        // ends as a local exit.
                        if (!TextUtils.isEmpty(photos.get(currentIndex).getPath())
                                && photos.get(currentIndex).getPath().substring(1).equals(action.getArg2())
                                && maxRetryCount <= action.getArg1()) {
                            Logger.error(logTag, "upload fail: " + action.getArg2() + ", " + action.getObj());
                            connectModeManager.setIdle(PhotoActivity.this);
                            ToastUtil.showShortToastText(PhotoActivity.this, getString(R.string.transmit_failed));
                            onUploadFailure();
                            resetGrabConfig(false);
                        }
                        break;
                    case "PhotoLogic.action_server_rotate":
                        if (currentView != null) {
                            // The server sends the angle as a Double; it is narrowed to float for
                            // the view.
                            currentView.setRotationTo(((Double) action.getParams()).floatValue());
                        }
                    default:
                        break;
                }
            }
        });
        disposables.add(t);
        // A second subscription receives server zoom with typed PlayParams.
        Disposable s = RxBus.observableOfActions(
                Action.class,
                new String[]{"PhotoLogic.action_get_server_scale"}
        ).subscribe(RxBus.wrapConsumer(new Consumer<Action<PlayParams>>() {
            @Override
            public void accept(Action<PlayParams> action) throws Exception {
                if (currentView != null) {
                    // Applies the server's centre and scale with the last flag true, unlike the
                    // local resets, which pass false.
                    currentView.zoomTo(action.getParams().getCenterX(), action.getParams().getCenterY(), (action.getParams().getScale()), true);
                }
            }
        }));
        disposables.add(s);
    }

    /**
     * 处理返回键
     */
    @Override
    protected void handleBackIntercepted() {
        // Same as the back icon: local exit plus the back event.
        resetGrabConfig(false);
        FridayUtil.reportEvent("client_photo_back");
    }

    /**
     * 设置了预测性返回手势的回调接口
     */
    private OnBackPressedCallback backCallback;

    /**
     * 注册预测性返回手势的回调接口
     */
    private void registerBackCallback() {
        // Registered once; later calls see a non-null callback and do nothing.
        if (backCallback == null) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    resetGrabConfig(false);
                    FridayUtil.reportEvent("client_photo_back");
                }
            };
            getOnBackPressedDispatcher().addCallback(this, backCallback);
            Logger.debug(logTag, "预测性返回手势回调已设置");
        }
    }

    /**
     * 展示图片
     *
     * @param position 图片在当前列表下标
     */
    private void showPhotoAt(final int position) {
        // Neighbours are reset and currentIndex updated before the upload starts, because the
        // upload, its completion check and sendPlayAction all read the current index or photo.
        resetNeighborZooms(position);
        prepareCurrentView(position);
        if (shareWithoutPath) {
            startQuickShareUpload(position);
        } else {
            uploadPhotoAsync(position);
        }
    }

    /**
     * 替换当前引用的 ZoomImageView，
     * 在非 shareWithoutPath 模式下初始化进度条，
     * 并显示加载层
     *
     * @param position 图片在当前列表下标
     */
    private void prepareCurrentView(int position) {
        // The progress bar is only used in path mode, where the HTTP server reports transfer
        // progress.
        if (!shareWithoutPath) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
        loadLayer.setVisibility(View.VISIBLE);
        // May be null when the page is not yet instantiated; instantiateItem then records the view
        // itself.
        currentView = viewPager.findViewById(position);
        currentIndex = position;
        if (currentView != null) {
            currentView.setTouchable(false);
            // Each newly shown photo starts unrotated.
            if (currentView.getmRotation() != 0) {
                currentView.setRotationTo(0);
            }
        }
    }

    /**
     * 重置相邻页面的缩放状态
     *
     * @param position 图片在当前列表下标
     */
    private void resetNeighborZooms(int position) {
        // Example: at position 0 only the right neighbour is reset; at the last position only the
        // left.
        if (position > 0) {
            ZoomImageView leftView = viewPager.findViewById(position - 1);
            if (leftView != null) {
                leftView.zoomTo(0.5, 0.5, 1f, false);
            }
        }
        if (position < photos.size() - 1) {
            ZoomImageView rightView = viewPager.findViewById(position + 1);
            if (rightView != null) {
                rightView.zoomTo(0.5, 0.5, 1f, false);
            }
        }
    }

    /**
     * 从 Intent 中提取并处理 photo 与快速投屏相关的参数
     * @param intent 启动的 Intent
     */
    private void parseIntentExtras(Intent intent) {
        //图片没有路径时
        if ((null != currentPhoto) && (TextUtils.isEmpty(currentPhoto.getPath()))) {
            // Decided once from the start photo and then applies to every page this screen shows.
            shareWithoutPath = true;
            progressBar.setVisibility(View.GONE);
            loadLayer.setVisibility(View.GONE);
            Logger.debug(logTag, "share without path");
        }
        if (intent == null)
            return;
        if (currentPhoto != null && intent.getData() != null) {
            // 将通过 Intent 传递过来的 uri 保存到当前图片
            Logger.debug(logTag, "past uri auth:" + intent.getData());
            // The intent's data uri replaces the current photo's uri, so Glide and the uri-mode
            // server use the uri the intent was opened with.
            currentPhoto.setUri(intent.getData());
        }
        quickShare = intent.getBooleanExtra(KEY_QUICK_SHARE, false);
        shareFormat = intent.getStringExtra(KEY_QUICK_SHARE_TYPE);
    }

    /**
     * Http server
     */
    private IHttpServer httpServer;

    /**
     * 图片没有路径时，通过uri投屏
     */
    private boolean shareWithoutPath = false;

    /**
     * 没有路径的图片投屏
     *
     * @param index 图片在当前列表的下标
     */
    private void startQuickShareUpload(final int index) {
        // The server is started even when finishing, but no play is sent then.
        startPhotoServer(index);
        if (!finishing) {
            boolean isInSameNetworkWithServer = AppContext.getClientManager().getConfig().isInSameNetworkWithServer();
            Logger.debug(logTag, "isInSameNetworkWithServer: " + isInSameNetworkWithServer);
            // With lcx enabled off the server's network, play is sent only after the Venom client
            // connects; otherwise it is sent directly.
            if (AppContext.getClientManager().getConfig().isLcxEnabled() && !isInSameNetworkWithServer) {
                //先tcp请求lcx 得到lcxIp后再发play_action
                RxBus.getInstance().post(new Action<>("PhotoLogic.action_request_lcx_ip"));
            } else {
                //发送tcp的play_action
                sendPlayAction();
            }
        }
    }

    /**
     * 异步准备并启动图片上传
     * 1. prepareUploadSource 准备上传源文件，可能把文件写入缓存目录
     * 2. 切回主线程更新图片路径
     * 3. 启动服务端 (startPhotoServer) 并向服务端发送 play (sendPlayAction)
     * **/
    private void uploadPhotoAsync(final int index) {
        // Example: a copy for index 2 that finishes after the user swipes to 3 still updates photo
        // 2's path, but its completion sees currentIndex 3 and skips onPhotoReady.
        Photo photo = photos.get(index);
        uploadDisposable = Observable.just(photo)
                .flatMap(item -> prepareUploadSource(photo, item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())    // 在主线程
                .subscribe(
                        s -> updatePhotoPath(photo, s),
                        e -> onPrepareError(e),
                        () -> {
                            // 只处理当前仍在显示的图片
                            if (index == currentIndex) {
                                onPhotoReady(index);
                            }
                        }
                );
    }

    /**
     * 准备上传的文件，可能会抛异常
     * @param photo 当前图片
     * @param photoShare 流中发出的图片
     * @return 上传文件路径
     * @throws Exception 准备失败
     */
    private ObservableSource<String> prepareUploadSource(final Photo photo, Photo photoShare)
            throws Exception {
        // On Android 10 and later the content uri is copied into the app image directory and that
        // copy is served; earlier versions serve the original path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 缓存目录
            File picPathDir = new File(DeviceUtils.getImageDir());
            // 当前共享文件后缀
            String suffix = photoShare.getPath().substring(photoShare.getPath().lastIndexOf("."));
            // suffix keeps the dot; a photo named "cat" with path "/a/cat.png" gets target
            // "cat.png".
            Logger.debug(logTag, "suffix: " +suffix);
            // 当前文件目标名
            File targetName = new File(DeviceUtils.getImageDir(),
                    photoShare.getName()
                            + suffix);
            if ((!picPathDir.exists()) && (!picPathDir.mkdirs())) {
                throw new IllegalArgumentException("create file failed");
            }
            // 缓存目录中已有同名文件时使用该文件
            File[] files = picPathDir.listFiles();
            // An existing file with the target name is reused instead of copied again.
            for (File f : files) {
                if (f.getName().equals(targetName.getName())) {
                    targetName = f;
                    break;
                }
            }
            // 清理旧的缓存文件
            FileCacheCleaner.getInstance().deleteOldCacheFiles(picPathDir, FileCacheCleaner.maxCacheFiles, targetName);
            //已有，直接返回
            if (targetName.exists()) {
                return Observable.just(targetName.getAbsolutePath());
            }
            // A failed copy throws, which ends the stream in onPrepareError and skips the play.
            if (!FileUtil.copyUriToFile(photoShare.getUri(), targetName.getAbsolutePath())) {
                throw new IllegalArgumentException("write file to cache failed");
            }
            return Observable.just(targetName.getAbsolutePath());
        }
        return Observable.just(photo.getPath());
    }

    /**
     * 更新图片路径为准备好的上传路径
     * @param photo 当前图片
     * @param s 上传路径
     * @throws Exception
     */
    private void updatePhotoPath(final Photo photo, String s) throws Exception {
        Logger.debug(logTag, "s: " + s);
        // Replaces the photo's path with the prepared one, so checkPath and sendPlayAction use the
        // cached copy.
        photo.setPath(s);
    }

    /**
     * 处理流程异常错误
     * @param t 异常
     * @throws Exception
     */
    private void onPrepareError(Throwable t) throws Exception {
        // Logs only; after an error the completion callback does not run, so no server is started
        // and no play is sent.
        Logger.error(logTag, "onError: " + t);
    }

    /**
     * 文件准备完成后启动服务并播放图片
     * **/
    private void onPhotoReady(final int index) throws Exception {
        // Same flow as startQuickShareUpload, reached only after the file path is ready.
        startPhotoServer(index);
        if (!finishing) {
            boolean isInSameNetworkWithServer = AppContext.getClientManager().getConfig().isInSameNetworkWithServer();
            Logger.debug(logTag, "isInSameNetworkWithServer: " + isInSameNetworkWithServer);
            if (AppContext.getClientManager().getConfig().isLcxEnabled() && !isInSameNetworkWithServer) {
                //先tcp请求lcx 得到lcxIp后再发play_action
                RxBus.getInstance().post(new Action<>("PhotoLogic.action_request_lcx_ip"));
            } else {
                //发送tcp的play_action
                sendPlayAction();
            }
        }
    }

    /**
     * 启动http服务器，绑定当前图片供服务端下载
     * 对于没有路径的图片，使用 bindPlayObjectWithoutPath 绑定
     *
     * @param index 图片在当前列表的下标
     */
    private void startPhotoServer(int index) {
        //关闭server
        stopServer();
        // currentPhoto is reset from the index so the server binds the photo that is now shown.
        currentPhoto = photos.get(index);
        // Recreated when null, as after onDestroy has cleared it.
        if (httpServer == null) {
            //创建http server
            httpServer = AppContext.getHttpServerManager().createServer(SERVER_TAG);
        }
        // Uri-mode photos are bound through the without-path variant; both get the same argument
        // of 3.
        if (shareWithoutPath) {
            httpServer.bindPlayObjectWithoutPath(currentPhoto, 3);
        } else {
            httpServer.bindPlayObject(currentPhoto, 3);
        }
        httpServer.setProgressListener(
                new IHttpServer.IHttpServerProgressListener() {
            @Override
            public void onProgress(final int progress) {
                // Progress is posted with runOnUiThread before it touches the bar.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
        try {
            // A start failure is only printed; callers still go on to request lcx or send play.
            httpServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到lcx服务器地址后启动投屏client
     *
     */
    private void onLcxServerResponse(LcxServerResponse lcxServerResponse) {
        Logger.debug(logTag, "onResponseLcxIp: " + lcxServerResponse.toString());
        // The first response creates the client; later ones stop the running client before it
        // starts again.
        if (venom == null)
            createVenom();
        else
            stopVenom();
        // Converts the device IP from an int to dotted form for the client.
        String localIp = CodecUtils2.intToIp(DeviceUtils.getIpAddress());
        // Uses the HTTP server's listening port, which is set because startPhotoServer runs before
        // the lcx request is posted.
        venom.startClient(venomBuffer, lcxServerResponse.getLcxServerIp(),
                lcxServerResponse.getLcxServerPort(),
                localIp, httpServer.getListeningPort(), 5000);
    }

    /**
     * 创建投屏client
     */
    private void createVenom() {
        Logger.debug(logTag, "create Venom");
        venom = new Venom();
        // The returned buffer identifies this client in every later Venom call.
        venomBuffer = venom.createClient();
        venom.setClientObserver(venomBuffer, new IVenomClientObserver(){

            @Override
            public void onConnectStateCallback(boolean connected) {
                // Only a connect triggers play, posted to the UI thread; a disconnect is ignored.
                if (connected) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendPlayAction();
                        }
                    });
                }
            }
        });
    }

    /**
     * 停止投屏client
     */
    private void stopVenom() {
        Logger.debug(logTag, "stopVenom");
        if (venom != null) {
            // Stops the client but keeps it for reuse by the next lcx response.
            venom.stopClient(venomBuffer);
        }
    }

    /**
     * 释放投屏client
     */
    private void releaseVenom() {
        Logger.debug(logTag, "releaseVenom");
        if (venom != null) {
            // Stop, then release, then null, so createVenom builds a fresh client next time.
            venom.stopClient(venomBuffer);
            venom.releaseClient(venomBuffer);
            venom = null;
        }
    }

    /**
     * 向服务端发送播放的动作
     *
     */
    private void sendPlayAction() {
        Logger.debug(logTag, "upload called " + this.hashCode());
        // Without a server there is no port to advertise, so no play is sent.
        if (httpServer == null) {
            return;
        }
        String playUrl;
        // Path mode sends the path minus its first character, "/storage/x.jpg" becoming
        // "storage/x.jpg"; uri mode sends the uri string. checkPath and checkPhotoId compare
        // against these same forms.
        if (!shareWithoutPath) {
            playUrl = currentPhoto.getPath().substring(1);
        } else {
            playUrl = String.valueOf(currentPhoto.getUri());
        }
        Logger.debug(logTag, "upload uri:" + playUrl);
        BaseAction playAction = new Action<>("PhotoLogic.action_play");
        // Carries the server port, play url, a 0 and SCALE_FACTOR to PhotoLogic.
        playAction.setParams(new PlayParams(httpServer.getListeningPort(), playUrl, 0, SCALE_FACTOR));
        RxBus.getInstance().post(playAction);
        // The first play of this screen is not reported as a photo change.
        if (firstPlay) {
            firstPlay = false;
        } else {
            FridayUtil.reportEvent("client_photo_mirror_change_photo");
        }
    }
}
