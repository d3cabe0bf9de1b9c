/*
 * Manages this client's connection to a receiver. It builds and sends connect, grant, lock-mode,
 * full-screen and cancel messages, and turns server messages into RxBus action events. Server
 * traffic arrives as "action_receive" events, and dispatchMessage routes it by command id to
 * handlers that update AppConfig and the session and device managers before posting result events.
 * UI requests arrive through the actions subscribed in registerObserver. The network listener is
 * added in the constructor and removed in removeObserver, and connectivity changes are republished
 * as "action_network_changed". The pin code, window count and window-lock flag are instance state
 * that incoming messages and later requests share, so a connect request sends whatever pin the
 * last "action_record_pin" stored.
 */
package com.renvivex.swstclient.logic;

import io.reactivex.functions.Consumer;
import app.AppContext;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.swstclient.module.device.model.DeviceInfo;
import com.renvivex.swstclient.module.device.model.DeviceEntry;
import com.renvivex.swstclient.model.DeviceInfoHolder;
import com.renvivex.log.loglib.Logger;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ActiveState;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.connect.FullScreenMessage;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.connect.LockModeChangeMessage;
import com.renvivex.easiair.protocol.connect.LockState;
import com.renvivex.easiair.protocol.connect.UndefinedMessage;
import com.renvivex.easiair.protocol.connect.WindowCount;
import com.renvivex.easiair.protocol.flexible.BaseFlexibleMessage;
import com.renvivex.easiair.protocol.flexible.ChromeOSEnv;
import com.renvivex.libdiscovery.ble.BLEUtil;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.discover.data.ServerInfo;
import com.renvivex.swstclient.discover.data.ServerRepository;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.params.ViewFlagParams;
import com.renvivex.swstclient.module.base.component.params.ViewParams;
import com.renvivex.swstclient.module.base.network.NetworkStateManager;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.UuidUtil;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.network.util.MessageUtil;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A BaseComponent whose work runs only through RxBus events and NetworkStateManager callbacks;
 * every helper below is private and reached from dispatchMessage, the registerObserver consumer or
 * a network callback.
 */
public class ConnectServerLogic extends BaseComponent implements NetworkStateManager.NetworkStateListener {
    private static final String TAG = "ConnectServerLogic";

    /**
     * Values of arg1 on "action_connect_complete" that choose which analytics event
     * reportConnectSuccess sends; any other value sends nothing.
     */
    private static final int ACQUIRE_INPUT = 1;
    private static final int ACQUIRE_SEARCH = 2;

    // 当前连接的服务器连接密码
    private String pinCode ;
    // 当前窗口数
    private int windowCount;
    // 窗口是否已锁定
    private boolean windowsLocked;

    /**
     * The network listener is registered at construction, so network callbacks can post events
     * before registerObserver is called; removeObserver is the only place it is removed.
     */
    public ConnectServerLogic(){
        registerNetworkListener();
        Logger.debug(TAG,"ConnectServerLogic init hash: " + this.hashCode());
    }

    /**
     * 判断设备类别
     */
    private boolean isType4Device(DeviceInfo device) {
        // The device manager picks the primary entry from the device's function list;
        // canRequestControl uses a type of 4 to skip the control confirmation.
        Function function = AppContext.getDeviceManager().getPrimaryFunction(device.getFunctions());
        return function.getType() == 4;
    }

    /**
     * 判断是否可以请求控制设备
     */
    private boolean canRequestControl(DeviceInfo device, int currentIndex) {
        // All five checks must hold. Because && short-circuits, the primary-function lookups in
        // isDeviceStateReady and isType4Device run only when the function list is non-empty. When
        // this returns false, handleConfirmRequest connects directly without asking for
        // confirmation.
        return device.getFunctions().size() != 0
                && AppContext.getDeviceManager().isScreenSession(device)
                    && isDeviceStateReady(device, currentIndex)
                        && AppContext.getDeviceManager().getFirstReadySessionName() != null
                            && !isType4Device(device);
    }

    /**
     * 判断设备状态是否异常
     */
    private boolean isStateAbnormal(DeviceInfo device, int currentIndex) {
        // True only when the device reports no functions and the manager maps state 0 at this
        // index to code 16; tryConnectDevice combines it with the window-limit check.
        return device.getFunctions().isEmpty()
                && AppContext.getDeviceManager().getStateCode(0, currentIndex) == 16;
    }

    /**
     * 生成一个假的 DeviceInfo
     */
    private DeviceInfo createDummyDeviceInfo() {
        // Carries this device's own name, type 1 and the current protocol version;
        // handleClickAction sends it with function state 20 so that one grant message covers
        // disconnect-all on newer servers.
        DeviceInfo dummyDeviceInfo = new DeviceInfo();
        dummyDeviceInfo.setIdentity("whatever");
        dummyDeviceInfo.setName(DeviceInfoHolder.getInstance().getDeviceName());
        dummyDeviceInfo.setType(1);
        dummyDeviceInfo.setProtoVersion(ProtocolConstant.PROTOCOL_VERSION);
        return dummyDeviceInfo;
    }

    /**
     * 处于锁定状态时显示相关提示
     */
    private void showLockedToast(boolean locked) {
        // Only a locked state posts the toast event; unlocking shows nothing.
        if (locked) {
            RxBus.getInstance().post(new ActionEvent<String>("ConnectServerLogic.server_locked_state_toast"));
        }
    }

    /**
     * 打印和上报连接成功
     * @param ipAcquireType 1-输入ip 2-搜索设备
     */
    private void reportConnectSuccess(int ipAcquireType) {
        // Manual IP entry reports the result and the connect mode ("advance" or "6-digit" from
        // getConnectMode); search reports only the result string.
        Logger.debug(TAG,"onConnectSucceedEvent ipAcquireType: "+ ipAcquireType);
        if (ipAcquireType == ACQUIRE_INPUT) {
            // Initial capacity 2 matches the two entries put below.
            Map<String,Object> results = new HashMap<>(2);
            results.put("result_str", "Success");
            results.put("connect_mode",getConnectMode());
            FridayUtil.reportEventWithMap("client_connect_input",results);
        }else if (ipAcquireType == ACQUIRE_SEARCH) {
            FridayUtil.reportEventWithParam("client_connect_search", "result_str", "Success");
        }
    }

    /**
     * 更新锁定状态并通知状态变化
     */
    private void applyLockState(boolean locked) {
        // The session manager is updated before the change event is posted, so subscribers that
        // read isLocked() see the new value.
        AppContext.getSessionManager().setLocked(locked);
        RxBus.getInstance().post(new ActionEvent<String>("ConnectServerLogic.server_lock_state_change"));
    }

    /**
     * 发送锁定模式状态
     */
    private void sendLockModeStatus() {
        // Reads the lock state back from the session manager, so after applyLockState it sends the
        // value that was just applied, with command 18.
        LockModeChangeMessage lockModeChangeMessage = new LockModeChangeMessage();
        lockModeChangeMessage.setLockMode(AppContext.getSessionManager().isLocked());
        MessageUtil.sendMessageForSequence((byte) 1, (byte) 18, lockModeChangeMessage);
    }

    // --------------------------------------- 消息相关 ------------------------------------------

    /**
     * 分发服务端消息
     */
    private void dispatchMessage(Object... objects) {
        // objects[0] must be a Message. Each case casts it to the subclass it expects, so a
        // command id must arrive with its matching message type. Ids not listed are ignored.
        Message message = (Message) objects[0];
        switch (message.getCommandId()) {
            case 67:
                // Command 67 carries a FlexibleMessage, which is handed to the shared
                // FlexibleMessageDispatcher.
                FlexibleMessageDispatcher.getInstance().dispatch((FlexibleMessage) message);
                break;
            case 101:
                handleConnectResponse(message);
                break;
            case 102:
                handleDisconnect();
                break;
            case 105: {
                // The flag is stored first and then read back from AppConfig for the event, so the
                // posted value is the stored one.
                AppConfig.getInstance().setFullScreen(((FullScreenMessage) message).getFullScreen());
                BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_grab_screen_report");
                baseAction.setObj(AppConfig.getInstance().getFullScreen());
                RxBus.getInstance().post(baseAction);
                break;
            }
            case 106:
                handleWindowCount(message);
                break;
            case 109:
                handleActivatedMessage(message);
                break;
            case 110:
                handleLockStateMessage(message);
                break;
            case 111:
                RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_report_msg",
                        ((UndefinedMessage) message).getMessage()));
                break;
            case 112:
                handleGrantMessage(message);
                break;
            case 114:
                handleDeviceListMessage(message);
                break;
            case 118: {
                // Receiving command 118 at all marks lock mode as supported. The reported mode is
                // then applied and, only if locked, the toast is requested.
                AppContext.getSessionManager().setLockModeSupported(true);
                LockModeChangeMessage lockMessage = (LockModeChangeMessage) message;
                applyLockState(lockMessage.getLockMode());
                showLockedToast(lockMessage.getLockMode());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理授权消息
     */
    private void handleGrantMessage(Message message) {
        // The device manager interprets the grant, and its return value travels to subscribers as
        // the event's obj.
        BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_server_grant");
        baseAction.setObj(AppContext.getDeviceManager().handleGrantedMessage(message));
        RxBus.getInstance().post(baseAction);
    }

    /**
     * 处理激活消息
     */
    private void handleActivatedMessage(Message message) {
        // The activation value is forwarded unchanged as the event's payload.
        int active = ((ActiveState) message).getActivated();
        RxBus.getInstance().post(new ActionEvent<Integer>("ConnectServerLogic.action_registered", active));
    }

    /**
     * 处理锁定状态消息
     */
    private void handleLockStateMessage(Message message) {
        int winsLocked = ((LockState) message).getWindowsLocked();
        // Only the value 1 counts as locked; the flag is kept so "action_query_window_lock" can
        // replay the locked state later.
        windowsLocked = winsLocked == 1;
        RxBus.getInstance().post(new ActionEvent<Integer>("ConnectServerLogic.action_server_lock_window", winsLocked));
    }

    /**
     * 处理设备列表消息
     */
    private void handleDeviceListMessage(Message message) {
        // The device list is updated before the change event, so listeners see the new list.
        AppContext.getDeviceManager().handleReport(message);
        RxBus.getInstance().post(new DeviceAction<String>("DeviceLogic.action_device_list_change"));
    }

    /**
     * 处理服务连接请求回应
     */
    private void handleConnectResponse(Message message) {
        ConnectResponse response = (ConnectResponse) message;
        // A result type of 1 means success. -100, -101 and -104 each post a fixed string resource,
        // and any other value posts the server's failReason or, if that is empty, a default
        // resource string. The third event argument is false only for -100 and -101.
        if (response.getResultType() == 1) {
            // 在连接成功时保存服务端信息
            saveReceiverConfig(response.getReceiverType(), response.getReceiverVersion(),
                    response.getVersion(), response.getFlavor(), response.isInSameNetwork(),
                    response.getReceiverName(), response.isSupportIndividualPurchase());
            // Connection mode, functions and the time limit are stored before any event is posted,
            // so subscribers of the events below read the updated state.
            updateConnectMode(response.getControlMode());
            saveFunctions(response.getFunctions());
            AppContext.getInstance().setTimeLimit(response.getServerCountdownTime());
            BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_get_receiver_type");
            baseAction.setArg1(response.getReceiverType());
            // obj carries the server's maximum window count, or 6 when reading it throws.
            baseAction.setObj(getMaxWindowCount(response));
            RxBus.getInstance().post(baseAction);
            Logger.debug(TAG,"onServiceConnected: " + response);
            // The success event is posted before the history is saved; saveConnectHistory skips
            // saving when the compressed uuid is empty.
            RxBus.getInstance().post(new ActionEvent<String>("ConnectServerLogic.action_server_response_success"));
            // 记录当前连接信息
            saveConnectHistory(response.getReceiverName(), BLEUtil.INSTANCE.compressUuid(response.getDeviceUuid()));
        } else if (response.getResultType() == -100) {

            ActionEvent<String> event = new ActionEvent<>("ConnectServerLogic.action_server_response_failure",
                    ShareApplication.getInstance().getString(2131820647), false);
            RxBus.getInstance().post(event);
        } else if (response.getResultType() == -101){

            ActionEvent<String> event = new ActionEvent<>("ConnectServerLogic.action_server_response_failure",
                    ShareApplication.getInstance().getString(2131820650), false);
            RxBus.getInstance().post(event);
        } else if (response.getResultType() == -104) {
            ActionEvent<String> event = new ActionEvent<>("ConnectServerLogic.action_server_response_failure",
                    ShareApplication.getInstance().getString(2131820611), true);
            RxBus.getInstance().post(event);
        } else {
            // Fallback branch for result types not handled above.
            String failureReason = response.getFailReason();
            ActionEvent<String> event;
            if (TextUtils.isEmpty(failureReason)) {
                event = new ActionEvent<>("ConnectServerLogic.action_server_response_failure",
                        ShareApplication.getInstance().getString(2131821101), true);
            } else {
                event = new ActionEvent<>("ConnectServerLogic.action_server_response_failure",
                        failureReason, true);
            }

            RxBus.getInstance().post(event);
        }
    }

    /**
     * 处理连接取消消息
     */
    private void handleDisconnect() {
        // Only posts the disconnect event; no local state is reset here.
        RxBus.getInstance().post(new ActionEvent<String>("ConnectServerLogic.action_server_response_disconnect"));
    }

    /**
     * 处理窗口数消息
     */
    private void handleWindowCount(Message message) {
        // The device manager is updated with the new count before the local comparison.
        int wsCount = ((WindowCount) message).getNumOfWindows();
        AppContext.getDeviceManager().setCurrentScreens(wsCount);
        // 窗口数从 1 个以下变为 2 个以上时显示引导提示
        if (this.windowCount <= 1 && wsCount >= 2) {
            // The hint fires only when the count crosses from at most 1 to at least 2. For
            // example, going from 1 to 3 posts the hint, while going from 2 to 3 or from 0 to 1
            // does not.
            RxBus.getInstance().post(new ActionEvent<String>("ConnectServerLogic.action_show_grab_screen_hint"));
        }
        // The stored count replaces the old one even when no hint was posted, so the next message
        // compares against it.
        this.windowCount = wsCount;
        RxBus.getInstance().post(new ActionEvent<Integer>("ConnectServerLogic.action_server_notify_window_num", windowCount));
    }

    // --------------------------------------- 动作相关 ------------------------------------------

    /**
     * 上报附加状态
     */
    private void reportAdditionState(View v) {
        // The device comes from the view's tag. The grant is sent only when hasSameSession(device,
        // true) holds, and the posted ViewFlagParams flag records whether it was sent.
        DeviceInfo device = (DeviceInfo) v.getTag();
        BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_report_addition_state_response");
        ViewFlagParams viewFlagParams;
        // 检查当前业务功能是否正常
        if (AppContext.getDeviceManager().hasSameSession(device, true)) {
            MessageUtil.sendMessageForSequence((byte) 1, (byte) 15,
                    AppContext.getDeviceManager().buildGrantedFromSession(device, 1, true));
            viewFlagParams = new ViewFlagParams(v, true);
        } else {
            viewFlagParams = new ViewFlagParams(v, false);
        }
        baseAction.setParams(viewFlagParams);
        RxBus.getInstance().post(baseAction);
    }

    /**
     * 尝试进行服务连接
     */
    private void tryConnectDevice(View view, View v, DeviceInfo device, int currentIndex) {
        // 窗口数达到上限且设备状态异常
        if (windowCount >= AppContext.getDeviceManager().getMaxScreens() && isStateAbnormal(device, currentIndex)) {
            // 异常展示弹窗
            BaseAction baseAction = new DeviceAction<>("DeviceLogic.action_state_abnormal");
            // Reached when windowCount is at or above the manager's max screens and
            // isStateAbnormal holds. For example, with max 4, windowCount 4, an empty function
            // list and state code 16, the dialog event is posted and nothing is sent. The max is
            // passed both as arg1 and formatted into the message string.
            baseAction.setArg1(AppContext.getDeviceManager().getMaxScreens());
            baseAction.setArg2(ShareApplication.getInstance().getString(2131820826, AppContext.getDeviceManager().getMaxScreens()));
            RxBus.getInstance().post(baseAction);
            // 上报状态
            postReportStateResponse(view, v, false);
        } else {
            // 发送服务连接申请，上报状态
            MessageUtil.sendMessageForSequence((byte) 1, (byte) 15,
                    AppContext.getDeviceManager().buildGrantedFromSession(device, currentIndex, false));
            // On this path the grant request is sent first, and then a handled (true) report is
            // posted.
            postReportStateResponse(view, v, true);
        }
    }

    /**
     * 发送服务断开指令
     */
    private void sendDisconnectReport(DeviceInfo device, byte funcType) {
        // With a null device this only logs and returns, without posting any event. Otherwise it
        // sends a grant with function type 1 and the given state (19 from the per-device buttons,
        // 20 for disconnect-all).
        if (device == null) {
            Logger.warn(TAG,"sendDisconnectReport deviceInfo null.");
            return;
        }
        MessageUtil.sendMessageForSequence((byte) 1, (byte) 15,
                buildGrantedMessage(device, (byte) 1, funcType));
    }

    /**
     * 处理服务连接请求
     */
    private void handleConfirmRequest(ViewParams viewParams) {
        // The device comes from the anchor's tag. A true flag marks a service request, which
        // always connects with index 0. A false flag marks a control request, which uses the index
        // from the params and may need confirmation first.
        View view = viewParams.getView();
        View v = viewParams.getAnchor();
        int currentIndex = viewParams.getIndex();
        DeviceInfo device = (DeviceInfo) v.getTag();
        // 先检查当前业务功能是否正常
        if (AppContext.getDeviceManager().hasSameSession(device, false)) {
            if (viewParams.isFlag()) {
                // 如果为服务连接请求，尝试发起连接
                tryConnectDevice(view, v, device, 0);
            } else {
                // 如果为控制连接请求，判断设备类型
                if (canRequestControl(device, currentIndex)) {
                    // 可申请控制时请求确认
                    ViewParams vp = new ViewParams(view, v, currentIndex);
                    // Nothing is sent here; the confirm action carries the view, anchor and index
                    // for the subscriber to act on.
                    RxBus.getInstance().post(new DeviceAction<>("DeviceLogic.action_control_confirm" , vp));
                } else {
                    tryConnectDevice(view, v, device, currentIndex);
                }
            }
        } else {
            // 功能阻塞，上报状态
            postReportStateResponse(view, v, false);
        }
    }

    /**
     * 处理点击事件
     */
    private void handleClickAction(View v) {
        // The device is read from the clicked view's tag. View ids other than the three handled
        // here do nothing.
        switch (v.getId()) {
            case R.id.disconnect_btn:
                // 断开连接
                sendDisconnectReport((DeviceInfo) v.getTag(), (byte) 19);
                break;
            case R.id.device_touch_enable:
                // 授权
                sendFunctionGrant((DeviceInfo) v.getTag());
                break;
            case R.id.id_disconnect_all:
                // 版本 3.4.0 及以上才支持一次全部断开
                if (AppStoreUtil.compareVersions(AppContext.getConfigManager().getConfig().getServerVersion(), "3.4.0") >= 0){
                    sendDisconnectReport(createDummyDeviceInfo(), (byte) 20);
                } else {
                    for (DeviceEntry controlledDevice : AppContext.getDeviceManager().getSortedSessions()) {
                        sendDisconnectReport((DeviceInfo) controlledDevice, (byte) 19);
                    }
                }
                break;
        }
    }

    /**
     * 发送功能权限授权信息
     */
    private void sendFunctionGrant(DeviceInfo device) {
        // Sends function type 3 with state 17 when the device is currently permitted and 18 when
        // it is not.
        MessageUtil.sendMessageForSequence((byte) 1, (byte) 15,
                buildGrantedMessage(device, (byte) 3,
                        device.isPermitted() ? (byte) 17 : (byte) 18));
    }

    /**
     * 保存连接信息
     * @param serverName 服务名
     * @param serverUuid 服务ID
     */
    private void saveConnectHistory(String serverName, String serverUuid) {
        // A null or empty uuid stores nothing, so a server that reports no device uuid leaves the
        // history unchanged.
        if (TextUtils.isEmpty(serverUuid)) {
            Logger.error(TAG,"Didn't have sererUuid, no need to save connect history!");
            return;
        }
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.serverUuid = serverUuid;
        serverInfo.serverName = serverName;
        // The connect time is stored in epoch milliseconds. The password comes from AppConfig, not
        // from the pinCode field.
        serverInfo.connectTime = new Date().getTime();
        serverInfo.connectPassword = AppConfig.getInstance().getConnectPassword();
        ServerRepository.getInstance().saveServer(serverInfo);
    }

    private void sendChromeOsEnv() {
        // The ChromeOSEnv body is serialized by Gson with message id 6 and its class name, wrapped
        // as a FlexibleMessage payload and sent with command 66.
        BaseFlexibleMessage flexibleMessage = new ChromeOSEnv();
        flexibleMessage.setMessageId(6);
        flexibleMessage.setMessageClass(ChromeOSEnv.class.getName());

        Gson gson = new Gson();
        String sendContent = gson.toJson(flexibleMessage);

        FlexibleMessage flexible = new FlexibleMessage();
        flexible.setPayload(sendContent);
        MessageUtil.sendMessageForSequence((byte) 1, (byte) 66, flexible);
    }

    /**
     * 发起服务连接
     */
    private void sendConnectRequest(boolean isAutoConnect) {
        ConnectRequest connectRequestBody = new ConnectRequest();
        connectRequestBody.setDeviceName(DeviceInfoHolder.getInstance().getDeviceName());
        connectRequestBody.setDeviceType(1);
        // pinCode is whatever the last "action_record_pin" set; it stays null if none was
        // recorded.
        connectRequestBody.setPinCode(pinCode);
        // 连接类型：0-指定，1-自动连接
        connectRequestBody.setConnectType(isAutoConnect ? 1 : 0);
        connectRequestBody.setDeviceVersion(DeviceUtils.getShortVersionName(ShareApplication.getInstance()));
        connectRequestBody.setFunctions(AppConfig.getInstance().getFunctions());
        connectRequestBody.setDeviceUuid(UuidUtil.getInstallationId(ShareApplication.getInstance()));
        connectRequestBody.setOriginIp(CodecUtils2.getLocalIp());
        MessageUtil.sendMessageForSequence((byte) 1, (byte) 1, connectRequestBody);
        // The ChromeOS environment message is always sent after the connect request, never before.
        if (DeviceUtils.isChromeOs(ShareApplication.getInstance())) {
            // ChromeOS 下额外发送环境消息
            sendChromeOsEnv();
        }
        // With auto-connect disabled in the session manager, an automatic request is still sent
        // and is then followed at once by a cancel command.
        if (isAutoConnect && !AppContext.getSessionManager().isAutoConnectEnabled()) {
            // 取消连接
            sendCancelConnect();
        }
    }

    /**
     * 请求上报结果
     * @param isHandle 是否处理完成
     */
    private void postReportStateResponse(View view, View v, boolean isHandle) {
        // The boolean tells subscribers whether the request was acted on (true) or blocked
        // (false).
        ViewParams vp = new ViewParams(view, v, isHandle);
        BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_report_state_response");
        baseAction.setParams(vp);
        RxBus.getInstance().post(baseAction);
    }

    /**
     * 保存服务配置
     */
    private void saveReceiverConfig(int receiverType, String receiverVersion,
                                    int version, String flavor, boolean isInSameNetwork,
                                    String receiverName, boolean isSupportIndividualPurchase) {
        AppConfig appConfig = AppConfig.getInstance();
        // Panel state and feature flags are reset to 0 on each successful connect before being
        // recomputed, so no bits from a previous server remain.
        appConfig.setPanelState((byte) 0);
        appConfig.setConnected(true);
        appConfig.setReceiverType(receiverType);
        appConfig.setFeatureFlags(0);
        appConfig.setReceiverVersion(receiverVersion);
        appConfig.setFlavor(flavor == null ? "" : flavor);
        appConfig.setInSameNetwork(isInSameNetwork);
        appConfig.setReceiverName(receiverName == null ? "" : receiverName);
        appConfig.setSupportIndividualPurchase(isSupportIndividualPurchase);
        // 激活状态以本次服务端的 ActiveState 为准
        appConfig.setPurchased(false);

        // 兼容1.0.3
        if (receiverVersion.startsWith("1.0.3")) {
            appConfig.setProtoVersion(3);
        } else {
            appConfig.setProtoVersion(version);
        }

        // Bit 0 depends on the reported version, not on the forced protocol version. Because the
        // flags were just set to 0, the result is exactly 0 (for example, version 5 gives 0 & ~1 =
        // 0) or 1 (version 6 gives 0 | 1 = 1).
        if (version < 6) {
            appConfig.setFeatureFlags(appConfig.getFeatureFlags() & (~(1)));
        } else {
            appConfig.setFeatureFlags(appConfig.getFeatureFlags() | 1);
        }
    }

    /**
     * 更新连接模式
     */
    private void updateConnectMode(int retMode) {
        Logger.debug(TAG,"updateConnectMode:" + retMode);
        // Only mode 1 is advanced and sets control mode 1; every other value sets control mode 0.
        boolean isAdvanced = retMode == 1;
        AppContext.getConfigManager().getConfig().setAdvancedMode(isAdvanced);
        if (isAdvanced) {
            AppContext.getSessionManager().setControlMode(1);
        } else {
            AppContext.getSessionManager().setControlMode(0);
        }
    }

    /**
     * 存储当前支持的业务类型
     */
    private void saveFunctions(int[] remoteFunctions) {
        AppContext.getSessionManager().setFunctions(remoteFunctions);
    }

    /**
     * 构建授权信息
     */
    private BaseGranted buildGrantedMessage(DeviceInfo device, byte type, byte state) {
        // Copies the device's identity, name, type and protocol version, and attaches exactly one
        // Function with the given type and state.
        BaseGranted granted = new BaseGranted();
        granted.setIdentity(device.getIdentity());
        granted.setName(device.getName());
        granted.setType(device.getType());
        granted.setProtoVersion(device.getProtoVersion());
        Function function = new Function();
        function.setType(type);
        function.setState(state);
        granted.setFunctions(new Function[]{ function });
        return granted;
    }

    /**
     * 发送取消服务连接指令
     */
    private void sendCancelConnect() {
        // Command 13 is sent with no message body.
        MessageUtil.sendCommand((byte) 1, (byte) 13);
    }

    private String getConnectMode(){
        // Labels the mode for the "client_connect_input" analytics map, based on AppConfig's
        // advanced flag.
        if (AppConfig.getInstance().isAdvancedMode()){
            return "advance";
        } else {
            return "6-digit";
        }
    }

    private int getMaxWindowCount(ConnectResponse connectResponseBody) {
        int maxWindowCount;
        // If the getter throws, the stack trace is printed and 6 is used instead.
        try {
            maxWindowCount = connectResponseBody.getMaxWindowCount();
        } catch (Exception e) {
            e.printStackTrace();
            maxWindowCount = 6;
        }
        return maxWindowCount;
    }

    private void sendFullScreen(boolean full) {
        // Sends the request with command 5. AppConfig's full-screen flag changes only when a
        // command-105 message arrives, not here.
        FullScreenMessage fullScreenBody = new FullScreenMessage();
        fullScreenBody.setFullScreen(full);
        MessageUtil.sendMessageForSequence((byte) 1, (byte) 5, fullScreenBody);
    }

    // ------------------------------------ 网络变化相关 ----------------------------------------

    private void registerNetworkListener() {
        Logger.debug(TAG,"ConnectServerLogic init register network state listener");
        // Called once from the constructor and paired with removeListener in removeObserver.
        NetworkStateManager.addListener(this);
    }

    /**
     * 判断设备状态是否空闲
     */
    private boolean isDeviceStateReady(DeviceInfo device, int currentIndex) {
        Function function = AppContext.getDeviceManager().getPrimaryFunction(device.getFunctions());
        // Ready means the manager maps the primary function's state at this index to code 17.
        return (AppContext.getDeviceManager().getStateCode(function.getState(), currentIndex) == 17);
    }

    // 网络变化回调
    @Override
    public void onDisconnected() {
        Logger.debug("Fun-System","onNetworkUnavailable");
        BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_network_changed");
        // Posts false as the network-changed payload.
        baseAction.setObj(false);
        RxBus.getInstance().post(baseAction);
    }

    @Override
    public void onStateChanged(NetworkStateManager.NetworkState before, NetworkStateManager.NetworkState after) {
        // before may be null and is logged as "null". after is read directly, and its connected
        // flag becomes the payload.
        Logger.debug("Fun-System","onNetworkChanged: old=" + (before != null ? before.connected : "null")
                + ", new=" + after.connected);
        BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_network_changed");
        baseAction.setObj(after.connected);
        RxBus.getInstance().post(baseAction);
    }

    @Override
    public void onConnected(NetworkStateManager.NetworkState state) {
        Logger.debug("Fun-System","onNetworkAvailable: " + state.connected);
        BaseAction baseAction = new ActionEvent<>("ConnectServerLogic.action_network_changed");
        // The payload is always true; state.connected is only logged.
        baseAction.setObj(true);
        RxBus.getInstance().post(baseAction);
    }

    // ------------------------------------ 基类方法 ----------------------------------------


    @Override
    public void registerObserver() {
        // Only these actions reach the consumer below; every other action is filtered out by
        // createDefaultObservable.
        String[] actions = {
                // 绑定事件
                "ConnectServerLogic.action_connect_complete",
                "ConnectServerLogic.action_record_pin",
                "ConnectServerLogic.action_receive",
                "ConnectServerLogic.change_server_lock_state",
                "ConnectServerLogic.action_query_window_lock",
                "ConnectServerLogic.action_grab_screen",
                "ConnectServerLogic.action_get_window_num",
                "ConnectServerLogic.action_reduce_window_num",
                "ConnectServerLogic.action_exit_grant",
                "ConnectServerLogic.action_report_addition_state",
                "ConnectServerLogic.action_report_state_normal",
                "ConnectServerLogic.action_report_state",
                "ConnectServerLogic.action_control_mode_change"
        };
        Disposable disposable = createDefaultObservable(ActionEvent.class, actions)
                .subscribe(new Consumer<ActionEvent>() {
                    @Override
                    public void accept(ActionEvent action) throws Exception {
                        switch (action.getAction()) {
                            case "ConnectServerLogic.action_connect_complete":
                                // arg1 selects the analytics event and obj must be a Boolean
                                // auto-connect flag. Success is reported before the request is
                                // sent.
                                reportConnectSuccess(action.getArg1());
                                sendConnectRequest((boolean) action.getObj());
                                break;
                            case "ConnectServerLogic.action_record_pin":
                                // The pin is taken from arg2 and used by the next
                                // sendConnectRequest.
                                pinCode = action.getArg2();
                                break;
                            case "ConnectServerLogic.action_receive":
                                dispatchMessage(action.getMessage());
                                break;
                            case "ConnectServerLogic.action_report_state_normal":
                                handleClickAction((View) action.getObj());
                                break;
                            case "ConnectServerLogic.change_server_lock_state":
                                // Toggles the current lock state, applies it locally and posts the
                                // change before telling the server.
                                applyLockState(!AppContext.getSessionManager().isLocked());
                                sendLockModeStatus();
                                break;
                            case "ConnectServerLogic.action_report_addition_state":
                                reportAdditionState(((ViewFlagParams)action.getParams()).getView());
                                break;
                            case "ConnectServerLogic.action_grab_screen":
                                sendFullScreen((Boolean) action.getObj());
                                break;
                            case "ConnectServerLogic.action_get_window_num":
                                // Replies with the locally tracked count, which reflects the last
                                // window-count message and any reductions since.
                                RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_get_window_num_response", windowCount));
                                break;
                            case "ConnectServerLogic.action_reduce_window_num":
                                // A local decrement only, with no message sent. The next
                                // window-count message from the server overwrites it.
                                windowCount -= 1;
                                break;
                            case "ConnectServerLogic.action_report_state":
                                handleConfirmRequest((ViewParams) action.getParams());
                                break;
                            case "ConnectServerLogic.action_control_mode_change":
                                updateConnectMode(action.getArg1());
                                break;
                            case "ConnectServerLogic.action_exit_grant":
                                sendCancelConnect();
                                break;
                            case "ConnectServerLogic.action_query_window_lock":
                                // An unlocked window state gets no reply event.
                                if (windowsLocked){
                                    RxBus.getInstance().post(new ActionEvent<Integer>("ConnectServerLogic.action_server_lock_window", 1));
                                }
                                break;
                            default:
                                break;
                        }

                    }
                });

        // The subscription is kept in mCompositeDisposable, inherited from BaseComponent.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void removeObserver() {
        // The base cleanup runs first, then the network listener that the constructor added is
        // removed.
        super.removeObserver();
        NetworkStateManager.removeListener(this);
    }

}
