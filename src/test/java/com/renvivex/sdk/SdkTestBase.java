package com.renvivex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renvivex.sdk.internal.model.ISDKService;
import com.renvivex.sdk.internal.model.IWatchDogService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/** Puts the panel's SDK service (a test double) in place and connects OpenSDK to it. */
abstract class SdkTestBase {
    static final String MCU_SERVICE_PACKAGE = "com.renvivex.mcuservice";

    Application app;
    FakePanelService panel;
    FakePanelService.WatchDog watchDog;

    @Before
    public void connectToPanel() {
        app = RuntimeEnvironment.getApplication();
        installMcuServicePackage(app);
        panel = new FakePanelService();
        watchDog = new FakePanelService.WatchDog();
        ShadowServiceManager.addBinderService("opensdk", ISDKService.class, panel);
        ShadowServiceManager.addBinderService("opensdk_watchdog", IWatchDogService.class, watchDog);
        OpenSDK.getInstance().connect(app, null);
        idleMain();
    }

    @After
    public void disconnectFromPanel() {
        OpenSDK.getInstance().disconnect();
    }

    static void installMcuServicePackage(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = MCU_SERVICE_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MCU_SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
