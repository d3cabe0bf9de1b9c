package com.renvivex.swstclient.module.desktop.presenter;

import io.reactivex.functions.Consumer;

import android.util.Log;

import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent3;
import com.renvivex.swstclient.module.base.component.action.ActionMessage2;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.desktop.view.ViewCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DesktopPresenter implements ObserverLifecycle {
    private static final String TAG = "DesktopPresenter";

    private final CompositeDisposable disposables = new CompositeDisposable();

    private ViewCallback view;


    public DesktopPresenter(ViewCallback viewCallback) {
        view = viewCallback;
    }

    public void startMouseController() {
        BaseAction action = new ActionMessage2<>("MouseControllerLogic.action_start_request");
        action.setArg1(2);
        RxBus.getInstance().post(action);
    }

    public void attach() {
        registerObserver();
    }

    public void detach() {
        removeObserver();
    }

    public void stopMouseController() {
        BaseAction action = new ActionMessage2<>("MouseControllerLogic.action_stop_request");
        RxBus.getInstance().post(action);
    }

    @Override
    public void registerObserver() {
        Disposable disposable = RxBus.observableOfActions(ActionEvent3.class,
                new String[]{"RemoteDesktopLogic.action_mark_state"}).subscribe(new Consumer<ActionEvent3>() {
            @Override
            public void accept(ActionEvent3 actionEvent) throws Exception {
                byte state = (Byte) actionEvent.getObj();
                Log.d(TAG, "Mark state:" + state);
                if (state == 0) {
                    view.showMarkBar();
                } else {
                    view.hideMarkBar();
                }

            }
        });
        disposables.add(disposable);

        disposable = RxBus.observableOfActions(ActionEvent3.class,
                new String[]{"RemoteDesktopLogic.action_mark_mode"}).subscribe(new Consumer<ActionEvent3>() {
            @Override
            public void accept(ActionEvent3 actionEvent) throws Exception {
                byte mode = (Byte)actionEvent.getObj();
                Log.d(TAG, "Mark mode:" + mode);
                if (mode == 0) {
                    int color = actionEvent.getArg1();
                    Log.d(TAG, "Mark pen color:" + color);
                    view.onModeChanged(color);
                } else if (mode == 1) {
                    view.onClose();
                }
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void removeObserver() {
        disposables.clear();
    }
}
