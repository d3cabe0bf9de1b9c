package com.renvivex.swstclient;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.pin.PinHandler;

/**
 * The app's start: the one AppContext, the start-up work in its order, and the logic objects that listen
 * on the RxBus for the whole life of the app (nothing else creates them).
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
        createLogics();
    }

    private void createLogics() {
        logics.add(new PinHandler());
    }
}
