package com.renvivex.swstclient;

import android.app.Application;

import com.renvivex.swstclient.initializer.ARouterInitializer;
import com.renvivex.swstclient.initializer.CommonInitializer;
import com.renvivex.swstclient.initializer.DataAnalyzerInitializer;
import com.renvivex.swstclient.initializer.LogInitializer;
import com.renvivex.swstclient.initializer.NetworkStateInitializer;
import com.renvivex.swstclient.logic.ConnectServerLogic;
import com.renvivex.swstclient.logic.HeartbeatLogic;
import com.renvivex.swstclient.module.base.util.ToastUtil2;
import com.renvivex.swstclient.module.screen.logic.ScreenProjectionLogic;
import com.talretec.libdatastore.DataStoreInitializer;
import com.welrinor.nfclib.NfcApi;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.pin.PinHandler;

/**
 * The app's start: the one AppContext, the start-up work in its order (the data store, then the
 * initializers: log, network state, ARouter, common, data analyzer), NFC and toasts, and the logic objects
 * that listen on the RxBus for the whole life of the app (nothing else creates them).
 */
public class ShareApplication extends Application {
    private static ShareApplication instance;
    private final List<Object> logics = new ArrayList<>();

    public static ShareApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        new DataStoreInitializer().create(this);
        new LogInitializer().create(this);
        new NetworkStateInitializer().create(this);
        new ARouterInitializer().create(this);
        new CommonInitializer().create(this);
        new DataAnalyzerInitializer().create(this);
        NfcApi.INSTANCE.inject(this);
        ToastUtil2.init(this);
        createLogics();
    }

    private void createLogics() {
        logics.add(new PinHandler());
        logics.add(new HeartbeatLogic());
        // CameraScreenLogic, RemoteDesktopLogic and MouseControllerLogic are created by CameraActivity,
        // RemoteDesktopActivity and ControllerActivity for the life of their screen
        logics.add(new com.renvivex.swstclient.module.photo.logic.PhotoProtocolLogic());
        logics.add(new ScreenProjectionLogic());
        logics.add(new ConnectServerLogic());
        logics.add(new com.renvivex.swstclient.module.device.logic.DeviceLogic());
        logics.add(new com.renvivex.swstclient.module.document.logic.FileTransferLogic());
    }
}
