/*
 * Holds process-wide SDK settings in one lazily created instance that the networking code reads. A
 * caller fills an AppConfig.Builder and calls build(). build() goes through init(), which
 * initialises the Downloader and copies the builder's values onto the shared instance. init() also
 * reads one flag from app resources. Readers such as RetrofitManager call getInstance()
 * afterwards, so init must have run first or they see a null context. deviceId and appKey can
 * still be changed later through their public setters.
 */
package com.renvivex.libmyousdk.config;

import android.app.Application;
import android.content.Context;

import com.renvivex.downloader.Downloader;
import com.renvivex.libmyousdk.R;

public class AppConfig {

    /**
     * volatile lets threads that skip the synchronized block in getInstance see the fully
     * constructed instance.
     */
    private static volatile AppConfig sInstance;

    private Context appContext;
    private String deviceId;
    private String appKey;
    private boolean debugEnabled;
    private boolean cacheEnabled;
    private boolean useOtaV2;

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner one stops two racing threads from each creating one.
     */
    public static AppConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }

        return sInstance;
    }

    private void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    private void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    private void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the shared instance. The Downloader is initialised first with the builder's
     * Application, which must be non-null because getApplicationContext is called on it just
     * below.
     */
    public AppConfig init(Builder builder) {
        Downloader.getInstance().init(Builder.getApplication(builder));

        sInstance.setDebugEnabled(Builder.isDebugEnabled(builder));
        sInstance.setAppContext(Builder.getApplication(builder).getApplicationContext());
        sInstance.setCacheEnabled(Builder.isCacheEnabled(builder));
        sInstance.setAppKey(Builder.getAppKey(builder));
        // Reads resources through appContext, so this step has to come after setAppContext above.
        sInstance.useOtaV2 = appContext.getResources().getBoolean(R.bool.use_ota_v2);

        return sInstance;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isUseOtaV2() {
        return useOtaV2;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String appId) {
        this.deviceId = appId;
    }

    /**
     * The static accessors let init read the private fields without public getters. Fields never
     * set stay false or null.
     */
    public static final class Builder {
        private boolean debugEnabled;
        private Application application;
        private boolean cacheEnabled;
        private String appKey;

        static Application getApplication(Builder builder) {
            return builder.application;
        }

        static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        static boolean isCacheEnabled(Builder builder) {
            return builder.cacheEnabled;
        }

        static boolean isDebugEnabled(Builder builder) {
            return builder.debugEnabled;
        }

        public AppConfig build() {
            return AppConfig.getInstance().init(this);
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
    }
}
