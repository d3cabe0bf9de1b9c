/*
 * Links RxBus actions to a ViewCallback. Posts start and stop requests for the mouse controller.
 * Between attach and detach it listens for mark state and mark mode actions and updates the view.
 */
package com.renvivex.swstclient.module.desktop.presenter;

import io.reactivex.functions.Consumer;

import android.util.Log;

import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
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
        // The meaning of arg1 2 is set by whatever handles this action.
        BaseAction action = new MouseControllerAction<>("MouseControllerLogic.action_start_request");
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
        BaseAction action = new MouseControllerAction<>("MouseControllerLogic.action_stop_request");
        RxBus.getInstance().post(action);
    }

    /**
     * Each subscription goes into the composite so removeObserver can dispose them together.
     */
    @Override
    public void registerObserver() {
        Disposable disposable = RxBus.observableOfActions(RemoteDesktopAction.class,
                new String[]{"RemoteDesktopLogic.action_mark_state"}).subscribe(new Consumer<RemoteDesktopAction>() {
            @Override
            public void accept(RemoteDesktopAction actionEvent) throws Exception {
                // The payload must be a non-null Byte for the cast and unboxing; state 0 shows the
                // mark bar and any other value hides it.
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

        disposable = RxBus.observableOfActions(RemoteDesktopAction.class,
                new String[]{"RemoteDesktopLogic.action_mark_mode"}).subscribe(new Consumer<RemoteDesktopAction>() {
            @Override
            public void accept(RemoteDesktopAction actionEvent) throws Exception {
                // Mode 0 passes arg1 to the view as the pen colour, mode 1 closes, and other modes
                // are ignored.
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
        // clear disposes the subscriptions but keeps the composite usable, so attach can register
        // again later.
        disposables.clear();
    }
}
