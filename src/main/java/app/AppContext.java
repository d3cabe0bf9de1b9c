package app;

import android.content.Context;
import android.content.Intent;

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

    /** Starts an activity from the application context (callers outside an activity). */
    public void onStartActivity(Intent intent) {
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

    // ---- network / device / screen ----

    private static com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper framePool;

    /** The pool of frames sent to the receiver. */
    public static synchronized com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper getFramePool() {
        if (framePool == null) {
            framePool = new com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper();
        }
        return framePool;
    }
}
