/*
 * Shows the devices connected to this server and lets the user disconnect them, switch screen or
 * control rights, grant touch or keyboard input, toggle lock mode and end the grant. The activity
 * does little work itself: clicks become DeviceAction or ActionEvent messages posted on RxBus, and
 * registerObserver listens for the replies to update icons, refresh the list, close dialogs or
 * finish. Buttons are made unclickable when a request is posted and clickable again when its reply
 * arrives. The disconnectAllDialog and touchAuthDialog fields track whichever confirmation dialog
 * is open so that a disconnect event for the same device can close it.
 */
package com.renvivex.swstclient.module.device.activity;

import io.reactivex.functions.Consumer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.swstclient.module.device.model.DeviceEntry;

import app.AppContext;

import com.renvivex.swstclient.module.device.model.DeviceInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.params.ViewFlagParams;
import com.renvivex.swstclient.module.base.component.params.ViewParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.device.R;
import com.renvivex.swstclient.module.device.adapter.DeviceListAdapter;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 设备列表界面
 */
@Route(path = "/activity/DeviceListActivity")
public class DeviceListActivity extends BaseActivity implements View.OnClickListener, DeviceListAdapter.OnDeviceClickListener {

    private ImageView backImageView;
    private ImageView exitImageView;
    private ImageView lockModeImageView;
    private ImageView disconnectAllImageView;
    private TextView deviceNumTextView;
    private RecyclerView deviceRecyclerView;
    private DeviceListAdapter deviceListAdapter;
    private List<DeviceEntry> deviceList;
    private CommonDialog disconnectAllDialog;
    private CommonDialog touchAuthDialog;
    /**
     * Holds the pixel size for 3 dp, computed once when the class loads.
     */
    private static final int spacingDp = DimensionUtils.dpToPxInt(3);

    private void showDisconnectAllDialog(View disconnectBtn) {
        // The disconnect-all dialog is given no tag, so dismissDialogIfMatch always returns early
        // for it and a single device's disconnect event never closes it.
        disconnectAllDialog = new CommonDialog.Builder(this)
                .setTitle(getString(R.string.string_device_manager_disconnect_all_title))
                .setMessage(getString(R.string.string_device_manager_disconnect_all_content))
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, (dialog, which) -> onDisconnectAllCancel(dialog, which))
                .setPositiveButton(getString(R.string.connect_break), getResources().getColor(R.color.theme_red), (dialog, which) ->
                        onDisconnectAllConfirm(disconnectBtn, dialog, which))
                .setOnDismissListener(dialogInterface -> onDisconnectAllDismiss(dialogInterface))
                .create();
        disconnectAllDialog.show();
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Back presses are not intercepted here, so handleBackIntercepted has nothing to do.
        return false;
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.topBar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_imageView) {
            finish();
            // The analytics event is sent after finish(); finish() only schedules the close, so
            // the rest of the handler still runs.
            FridayUtil.onEvent("client_exit_device_list");
        } else if (view.getId() == R.id.exit_imageView) {
            showQuitGrantDialog();
        } else if (view.getId() == R.id.lock_mode_imageView) {
            toggleLockMode();
        } else if (view.getId() == R.id.id_disconnect_all) {
            showDisconnectAllDialog(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // The true payload goes with the check request; what DeviceLogic does with it is up to its
        // subscriber.
        DeviceAction event = new DeviceAction("DeviceLogic.action_check_request");
        event.setObj(true);
        RxBus.getInstance().post(event);
        // Clears notifications when the list opens, using kind 1 for both the outside and the
        // inside notification; onNewIntent and onSideButtonClick use other codes.
        DeviceUtils.sendClearOutsideNotification(1);
        DeviceUtils.sendClearInsideNotification(1);
        // initRecyclerView must run before any list-change event is handled, because
        // refreshDeviceList uses the deviceList, deviceListAdapter and deviceNumTextView fields it
        // sets.
        initViews();
        initRecyclerView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DeviceUtils.sendClearInsideNotification(2);
    }

    @Override
    public void onNormalClick(View view) {
        if (view.getId() == R.id.addition_imageView) {
            // Stays unclickable until the action_report_addition_state_response reply reaches
            // showReconnectLoading, which blocks repeated requests.
            view.setClickable(false);
            ActionEvent event = new ActionEvent("ConnectServerLogic.action_report_addition_state");
            ViewFlagParams params = new ViewFlagParams();
            params.setView(view);
            event.setParams(params);
            RxBus.getInstance().post(event);
            FridayUtil.onEvent("client_media_close");
        } else if (view.getId() == R.id.disconnect_btn) {
            showDisconnectDialog(view);
        } else if (view.getId() == R.id.device_touch_enable) {
            handleDeviceTouch(view);
        }
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        // Each subscription is added to the inherited disposables collection rather than kept in a
        // field of its own.
        Disposable refreshDeviceSubscription = RxBus.observableOfActions(DeviceAction.class, "DeviceLogic.action_device_list_change").subscribe(new Consumer<DeviceAction>() {
            @Override
            public void accept(DeviceAction event) throws Exception {
                refreshDeviceList();
            }
        });
        disposables.add(refreshDeviceSubscription);

        Disposable controlConfirmSubscription = RxBus.observableOfActions(DeviceAction.class, "DeviceLogic.action_control_confirm").subscribe(RxBus.wrapConsumer(new Consumer<DeviceAction<ViewParams>>() {
            @Override
            public void accept(DeviceAction<ViewParams> event) throws Exception {
                // The reply carries the same ViewParams that onSideButtonClick built: view is the
                // pressed button, anchor is the device item view, index is the list position.
                showControlSwitchDialog(event.getParams().getView(), event.getParams().getAnchor(), event.getParams().getIndex());
            }
        }));
        disposables.add(controlConfirmSubscription);

        // One subscriber handles all six ConnectServerLogic replies, and the switch sends each one
        // to its helper by action string.
        Disposable responseSubscription = RxBus.observableOfActions(ActionEvent.class, "ConnectServerLogic.action_server_grant",
                "ConnectServerLogic.action_report_addition_state_response",
                "ConnectServerLogic.server_lock_state_change", "ConnectServerLogic.action_report_state_response",
                "ConnectServerLogic.action_client_disconnect",
                "ConnectServerLogic.action_client_remote_desktop_disconnect").subscribe(new Consumer<ActionEvent>() {
            @Override
            public void accept(ActionEvent event) throws Exception {
                String action = event.getAction();
                switch (action) {
                    case "ConnectServerLogic.action_server_grant":
                        // The payload is cast to Boolean and unboxed into finishIfNotGranted's
                        // boolean parameter.
                        finishIfNotGranted((Boolean) event.getObj());
                        break;
                    case "ConnectServerLogic.action_report_addition_state_response":
                        showReconnectLoading((ViewFlagParams) event.getParams());
                        break;
                    case "ConnectServerLogic.server_lock_state_change":
                        // The icon is read from the server's current state rather than from the
                        // event payload.
                        updateLockIcon(AppContext.getServer().isLocked());
                        break;
                    case "ConnectServerLogic.action_report_state_response":
                        updateLoadingState((ViewParams) event.getParams());
                        break;
                    case "ConnectServerLogic.action_client_disconnect":
                        dismissDisconnectDialog((DeviceEntry) event.getObj());
                        break;
                    case "ConnectServerLogic.action_client_remote_desktop_disconnect":
                        dismissTouchDialog((DeviceEntry) event.getObj());
                        break;
                    default:
                        break;
                }
            }
        });
        disposables.add(responseSubscription);
    }

    @Override
    protected void handleBackIntercepted() {
        //do nothing
    }

    @Override
    public void onSideButtonClick(View view, View deviceItemView, int position) {
        // Both views stay disabled until updateLoadingState or showControlSwitchDialog makes them
        // clickable again.
        view.setClickable(false);
        deviceItemView.setClickable(false);
        DeviceInfo deviceInfo = (DeviceInfo) deviceItemView.getTag();
        // Old clients in the blocked state get only a toast. Otherwise the request goes to
        // ConnectServerLogic.
        if (isVersionTooOld(deviceInfo, position)) {
            ToastUtil.showShortToastText(this, deviceInfo.getName() + DeviceListActivity.this.getString(R.string.request_screen_failed) + '\n' + DeviceListActivity.this.getString(R.string.client_version_too_old));
        } else {
            ViewParams viewParams = new ViewParams(view, deviceItemView, position);
            ActionEvent event = new ActionEvent<ViewParams>("ConnectServerLogic.action_report_state");
            event.setParams(viewParams);
            RxBus.getInstance().post(event);
            DeviceUtils.sendClearInsideNotification(2);
            DeviceUtils.sendClearOutsideNotification(1);
        }
        // Runs whether or not the request was sent, so the analytics event reflects the state
        // before any change.
        reportScreenState(deviceInfo, position);
    }

    private void showDisconnectDialog(View disconnectBtn) {
        DeviceInfo deviceInfo = (DeviceInfo) disconnectBtn.getTag();
        // This single-device dialog is stored in the same disconnectAllDialog field as the
        // disconnect-all dialog, so at most one of them is tracked at a time.
        disconnectAllDialog = new CommonDialog.Builder(this)
                .setTitle(getString(R.string.string_device_manager_disconnect_all_title))
                .setMessage(getString(R.string.connect_break_tips))
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, (dialog, which) -> onDisconnectCancel(dialog, which))
                .setPositiveButton(getString(R.string.connect_break), getResources().getColor(R.color.theme_red), (dialog, which) ->
                        onDisconnectConfirm(disconnectBtn, dialog, which))
                .setOnDismissListener(dialogInterface -> onDisconnectDismiss(dialogInterface))
                .create();
        // The tag lets dismissDisconnectDialog close this dialog when the same device disconnects
        // on its own.
        disconnectAllDialog.setTag(deviceInfo);
        disconnectAllDialog.show();
    }

    private void dismissTouchDialog(DeviceEntry deviceEntry) {
        dismissDialogIfMatch(touchAuthDialog, deviceEntry);
    }

    private void dismissDisconnectDialog(DeviceEntry deviceEntry) {
        dismissDialogIfMatch(disconnectAllDialog, deviceEntry);
    }

    /**
     * Closes the dialog only if it is open and tagged with a DeviceInfo whose id equals the
     * disconnected entry's id. A null dialog or missing tag does nothing.
     */
    private void dismissDialogIfMatch(CommonDialog dialog, DeviceEntry deviceEntry) {
        if (dialog == null) {
            return;
        }
        DeviceInfo info = (DeviceInfo) dialog.getTag();
        if (info == null) {
            return;
        }
        if (info.getId().equals(deviceEntry.getId())) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        backImageView = findViewById(R.id.back_imageView);
        exitImageView = findViewById(R.id.exit_imageView);
        lockModeImageView = findViewById(R.id.lock_mode_imageView);
        disconnectAllImageView = findViewById(R.id.id_disconnect_all);
        // The lock button is shown only when the server enables lock mode; otherwise its
        // visibility is left as the layout sets it.
        if (AppContext.getServer().isLockModeEnabled()) {
            lockModeImageView.setVisibility(View.VISIBLE);
        }
        backImageView.setOnClickListener(this);
        exitImageView.setOnClickListener(this);
        lockModeImageView.setOnClickListener(this);
        disconnectAllImageView.setOnClickListener(this);
        updateLockIcon(AppContext.getServer().isLocked());
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        deviceRecyclerView = findViewById(R.id.device_recyclerView);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same list object is handed to the adapter, and refreshDeviceList later refills it in
        // place instead of replacing the field.
        deviceList = AppContext.getDeviceManager().getSortedSessions();
        deviceNumTextView = findViewById(R.id.device_num_textView);
        deviceNumTextView.setText(getString(R.string.connected_device_count, Integer.toString(deviceList.size())));
        deviceListAdapter = new DeviceListAdapter(this, deviceList);
        deviceListAdapter.setOnDeviceClickListener(this);
        deviceRecyclerView.setAdapter(deviceListAdapter);
    }

    /**
     * 客户端版本不支持
     *
     * @param deviceInfo 设备信息
     * @param position   位置
     * @return {@code true}: 是<br>{@code false}: 否
     */
    private boolean isVersionTooOld(DeviceInfo deviceInfo, int position) {
        // True only when both checks pass. For example, version 4 with a state code of 16 returns
        // true, and version 4 with any other code returns false. Version 5 or higher returns false
        // without looking up the function.
        boolean tooOld = deviceInfo.getVersion() < 5;
        if (tooOld) {
            // The primary function is taken from the device's function set, and its state is read
            // at the item's position.
            Function function = AppContext.getDeviceManager().getPrimaryFunction(deviceInfo.getFunctions());
            boolean sendBit = AppContext.getDeviceManager().getStateCode(function.getState(), position) == 16;
            return sendBit;
        }
        return false;
    }

    private static void onDisconnectAllCancel(DialogInterface dialog, int which) {

    }

    private void onDisconnectAllConfirm(View disconnectBtn, DialogInterface dialog, int which) {
        FridayUtil.onEvent("client_devices_disconnect_all");
        // Posts the report-state-normal action with the disconnect button view as its payload.
        reportStateNormal(disconnectBtn);
    }

    private void onDisconnectAllDismiss(DialogInterface dialogInterface) {
        // Clearing the field on dismiss stops dismissDialogIfMatch from acting on a dialog that is
        // already closed.
        disconnectAllDialog = null;
    }

    private static void onTouchAuthCancel(DialogInterface dialog, int which) {

    }

    private void onTouchAuthConfirm(View view, DialogInterface dialog, int which) {
        setTouchAuthority(true, view);
    }

    private void onTouchAuthDismiss(DialogInterface dialogInterface) {
        // The touch dialog is stored in both fields, so both are cleared when it closes.
        disconnectAllDialog = null;
        touchAuthDialog = null;
    }

    private static void onDisconnectCancel(DialogInterface dialog, int which) {

    }

    private void onDisconnectConfirm(View disconnectBtn, DialogInterface dialog, int which) {
        reportStateNormal(disconnectBtn);
        FridayUtil.onEvent("client_devices_disconnect");
    }

    private void onDisconnectDismiss(DialogInterface dialogInterface) {
        disconnectAllDialog = null;
    }

    private void updateLockIcon(boolean isLock) {
        if (isLock) {
            lockModeImageView.setImageResource(R.drawable.icon_locked);
        } else {
            lockModeImageView.setImageResource(R.drawable.icon_unlocked);
        }
    }

    /**
     * Maps a function type to the name used in analytics events. Type 4 splits by scene mode: 13
     * gives "screen_copy" and any other gives "desktop_mirroring". Types 5 and 6 share
     * "screen_mirroring". Any unlisted type returns null, which makes reportScreenState skip the
     * event.
     */
    private static String getFunctionName(int functionType, int sceneMode) {
        switch (functionType) {
            case 3:
                return "control";
            case 4:
                if (sceneMode == 13) {
                    return "screen_copy";
                } else {
                    return "desktop_mirroring";
                }
            case 5:
            case 6:
                return "screen_mirroring";
            case 7:
                return "camera";
            case 8:
                return "media";
            case 9:
                return "photo";
            case 16:
                return "webcast";
            case 11:
                return "file";
            default:
                return null;
        }
    }

    /**
     * Only states 17, 18 and 19 have names; any other state returns null and no event is sent.
     */
    private static String getStateName(int state) {
        switch (state) {
            case 17:
                return "Agree";
            case 18:
                return "Reject";
            case 19:
                return "Close";
            default:
                break;
        }
        return null;
    }

    private void setTouchAuthority(boolean enable, View deviceItemView) {
        DeviceInfo deviceInfo = (DeviceInfo) deviceItemView.getTag();
        // Changes the DeviceInfo held in the view's tag in place, then reports the item so the new
        // touch setting is sent on.
        deviceInfo.setTouchEnabled(enable);
        reportStateNormal(deviceItemView);
        FridayUtil.onEventWithParam("client_touch_authority",
                "switch_state",
                enable ? "on" : "off");
    }

    /**
     * 未授权时弹窗确认授权，已授权时直接取消授权
     */
    private void handleDeviceTouch(View view) {
        DeviceInfo deviceInfo = (DeviceInfo) view.getTag();
        if (deviceInfo == null) {
            Logger.warn(TAG, "handleDeviceTouch deviceInfo null.");
            return;
        }
        // Granting input needs a confirmation dialog, while revoking it happens at once without
        // one.
        if (!deviceInfo.isTouchEnabled()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this)
                    .setTitle(getString(deviceInfo.isKeyboardMode() ? R.string.notify_authorized_keyboard_title
                            : R.string.notify_authorized_touch_title));
            int tipsId = deviceInfo.isKeyboardMode() ? R.string.notify_authorized_keyboard_tips : R.string.notify_authorized_touch_tips;
            CommonDialog dialog = builder
                    .setMessage(getString(tipsId, deviceInfo.getName()))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, (dialogInterface, which) -> onTouchAuthCancel(dialogInterface, which))
                    .setPositiveButton(R.string.notify_authorized_touch_confirm, (dialogInterface, which) ->
                            onTouchAuthConfirm(view, dialogInterface, which))
                    .setOnDismissListener(dialogInterface -> onTouchAuthDismiss(dialogInterface))
                    .create();
            // The tag and both field assignments let either dismiss path match this dialog: a
            // client disconnect or a remote desktop disconnect for the same device.
            dialog.setTag(deviceInfo);
            dialog.show();
            disconnectAllDialog = dialog;
            touchAuthDialog = dialog;
        } else {
            setTouchAuthority(false, view);
        }
    }

    private void showControlSwitchDialog(View deviceItemView, View existsDeviceItemView, int position) {
        // Both views are made clickable again before the dialog appears, so cancelling leaves the
        // item usable.
        deviceItemView.setClickable(true);
        existsDeviceItemView.setClickable(true);
        AppContext.getDialogManager().showConfirmDialog(
                this,
                getString(R.string.switching_control_right_title),
                getString(R.string.switching_control_right_content, AppContext.getDeviceManager().getFirstReadySessionName()),
                getString(R.string.confirm),
                getString(R.string.cancel),
                createSwitchControlAction(deviceItemView, existsDeviceItemView, position),
                null,
                false
        );
    }

    private Runnable createSwitchControlAction(final View deviceItemView, final View sideButton, final int position) {
        return new Runnable() {
            @Override
            public void run() {
                ViewParams params = new ViewParams(deviceItemView, sideButton, position);
                // The flag marks this as a confirmed switch; updateLoadingState shows the loading
                // state only when the flag is set.
                params.setFlag(true);
                ActionEvent event = new ActionEvent<ViewParams>("ConnectServerLogic.action_report_state");
                event.setParams(params);
                RxBus.getInstance().post(event);
            }
        };
    }

    private void refreshDeviceList() {
        // Refills the list object shared with the adapter, then notifies the adapter and updates
        // the count text. For example, three sessions show the count string with "3".
        deviceList.clear();
        deviceList.addAll(AppContext.getDeviceManager().getSortedSessions());
        deviceListAdapter.notifyDataSetChanged();
        deviceNumTextView.setText(getString(R.string.connected_device_count, Integer.toString(deviceList.size())));
    }

    private void showQuitGrantDialog() {
        AppContext.getDialogManager().showConfirmDialog(this,
                getString(R.string.quit_grant_title),
                getString(R.string.quit_grant_content),
                getString(R.string.confirm),
                getString(R.string.cancel),
                createQuitGrantAction(),
                null,
                false
        );
        // The analytics event is sent when the dialog is shown, not when the user confirms it.
        FridayUtil.onEvent("client_cancel_device_manager");
    }

    private Runnable createQuitGrantAction() {
        return new Runnable() {
            @Override
            public void run() {
                // ConnectServerLogic is told to leave the grant before the activity finishes.
                RxBus.getInstance().post(new ActionEvent("ConnectServerLogic.action_exit_grant"));
                finish();
            }
        };
    }

    private void reportScreenState(DeviceInfo device, int position) {
        // Only the first function of the granted snapshot for this position is checked. State 16
        // has its own event. Otherwise the event name is built, for example type 4, scene mode 13
        // and state 17 give "client_screen_copy" with result_str "Agree".
        Function function = AppContext.getDeviceManager().buildGrantedFromSession(device, position, false).getFunctions()[0];
        if (function.getState() == 16) {
            FridayUtil.onEvent("client_show_client_screen");
        } else {
            StringBuilder eventBuilder = new StringBuilder("client_");
            String functionName = getFunctionName(function.getType(), device.getSceneMode());
            if (functionName == null) {
                return;
            }
            eventBuilder.append(functionName);
            String state = getStateName(function.getState());
            if (state == null) {
                return;
            }
            FridayUtil.onEventWithParam(eventBuilder.toString(), "result_str", state);
        }
    }

    private void toggleLockMode() {
        RxBus.getInstance().post(new ActionEvent("ConnectServerLogic.change_server_lock_state"));
        // The switch state is read right after posting: if the server reports locked, "off" is
        // recorded, otherwise "on".
        FridayUtil.onEventWithParam("client_lock_mode_switch",
                "switch_state",
                AppContext.getServer().isLocked() ? "off" : "on");
    }

    private void showReconnectLoading(ViewFlagParams params) {
        ImageView additionIcon = (ImageView) params.getView();
        // Re-enables the button disabled in onNormalClick. When the reply is enabled, the icon
        // becomes a spinning loader and its click listener is removed.
        additionIcon.setClickable(true);
        if (params.isEnabled()) {
            additionIcon.setImageResource(R.drawable.icon_device_loading);
            additionIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim));
            additionIcon.setOnClickListener(null);
        }
    }

    private void updateLoadingState(ViewParams params) {
        ImageView screenButton = (ImageView) params.getView();
        ImageView controlButton = (ImageView) params.getAnchor();
        screenButton.setClickable(true);
        controlButton.setClickable(true);
        // A set flag hides the screen button, clears its listener and image, and turns the control
        // button into a spinner with no listener.
        if (params.isFlag()) {
            screenButton.setVisibility(View.INVISIBLE);
            screenButton.setOnClickListener(null);
            screenButton.setImageDrawable(null);
            controlButton.setImageResource(R.drawable.icon_device_loading);
            // Starts the rotation only if none is running, so repeated replies do not restart the
            // animation.
            if (controlButton.getAnimation() == null) {
                controlButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim));
            }
            controlButton.setOnClickListener(null);
        }
    }

    private void finishIfNotGranted(boolean grant) {
        if (!grant) {
            finish();
        }
    }

    private void reportStateNormal(View deviceItem) {
        ActionEvent event = new ActionEvent("ConnectServerLogic.action_report_state_normal");
        // The payload is the clicked view, which carries the DeviceInfo tag, so the receiver can
        // find the device.
        event.setObj(deviceItem);
        RxBus.getInstance().post(event);
    }

}
