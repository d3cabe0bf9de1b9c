package app;

import android.content.Context;
import android.content.Intent;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;

/**
 * The one holder of the application Context and of the app's services, reached from every module
 * (it was imported under several package names). ShareApplication initialises it at start.
 * Services are created directly, once; each module's getters stand in its own section below.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    public static class InstanceHolder {
        public static AppContext getInstance() {
            return INSTANCE;
        }
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** The session and receiver configuration. */
    public AppConfig getConfig() {
        return AppConfig.getInstance();
    }

    /** BaseFragment's hook after it has started an activity: logs the page that opens. */
    public void onStartActivity(Intent intent) {
        Logger.info("AppContext", "start " + intent.getComponent());
    }

    /** Starts an activity from the application context (callers outside an activity). */
    public void startActivity(Intent intent) {
        if (context != null && intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---- the application (IApp callers) ----

    public static AppContext getApp() {
        return INSTANCE;
    }

    public static AppContext getAppService() {
        return INSTANCE;
    }

    public static AppContext getConfigManager() {
        return INSTANCE;
    }

    // ---- base (module/base: connect mode / lock mode) ----

    private static final com.renvivex.swstclient.module.base.connectmode.ConnectModeManager CONNECT_MODE_MANAGER =
            new com.renvivex.swstclient.module.base.connectmode.ConnectModeManager();

    /** The session's host-approval and lock-mode state and the screens' request UI. */
    public static com.renvivex.swstclient.module.base.connectmode.ConnectModeManager getConnectModeManager() {
        return CONNECT_MODE_MANAGER;
    }

    /** Same object as {@link #getConnectModeManager()} (the device list's name). */
    public static com.renvivex.swstclient.module.base.connectmode.ConnectModeManager getServer() {
        return CONNECT_MODE_MANAGER;
    }

    /** Same object as {@link #getConnectModeManager()} (ConnectServerLogic's name). */
    public static com.renvivex.swstclient.module.base.connectmode.ConnectModeManager getSessionManager() {
        return CONNECT_MODE_MANAGER;
    }

    // ---- media (av, photo, document) ----

    /** The app and its configuration, as the photo and document screens reach it (getConfig()). */
    public static AppContext getServerManager() {
        return INSTANCE;
    }

    public static AppContext getClientManager() {
        return INSTANCE;
    }

    /** The app's folder under Pictures/ and Download/ for the files the receiver sends: the app's name. */
    public String getStorageRoot() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // ---- glue (update, http, dialogs) ----

    private static com.renvivex.swstclient.update.Updater updater;
    private volatile int timeLimit;

    /** The app-update checker (DevelopActivity's setLocalVersion, the main screen's checkUpdate). */
    public static synchronized com.renvivex.swstclient.update.Updater getVersionManager() {
        if (updater == null) {
            updater = new com.renvivex.swstclient.update.Updater();
            if (INSTANCE.context != null) {
                updater.init(INSTANCE.context);
            }
        }
        return updater;
    }

    /** The receiver's session time limit shown by the out-of-range dialog (ConnectResponse serverCountdownTime). */
    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    // ---- network / device / screen ----

    private static com.renvivex.swstclient.module.network.NetService netService;
    private static com.renvivex.swstclient.module.network.helper.MessageHelper messageHelper;
    private static com.renvivex.swstclient.module.network.helper.SocketHelper socketHelper;
    private static com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper framePool;
    private static com.renvivex.swstclient.module.device.manager.DeviceManager deviceManager;

    /** The connectors: command channel, video/audio/CTCP streams, UDP control, file push, remote desktop, relay. */
    public static synchronized com.renvivex.swstclient.module.network.NetService getNetService() {
        if (netService == null) {
            netService = new com.renvivex.swstclient.module.network.NetService();
        }
        return netService;
    }

    public static com.renvivex.swstclient.module.network.NetService getConnectionService() {
        return getNetService();
    }

    public static com.renvivex.swstclient.module.network.NetService getNetworkManager() {
        return getNetService();
    }

    public static com.renvivex.swstclient.module.network.NetService getServices() {
        return getNetService();
    }

    public static com.renvivex.swstclient.module.network.NetService getConnectorFactory() {
        return getNetService();
    }

    public static com.renvivex.swstclient.module.network.NetService getStreamProvider() {
        return getNetService();
    }

    public static com.renvivex.swstclient.module.network.NetService getMediaModule() {
        return getNetService();
    }

    public static com.renvivex.swstclient.module.network.NetService getFileManager() {
        return getNetService();
    }

    /** Sends protocol messages on the command channel (sequence 0, or a new request sequence). */
    public static synchronized com.renvivex.swstclient.module.network.helper.MessageHelper getMessageSender() {
        if (messageHelper == null) {
            messageHelper = new com.renvivex.swstclient.module.network.helper.MessageHelper();
        }
        return messageHelper;
    }

    public static com.renvivex.swstclient.module.network.helper.MessageHelper getSender() {
        return getMessageSender();
    }

    public static com.renvivex.swstclient.module.network.helper.MessageHelper getMessageDispatcher() {
        return getMessageSender();
    }

    public static com.renvivex.swstclient.module.network.helper.MessageHelper getMessageService() {
        return getMessageSender();
    }

    public static com.renvivex.swstclient.module.network.helper.MessageHelper getMessageHelper() {
        return getMessageSender();
    }

    /** Sends encoded frames on the video (reliable) or audio (unreliable) connector. */
    public static synchronized com.renvivex.swstclient.module.network.helper.SocketHelper getStreamer() {
        if (socketHelper == null) {
            socketHelper = new com.renvivex.swstclient.module.network.helper.SocketHelper();
        }
        return socketHelper;
    }

    /** The pool of frames sent to the receiver. */
    public static synchronized com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper getFramePool() {
        if (framePool == null) {
            framePool = new com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper();
        }
        return framePool;
    }

    /** The client device sessions of the receiver's group. */
    public static synchronized com.renvivex.swstclient.module.device.manager.DeviceManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new com.renvivex.swstclient.module.device.manager.DeviceManager();
        }
        return deviceManager;
    }

    public static com.renvivex.swstclient.module.device.manager.DeviceManager getDeviceModule() {
        return getDeviceManager();
    }

    // ---- dialogs (IViewHelper callers) ----

    private static com.renvivex.swstclient.util.ViewHelper viewHelper;

    /** The dialogs and window-lock views; every name callers use for it returns the one ViewHelper. */
    public static synchronized com.renvivex.swstclient.util.ViewHelper getViewHelper() {
        if (viewHelper == null) {
            viewHelper = new com.renvivex.swstclient.util.ViewHelper();
        }
        return viewHelper;
    }

    public static com.renvivex.swstclient.util.ViewHelper getDialogService() {
        return getViewHelper();
    }

    public static com.renvivex.swstclient.util.ViewHelper getDialogProvider() {
        return getViewHelper();
    }

    public static com.renvivex.swstclient.util.ViewHelper getDialogManager() {
        return getViewHelper();
    }

    public static com.renvivex.swstclient.util.ViewHelper getMessageManager() {
        return getViewHelper();
    }

    // ---- settings (About, log feedback) ----

    private final androidx.lifecycle.ViewModelStore viewModelStore = new androidx.lifecycle.ViewModelStore();

    /** The app-wide ViewModel store: the log report (ReportViewModel) goes on when its screen closes. */
    public androidx.lifecycle.ViewModelStoreOwner getViewModelStore() {
        return () -> viewModelStore;
    }

    /** The build shown after the version in About: the flavor and the version code. */
    public com.renvivex.swstclient.module.base.api.IApp.AppInfo getAppInfo() {
        long versionCode = 0;
        try {
            versionCode = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Logger.errorThrowable("AppContext", "no package info", e);
        }
        final String code = String.valueOf(versionCode);
        return new com.renvivex.swstclient.module.base.api.IApp.AppInfo() {
            @Override
            public String getKey() {
                return com.renvivex.swstclient.module.settings.BuildConfig.FLAVOR;
            }

            @Override
            public String getValue() {
                return code;
            }
        };
    }

    // ---- session ----

    /** Whether the receiver supports a command type (the menu's functions): the connect-mode manager. */
    public static com.renvivex.swstclient.module.base.connectmode.ConnectModeManager getFunctionService() {
        return CONNECT_MODE_MANAGER;
    }

    /** Same object as {@link #getFunctionService()} (the device list's name for the receiver's features). */
    public static com.renvivex.swstclient.module.base.connectmode.ConnectModeManager getFeatureModule() {
        return CONNECT_MODE_MANAGER;
    }

    // ---- notifications, http servers, sharing state ----

    private static com.renvivex.swstclient.module.base.notification.AppNotifier notifier;
    private static com.renvivex.swstclient.http.HttpFactory httpFactory;

    /** The app's notifications (screen-mirror invitation, document transfer, device state). */
    public static synchronized com.renvivex.swstclient.module.base.notification.AppNotifier getNotifier() {
        if (notifier == null) {
            notifier = new com.renvivex.swstclient.module.base.notification.AppNotifier(INSTANCE.context);
        }
        return notifier;
    }

    public static com.renvivex.swstclient.module.base.notification.AppNotifier getNotificationService() {
        return getNotifier();
    }

    /** The local HTTP servers that hand photos, media and documents to the receiver. */
    public static synchronized com.renvivex.swstclient.http.HttpFactory getHttpServerManager() {
        if (httpFactory == null) {
            httpFactory = new com.renvivex.swstclient.http.HttpFactory();
            httpFactory.init(INSTANCE.context);
        }
        return httpFactory;
    }

    public static com.renvivex.swstclient.http.HttpFactory getHttpService() {
        return getHttpServerManager();
    }

    /** Media is being cast or the screen mirrored (quick share ends it before a new share). */
    public boolean isSharing() {
        return AppConfig.getInstance().isAvPlaying() || AppConfig.getInstance().isScreenMirroring();
    }

    /** Brings the app's window back to the front (Chrome OS, when the receiver refuses mirroring). */
    public void restoreWindow() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /** A local HTTP server runs under the tag (MenuFragment: media is being served). */
    public boolean isRouteAvailable(String tag) {
        return getHttpServerManager().isServerAlive(tag);
    }
}
