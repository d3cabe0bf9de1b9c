/*
 * Turns new-request events from the app bus into a notice for the user. It formats a text either
 * from the device name and its state hint or from a request count. It then reposts that text
 * inside the app when the app process is running, or shows a system notification when it is not.
 */
package com.renvivex.swstclient.module.device.logic;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.device.R;

import app.AppContext;

import io.reactivex.disposables.Disposable;

import com.renvivex.swstclient.module.device.model.DeviceRequestInfo;

public class DeviceLogic extends BaseComponent {

    @Override
    public void registerObserver() {
        // Subscribes to the new-request action, whose params carry the request info and whose arg2
        // carries the identity; the disposable is kept in the component's composite with its other
        // subscriptions.
        Disposable disposable = createDefaultObservable(DeviceAction.class,
                "DeviceLogic.action_new_request")
                .subscribe(createDefaultParamsConsumer(new Consumer<DeviceAction<DeviceRequestInfo>>() {
                    @Override
                    public void accept(DeviceAction<DeviceRequestInfo> deviceRequestInfoActionBase) throws Exception {
                        showRequestNotice(deviceRequestInfoActionBase.getParams(),
                                deviceRequestInfoActionBase.getArg2());
                    }
                }));
        mCompositeDisposable.add(disposable);
    }

    private void showRequestNotice(DeviceRequestInfo requestInfo, String identity) {
        String hitMsg;
        // A non-empty name gives the text "name hint", where the hint comes from the request's
        // function type, state and device type; an empty name falls back to the count string.
        if (!TextUtils.isEmpty(requestInfo.getName())) {
            hitMsg = requestInfo.getName() + " " + AppContext.getDeviceManager().getStateHint(requestInfo.getFunctionType(),
                    requestInfo.getFunctionState(), requestInfo.getDeviceType());
        } else {
            hitMsg = AppContext.getAppService().getContext().getString(R.string.request_num_hint,
                    requestInfo.getCount());
        }
        // While the app process runs, the text (arg2) and identity (obj) go back on the bus as a
        // response action and notification 1 is cleared; otherwise a system notification shows the
        // text and notification 2 is cleared.
        if (DeviceUtils.isAppProcessRunning(AppContext.getAppService().getContext())) {
            BaseAction action = new DeviceAction("DeviceLogic.action_new_response");
            action.setArg2(hitMsg);
            action.setObj(identity);
            RxBus.getInstance().post(action);
            DeviceUtils.sendClearOutsideNotification(1);
        } else {
            AppContext.getNotificationService().showNotification(hitMsg);
            DeviceUtils.sendClearInsideNotification(2);
        }
    }

}
