/*
 * Shows network services found by a DiscoverManager in a sorted list and opens a connection to the
 * one the user taps. Each discovery report is merged into a single ServiceInfo entry in the shared
 * services list, which the ServiceAdapter displays. An entry can carry several transport types,
 * each with its own host. A tap tries a network host first, then P2P, then the entry's BLE
 * strategy, or opens a PIN dialog when the service has a password. BLE strategies arrive
 * asynchronously from BleConnectionHelper through onStrategyResult, and Bluetooth on/off
 * broadcasts remove or restart the BLE part of discovery.
 */
package com.renvivex.swstclient.view;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.downloader.utils.MD5Utils;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.BluetoothStateReceiver;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.discover.CombinedDiscoverManager;
import com.renvivex.swstclient.discover.DiscoverManager;
import com.renvivex.swstclient.discover.DiscoverManagerFactory;
import com.renvivex.swstclient.discover.ServiceAdapter;
import com.renvivex.swstclient.discover.ServiceInfo;
import com.renvivex.swstclient.discover.blehelper.BleConnectionHelper;
import com.renvivex.swstclient.discover.data.ServerInfo;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.chaos.view.PinView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the strategy callback for BleConnectionHelper and as the listener for Bluetooth adapter
 * state broadcasts, so both feed changes straight into the services list.
 */
public class DiscoverView extends RelativeLayout implements 
        BleConnectionHelper.BleStrategyCallback,
        BluetoothStateReceiver.BluetoothStateListener {

    private static final String TAG = "DiscoverView";

    private RecyclerView recyclerView;
    private ServiceAdapter adapter;
    /**
     * The same list instance is handed to ServiceAdapter in initView, so any change here only
     * reaches the screen after notifyDataSetChanged. Every mutating path re-sorts it through
     * updateEmptyState first.
     */
    private List<ServiceInfo> services = new ArrayList<>();
    private DiscoverManager discoverManager;
    private ImageView emptyView;
    private ImageButton moreButton;
    private TextView errorText;
    private PinView pinView;
    /**
     * Created on first use and reused for later menu clicks.
     */
    private HintPopup menuPopup;
    /**
     * Non-null only while a PIN dialog exists; onPinDismissed nulls it together with pinView and
     * errorText, so each new prompt builds a fresh dialog.
     */
    private CommonDialog pinDialog;
    private ConnectListener connectListener;
    private DiscoveryListener discoveryListener;
    /**
     * Set on every tap and read later by verifyPassword, showPinDialog and release, which destroys
     * the manager only when this entry has the P2P type.
     */
    private ServiceInfo selectedService;
    /**
     * Non-null while a Wi-Fi guide dialog exists; showWifiSwitchGuide uses it to refuse a second
     * dialog.
     */
    private CommonDialog wifiGuideDialog;
    private BluetoothStateReceiver bluetoothReceiver;
    /**
     * Becomes null after release or onDetachedFromWindow, and requestBleStrategy returns early in
     * that case, so no new strategy checks start after cleanup.
     */
    private BleConnectionHelper bleHelper;

    public DiscoverView(Context context) {
        super(context);
        initView(context);
    }

    // 服务列表排序比较器
    private Comparator<ServiceInfo> serviceComparator = new Comparator<ServiceInfo>() {
        // Sorts BLE entries with a usable RSSI first, strongest signal first. For example, -40 and
        // -70 give Integer.compare(-70, -40) < 0, so the -40 entry leads. Equal RSSIs, or entries
        // without a negative BLE RSSI, fall through to connection history from the adapter, where
        // the newest connectTime wins. Only when neither entry has history does the comparison use
        // service names. An RSSI of 0 or above counts as no signal.
        @Override
        public int compare(ServiceInfo s1, ServiceInfo s2) {
            // 1. 先按是否为有有效RSSI的蓝牙设备排序 (类型 8 为蓝牙)
            boolean isBluetooth1 = s1.hasType(ServiceInfo.TYPE_BLE);
            boolean isBluetooth2 = s2.hasType(ServiceInfo.TYPE_BLE);
            
            // 获取蓝牙RSSI值用于信号强度比较
            int rssi1 = s1.getBleRssi();
            int rssi2 = s2.getBleRssi();
            
            // 检查RSSI是否有效
            boolean hasValidRssi1 = isBluetooth1 && rssi1 < 0;
            boolean hasValidRssi2 = isBluetooth2 && rssi2 < 0;
            
            // 如果两者都有有效RSSI，按信号强度排序（绝对值越小越强）
            if (hasValidRssi1 && hasValidRssi2) {
                if (rssi1 != rssi2) {
                    return Integer.compare(rssi2, rssi1); // 降序，rssi绝对值小的在前
                }
            }
            // 如果只有一个有有效RSSI，那它就应该排在前面
            else if (hasValidRssi1) {
                return -1; // s1排在s2前面
            }
            else if (hasValidRssi2) {
                return 1; // s2排在s1前面
            }
            
            // RSSI 无法区分时，继续按连接时间排序
            ServerInfo info1 = adapter.findDevice(s1.getId());
            ServerInfo info2 = adapter.findDevice(s2.getId());
            
            // 如果两者都有连接历史，按照最新连接的，排在最上面
            if (info1 != null && info2 != null) {
                return Long.compare(info2.connectTime, info1.connectTime);
            }
            // 如果只有一个有连接历史，那它就应该排在前面
            else if (info1 != null) {
                return -1; // s1排在s2前面
            }
            else if (info2 != null) {
                return 1; // s2排在s1前面
            }
            
            // 如果都没有连接历史，按名称排序
            return s1.getServiceName().compareTo(s2.getServiceName());
        }
    };

    /**
     * Builds a new manager, takes the BleConnectionHelper instance with this view as callback, and
     * registers the Bluetooth receiver. restartDiscover calls it again after release, so every
     * resource created here must also be released there.
     */
    private void initDiscovery(Context context) {
        discoverManager = DiscoverManagerFactory.create(context);
        // 初始化BLE连接助手
        bleHelper = BleConnectionHelper.getInstance(getContext(), this);
        registerBluetoothReceiver(context);

        discoverManager.setDiscoveryCallback(new DiscoverManager.DiscoveryCallback() {
            @Override
            public void onServiceResolved(ServiceInfo info) {
                boolean changed = mergeServiceInfo(info);

                if (info.hasType(ServiceInfo.TYPE_BLE)) {
                    // Called even when nothing changed, because the BLE entry may still be waiting
                    // for a strategy. requestBleStrategy itself ignores entries that already have
                    // a settled strategy.
                    requestBleStrategy(info);
                }
                if (changed) {
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                }
                if (discoveryListener != null) {
                    discoveryListener.onServiceFound(info);
                }
            }

            @Override
            public void onServiceLost(ServiceInfo info) {
                Logger.debug(TAG, "onServiceLost:" + info.getServiceName());
                if (info.hasType(ServiceInfo.TYPE_BLE) && bleHelper != null) {
                    bleHelper.cancelPendingChecks(info.getId());
                }
                boolean removed = removeStaleService(info);
                if (removed) {
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                }
                if (discoveryListener != null) {
                    discoveryListener.onServiceLost(info);
                }
            }
        });
    }

    public boolean isDiscovering() {
        return discoverManager.isStart();
    }

    public DiscoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Discovery is wired up before the layout is inflated and the adapter is created, so the
     * fields that the discovery callback uses only exist once this method has finished.
     */
    private void initView(Context context) {
        Logger.info(TAG, "DiscoverView init====");
        initDiscovery(context);
        LayoutInflater.from(context).inflate(R.layout.layout_discover_view, this, true);
        emptyView = findViewById(R.id.empty_view);
        moreButton = findViewById(R.id.more_button);
        moreButton.setOnClickListener(this::onMoreClick);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ServiceAdapter(services);
        adapter.setOnDeviceClickListener(this::connectToService);
        recyclerView.setAdapter(adapter);
    }
    
    // 注册蓝牙状态监听器
    private void registerBluetoothReceiver(Context context) {
        try {
            bluetoothReceiver = new BluetoothStateReceiver();
            bluetoothReceiver.setOnBluetoothStateChangeListener(this);
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(bluetoothReceiver, intentFilter);
            Logger.info(TAG, "Bluetooth state receiver registered");
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Failed to register bluetooth state receiver", e);
        }
    }
    
    @Override
    public void onBluetoothTurningOn() {
        // 蓝牙正在开启，可以显示提示或状态更新
    }

    /**
     * The actual restart is delayed by a second inside restartBluetoothDiscovery.
     */
    @Override
    public void onBluetoothEnabled() {
        Logger.info(TAG, "Bluetooth enabled");
        // 重新开始蓝牙服务发现
        restartBluetoothDiscovery();
    }
    
    @Override
    public void onBluetoothTurningOff() {
        // 蓝牙正在关闭，可以显示提示或状态更新
    }
    
    /**
     * BLE types are stripped before BLE discovery stops and before the helper is reset. The final
     * sort and redraw then cover both the trimmed entries and the removed ones.
     */
    @Override
    public void onBluetoothDisabled() {
        Logger.info(TAG, "Bluetooth disabled, cleaning up bluetooth-related services");
        // 清理蓝牙类型的服务
        removeBluetoothServices();
        // 停止蓝牙发现
        stopBluetoothDiscovery();
        // 清除蓝牙连接助手的状态
        if (bleHelper != null) {
            bleHelper.onBluetoothDisabled();
        }
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Uses an explicit Iterator so entries can be removed during the walk without a
     * ConcurrentModificationException. An entry that also had, say, an NSD type keeps it and loses
     * only its BLE type and host. An entry with nothing left is dropped and reported as lost. An
     * exception partway through leaves the entries already processed in their changed state.
     */
    private void removeBluetoothServices() {
        try {
            // 遍历服务列表，移除或更新包含蓝牙类型的服务
            Iterator<ServiceInfo> iterator = services.iterator();
            while (iterator.hasNext()) {
                ServiceInfo service = iterator.next();
                
                // 如果服务支持蓝牙类型，则移除蓝牙类型
                if (service.hasType(ServiceInfo.TYPE_BLE)) {
                    service.removeType(ServiceInfo.TYPE_BLE);
                    service.removeHost(ServiceInfo.TYPE_BLE);
                    
                    Logger.debug(TAG, "Removed BLE type from: " + service.getServiceName() + 
                            ". Remaining types: " + service.getType());
                    
                    // 如果服务没有其他类型，则完全移除
                    if (service.getType() == 0) {
                        Logger.info(TAG, "Service " + service.getServiceName() + " has no remaining types. Removing from list.");
                        iterator.remove();
                        discoveryListener.onServiceLost(service);
                    }
                    // 更新 UI
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Failed to remove bluetooth services", e);
        }
    }

    /**
     * Runs one second later on the view's UI thread through postDelayed. A combined manager
     * restarts only its BLE part, while any other manager is fully stopped and started again,
     * which also restarts its non-BLE discovery.
     */
    private void restartBluetoothDiscovery() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 如果是CombinedDiscoverManager，使用其提供的方法重新启动蓝牙发现
                    if (discoverManager instanceof CombinedDiscoverManager) {
                        CombinedDiscoverManager combinedManager = (CombinedDiscoverManager) discoverManager;
                        if (combinedManager.hasBleManager()) {
                            combinedManager.restartBleDiscovery();
                        } else {
                            Logger.warn(TAG, "No bluetooth discovery manager in MultipleDiscoverManager");
                        }
                    } else {
                        // 如果不是CombinedDiscoverManager，尝试重新启动整个服务发现
                        discoverManager.stopDiscover();
                        discoverManager.startDiscover();
                    }
                    Logger.info(TAG, "Bluetooth discovery restarted");
                } catch (Exception e) {
                    Logger.errorThrowable(TAG, "Failed to restart bluetooth discovery", e);
                }
            }
        }, 1000);
    }
    
    /**
     * Mirrors restartBluetoothDiscovery: a combined manager stops only its BLE side and is told
     * that Bluetooth is off, while any other manager stops discovery entirely.
     */
    private void stopBluetoothDiscovery() {
        try {
            if (discoverManager instanceof CombinedDiscoverManager) {
                CombinedDiscoverManager combinedManager = (CombinedDiscoverManager) discoverManager;
                combinedManager.stopBleDiscoveryWithLog();
                combinedManager.handleBluetoothDisabled();
            } else {
                // 如果不是CombinedDiscoverManager，尝试停止整个服务发现
                discoverManager.stopDiscover();
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Failed to stop bluetooth discovery", e);
        }
    }

    private void onMoreClick(View view) {
        showMenu();
    }

    /**
     * Only drops an active P2P link; the service list and discovery keep running.
     */
    public void resetDiscovery() {
        Logger.debug(TAG, "resetDiscovery");
        if (discoverManager.isConnectP2P()) {
            discoverManager.disconnectP2P();
        }
    }

    /**
     * Order matters here. The list is emptied and discovery stopped first, then release
     * unregisters the old receiver and helper callback, and only then does initDiscovery create
     * new ones. Reversing release and initDiscovery would unregister the freshly registered
     * receiver and null the new helper.
     */
    public void restartDiscover() {
        Logger.debug(TAG, "restartDiscover");
        clearServices();
        release();
        initDiscovery(getContext());
        startDiscover();
    }

    /**
     * Releases the receiver and the helper callback in every case. The discover manager is
     * disconnected and destroyed only when the last tapped service had the P2P type.
     */
    public void release() {
        Logger.debug(TAG, "onDestroy");
        
        // 注销蓝牙状态广播接收器
        if (bluetoothReceiver != null) {
            try {
                // Throws IllegalArgumentException if the receiver is not registered with this
                // context, which the catch below turns into a warning.
                getContext().unregisterReceiver(bluetoothReceiver);
                Logger.info(TAG, "Bluetooth state receiver unregistered");
            } catch (IllegalArgumentException e) {
                // 接收器可能未注册，记录日志但不抛出异常
                Logger.warnThrowable(TAG, "Bluetooth state receiver already unregistered or not registered", e);
            }
            bluetoothReceiver = null;
        }
        
        if (selectedService != null && selectedService.hasType(ServiceInfo.TYPE_P2P)) {
            if (discoverManager.isConnectP2P()) {
                discoverManager.disconnectP2P();
            }
            discoverManager.destroy();
        }
        // 清理BLE相关资源
        if (bleHelper != null) {
            bleHelper.unregisterCallback(this);
            bleHelper = null;
        }
    }

    public void startDiscover() {
        discoverManager.startDiscover();
    }

    /**
     * With no password, onConnectStart fires before any path is chosen, so every branch below must
     * end in connectTo or onConnectFail for the listener. Any non-empty password sends the user to
     * the PIN dialog instead.
     */
    private void connectToService(ServiceInfo info) {
        selectedService = info;

        if (TextUtils.isEmpty(info.getPassword())) {
            if (connectListener != null) {
                connectListener.onConnectStart();
            }

            // Priority 1: NET connection (类型 1 或 4)
            if (info.hasType(ServiceInfo.TYPE_SSDP) || info.hasType(ServiceInfo.TYPE_NSD)) {
                // The SSDP host wins when both network types are present. An entry with an SSDP
                // type but a null SSDP host, and an NSD host set, connects through NSD. When both
                // hosts are null the code falls through to P2P.
                String targetHost;
                if (info.hasType(ServiceInfo.TYPE_SSDP) && info.getHost(ServiceInfo.TYPE_SSDP) != null) {
                    targetHost = info.getHost(ServiceInfo.TYPE_SSDP);
                } else if (info.hasType(ServiceInfo.TYPE_NSD) && info.getHost(ServiceInfo.TYPE_NSD) != null) {
                    targetHost = info.getHost(ServiceInfo.TYPE_NSD);
                } else {
                    targetHost = null;
                }
                if (targetHost != null) {
                    Logger.info(TAG, "Priority 1: Connecting via NET to: " + targetHost);
                    if (connectListener != null) {
                        connectListener.connectTo(targetHost, info.getPort(), info.getProtocolVersion(), 379);
                    }
                    AppConfig.getInstance().setConnectPassword(""); // Clear password from AppConfig as it's not relevant for this path
                    return;
                }
                Logger.warn(TAG, "NET type found but host was null. Falling through.");
            }

            // Priority 2: P2P connection (类型 2)
            if (info.hasType(ServiceInfo.TYPE_P2P)) {
                Logger.info(TAG, "Priority 2: Attempting P2P connection to device: " + info.getDeviceAddress());
                // The P2P result arrives asynchronously through ConnectCallback; the return below
                // keeps the BLE attempt from also starting while P2P is pending.
                discoverManager.connectP2P(info.getDeviceAddress(), new DiscoverManager.ConnectCallback() {
                    @Override
                    public void onConnected(String groupOwnerIp) {
                        String finalHost;
                        // An empty group owner IP falls back to the P2P host stored in the entry,
                        // which may itself be null.
                        if (TextUtils.isEmpty(groupOwnerIp)) {
                            finalHost = info.getHost(ServiceInfo.TYPE_P2P);
                        } else {
                            finalHost = groupOwnerIp;
                        }
                        Logger.debug(TAG, "connect p2p success groupOwnerIp: " + groupOwnerIp + " selectIp: " + finalHost);

                        if (connectListener != null) {
                            connectListener.connectTo(finalHost, info.getPort(), info.getProtocolVersion(), 380);
                        }
                        AppConfig.getInstance().setConnectPassword("");
                    }

                    @Override
                    public void onConnectFailed() {
                        Logger.debug(TAG, "connect p2p fail");
                        // P2P 失败后尝试蓝牙连接
                        tryBleConnection(info);
                    }
                });
                return;
            }
            // 都不行，再尝试蓝牙连接
            tryBleConnection(info);
        } else {
            showPinDialog();
        }
    }

    // Helper method to try BLE connection or initiate guided switch
    private void tryBleConnection(ServiceInfo info) {
        if (!info.hasType(ServiceInfo.TYPE_BLE)) {
            Logger.error(TAG, "tryBleConnection called for non-BLE service: " + info.getServiceName() + " This should not happen if logic is correct.");
            if (connectListener != null) connectListener.onConnectFail();
            restartDiscover();
            return;
        }

        ServiceInfo.BleConnectionStrategy currentStrategy = info.getConnectionStrategy();
        Logger.info(TAG, "Attempting BLE connection for [" + info.getServiceName() + "] with strategy: " + currentStrategy);

        switch (currentStrategy) {
            case DIRECT_LAN:
                // DIRECT_LAN connects to the host stored under the BLE type, with the entry's port
                // and a fixed protocol string instead of the entry's own protocol version.
                String targetHost = info.getHost(ServiceInfo.TYPE_BLE);
                int port = info.getPort();
                if (!TextUtils.isEmpty(targetHost)) {
                    Logger.info(TAG, "BLE (DIRECT_LAN): Attempting to connect to " + targetHost + ":" + port);
                    if (connectListener != null) {
                        connectListener.connectTo(targetHost, port, String.valueOf(72), 381);
                    }
                    AppConfig.getInstance().setConnectPassword("");
                } else {
                    Logger.error(TAG, "BLE (DIRECT_LAN): Host is null for [" + info.getServiceName() + "]. Connection failed.");
                    if (connectListener != null) {
                        connectListener.onConnectFail();
                    }
                    restartDiscover();
                }
                break;
            // All three strategies open the guide, so an entry whose check is still pending, or
            // came back unqualified, still gives the user a way to join the device's network.
            case GUIDED_WIFI_SWITCH:
            case NOT_QUALIFIED:
            case PENDING_CHECK:
                Logger.info(TAG, "BLE (GUIDED_WIFI_SWITCH): Initiating guided Wi-Fi switch for [" + info.getServiceName() + "]");
                showWifiSwitchGuide(info);
                break;
            // Catches any strategy value not listed above, including a null strategy would not
            // reach here because switching on a null enum throws.
            default:
                Logger.error(TAG, "BLE: Service [" + info.getServiceName() + "] is NOT_QUALIFIED or strategy is unknown. Connection failed.");
                if (connectListener != null) {
                    connectListener.onConnectFail();
                }
                restartDiscover();
                break;
        }
    }

    /**
     * The dialog does not close itself on confirm, so a wrong PIN keeps it open with an error
     * shown. The confirm button is enabled only at exactly four characters, or at once when
     * connection history already holds a saved password for this service id.
     */
    private void showPinDialog() {
        if (pinDialog == null) {
            ViewGroup content = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_content_pin_confirm_dialog, null);
            errorText = content.findViewById(R.id.pin_error);
            pinView = content.findViewById(R.id.pin_view);
            pinView.setOnKeyListener(this::onPinKey);
            pinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit away from four characters also hides a visible error and restores
                    // the normal line colour, so the red state lasts only until the user starts
                    // retyping.
                    pinDialog.setPositiveButtonEnabled(s.length() == 4);
                    if (errorText.getVisibility() == VISIBLE &&
                            s.length() != 4) {
                        errorText.setVisibility(GONE);
                        pinView.setLineColor(getResources().getColorStateList(R.color.pin_line_color));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            pinDialog = new CommonDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.title_pin_dialog))
                    .setContentView(content)
                    .setCancelable(true)
                    .setAutoDismiss(false)
                    .setNegativeButton(R.string.cancel, DiscoverView::dismissPrompt)
                    .setPositiveButton(R.string.confirm, this::onPinConfirm)
                    .setOnDismissListener(this::onPinDismissed)
                    .create();
        }
        pinDialog.show();
        pinView.requestFocus();
        // try to get device password from connect history
        ServerInfo deviceInfo = adapter.findDevice(selectedService.getId());
        boolean passwordExists = deviceInfo != null && !TextUtils.isEmpty(deviceInfo.connectPassword);
        if (passwordExists) {
            pinView.setText(deviceInfo.connectPassword);
        }
        pinDialog.setPositiveButtonEnabled(passwordExists);
        hideSoftInput();
    }

    /**
     * Enter on key-down verifies the PIN, and returning true consumes the key so it is not handled
     * again.
     */
    private boolean onPinKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            verifyPassword(pinDialog);
            return true;
        }
        return false;
    }

    private static void dismissPrompt(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPinConfirm(DialogInterface dialog, int which) {
        verifyPassword(dialog);
    }

    /**
     * Clearing the text and dropping all three references makes the next showPinDialog build a
     * fresh dialog with an empty field.
     */
    private void onPinDismissed(DialogInterface dialog) {
        pinView.setText("");
        pinDialog = null;
        errorText = null;
        pinView = null;
        hideSoftInput();
    }

    private void showMenu() {
        if (menuPopup == null) {
            menuPopup = new HintPopup(getContext());
        }
        menuPopup.showAtAnchor(moreButton);
    }

    /**
     * toggleSoftInput flips the keyboard's current visibility, so whether it hides or shows the
     * keyboard depends on its state at the time of the call.
     */
    private void hideSoftInput() {
        InputMethodManager imm = DeviceUtils.getInputMethodManager();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Returns quietly without a listener or a selected service. Input shorter than the PinView's
     * item count is rejected without showing an error.
     */
    private void verifyPassword(DialogInterface dialog) {
        if (connectListener == null) {
            Logger.debug(TAG, "mConnectListener == null, just return.");
            return;
        }
        ServiceInfo info = selectedService;
        if (info == null) {
            Logger.error(TAG, "Error when check password, info null");
            return;
        }
        String password = info.getPassword();
        boolean tooShort = (pinView.getText() != null ? pinView.getText().length() : 0) < pinView.getItemCount();
        if (tooShort) {
            Logger.error(TAG, "Too short password");
            return;
        }
        // Compares the lowercase substring at indices 8 to 23 of the MD5Utils result, 16
        // characters, against the stored password. A match connects with the entry's host, stores
        // the plain PIN in AppConfig and closes the dialog. A mismatch shows the error and a red
        // line while leaving the dialog open.
        String pinPass = MD5Utils.md5(pinView.getText().toString()).toLowerCase().substring(8, 24);
        if (pinPass.equals(password)) {
            connectListener.onConnectStart();
            connectListener.connectTo(selectedService.getHostForType(), selectedService.getPort(),
                    selectedService.getProtocolVersion(), 379);
            AppConfig.getInstance().setConnectPassword(pinView.getText().toString());
            dialog.dismiss();
        } else {
            errorText.setVisibility(VISIBLE);
            pinView.setLineColor(getResources().getColor(R.color.red_ff34b2));
        }
    }

    /**
     * Stops discovery as well as emptying the list, so startDiscover is needed before new results
     * arrive.
     */
    public void clearServices() {
        discoverManager.stopDiscover();
        this.services.clear();
        updateEmptyState();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void refreshAdapter() {
        adapter.observeDevices();
    }

    /**
     * Re-sorts as well as toggling the empty placeholder, which is why every path that changes the
     * list calls it before notifying the adapter.
     */
    private void updateEmptyState() {
        Collections.sort(services, serviceComparator);
        emptyView.setVisibility(services.isEmpty() ? VISIBLE : GONE);
    }

    public interface DiscoveryListener {
        void onServiceFound(ServiceInfo info);

        void onServiceLost(ServiceInfo info);
    }

    /**
     * Finds the stored entry through ServiceInfo equality and removes only the lost report's types
     * and hosts. For example, an entry with SSDP and BLE in DIRECT_LAN that loses SSDP keeps BLE,
     * but its strategy is reset and checked again. The entry leaves the list when no type or no
     * host remains. Returns true whenever the entry was found, even if it stays.
     */
    private boolean removeStaleService(ServiceInfo info) {
        int index = services.indexOf(info);
        if (index == -1) {
            Logger.warn(TAG, "Info not exist, just return.");
            return false;
        } else {
            ServiceInfo originInfo = services.get(index);
            originInfo.removeType(info.getType());
            originInfo.removeHost(info.getType());
            // Setting NOT_QUALIFIED first is what lets requestBleStrategy accept the entry, since
            // that method only rechecks NOT_QUALIFIED or PENDING_CHECK entries.
            if (originInfo.hasType(ServiceInfo.TYPE_BLE) && originInfo.getConnectionStrategy() == ServiceInfo.BleConnectionStrategy.DIRECT_LAN) { // 如果之前策略是DIRECT_LAN, 在丢失后重置它
                originInfo.setConnectionStrategy(ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED);
                requestBleStrategy(originInfo);
            }
            Logger.info(TAG, "Find and prune info: " + originInfo);
            if (originInfo.getType() == 0 || originInfo.isHostMapEmpty()) {
                services.remove(originInfo);
            }
        }
        return true;
    }

    /**
     * Folds a repeat report into the stored entry field by field and returns whether a visible
     * change happened. A new service is appended as is. The protocol version is only filled in
     * when the stored one is empty, the device address only when the report has one, and the host
     * for the report's type is replaced even by null.
     */
    private boolean mergeServiceInfo(ServiceInfo info) {
        int index = services.indexOf(info);
        boolean updated = false;
        if (index == -1) { // 之前的服务列表里面不存在，直接加入不需要合并
            services.add(info);
            return true; // 新服务，已加入列表
        } else {// 之前有这个服务 做合并操作// need to merge ServiceInfo
            ServiceInfo originInfo = services.get(index);
            if (!originInfo.getServiceName().equals(info.getServiceName())) {
                originInfo.setServiceName(info.getServiceName());
                updated = true;
            }
            if (!originInfo.hasType(info.getType())) {
                originInfo.addType(info.getType());
                Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Merged type " + info.getType());
                updated = true;
            }
            if (TextUtils.isEmpty(originInfo.getProtocolVersion()) && !TextUtils.isEmpty(info.getProtocolVersion())) {
                originInfo.setProtocolVersion(info.getProtocolVersion());
                updated = true;
            }
            // Merge host IP for the resolved type
            String newHost = info.getHost(info.getType());
            String oldHost = originInfo.getHost(info.getType());
            if (newHost != null && !newHost.equals(oldHost) || newHost == null && oldHost != null) {
                originInfo.putHost(info.getType(), newHost);
                Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Host for type " + info.getType() + " updated to '" + newHost + "'");
                updated = true;
            }
            // Merge port
            if (originInfo.getPort() != info.getPort()) {
                originInfo.setPort(info.getPort());
                Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Port updated to " + info.getPort());
                updated = true;
            }
            // Merge device address (useful if a service previously only had IP)
            if (info.getDeviceAddress() != null && !info.getDeviceAddress().equals(originInfo.getDeviceAddress())) {
                originInfo.setDeviceAddress(info.getDeviceAddress());
                Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Device address updated to '" + info.getDeviceAddress() + "'");
                updated = true;
            }
            // 合并新的蓝牙数据
            if (info.hasType(ServiceInfo.TYPE_BLE)) {
                // RSSI changes are copied but do not set updated, so a signal-only change does not
                // trigger a re-sort or redraw until some other change does.
                if (originInfo.getBleRssi() != info.getBleRssi()) {
                    originInfo.setBleRssi(info.getBleRssi());
                }

                if (!TextUtils.isEmpty(info.getBleMacAddress()) && !info.getBleMacAddress().equals(originInfo.getBleMacAddress())) {
                    Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Updating BSSID from " + originInfo.getBleMacAddress() + " to " + info.getBleMacAddress());
                    originInfo.setBleMacAddress(info.getBleMacAddress());
                    Logger.debug(TAG, "Service bssid changed, need invalidate resolved ssid");
                    // A different BSSID invalidates the cached SSID and the strategy, so the next
                    // requestBleStrategy call checks the new network.
                    originInfo.setResolvedTargetSsid(null);
                    originInfo.setConnectionStrategy(ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED); // 重置以触发重新判断
                    updated = true;
                }
                if (!TextUtils.isEmpty(info.getBlePassword()) && !info.getBlePassword().equals(originInfo.getBlePassword())) {
                    Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Updating password");
                    originInfo.setBlePassword(info.getBlePassword());
                    updated = true;
                }
                // A change of host network type resets the strategy and returns at once; as the
                // last merge step, nothing is skipped by returning early.
                if (originInfo.getHostNetType() != info.getHostNetType()) {
                    Logger.debug(TAG, "Service " + originInfo.getServiceName() + ": Updating host net type from " + originInfo.getHostNetType() + " to " + info.getHostNetType());
                    originInfo.setHostNetType(info.getHostNetType());
                    originInfo.setConnectionStrategy(ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED); // 重置以触发重新判断

                    return true;
                }
            }
        }
        return updated;
    }

    // --- BLE 连接策略处理 ---

    /**
     * 为新发现的或更新的服务请求蓝牙连接策略。
     */
    private void requestBleStrategy(ServiceInfo serviceInfoFromDiscovery) {
        // Strategy is always applied to the entry in the list, found by id, not to the discovery
        // report that triggered the call.
        if (bleHelper == null) {
            return;
        }
        ServiceInfo listServiceInfo = findServiceById(serviceInfoFromDiscovery.getId());

        // Entries already marked DIRECT_LAN or GUIDED_WIFI_SWITCH are not checked again until a
        // merge or loss resets them to NOT_QUALIFIED. Marking PENDING_CHECK before calling the
        // helper keeps an in-progress entry eligible for a repeat request.
        if (listServiceInfo != null && (listServiceInfo.getConnectionStrategy() == ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED || listServiceInfo.getConnectionStrategy()== ServiceInfo.BleConnectionStrategy.PENDING_CHECK)) {
            listServiceInfo.setConnectionStrategy(ServiceInfo.BleConnectionStrategy.PENDING_CHECK);
            bleHelper.determineBleStrategy(listServiceInfo);
        }
    }

    @Override
    public void onStrategyResult(String serviceId, ServiceInfo.BleConnectionStrategy determinedStrategy, String serviceNameForLog, @Nullable String resolvedSsid) {
        Logger.info(TAG, "Callback: onStrategyDetermined for [" + serviceNameForLog + "] (ID: " + serviceId + "): Strategy is " + determinedStrategy + (resolvedSsid != null ? ", Resolved SSID: " + resolvedSsid : ""));

        ServiceInfo serviceInList = findServiceById(serviceId);
        if (serviceInList != null) {
            if (serviceInList.getConnectionStrategy() == ServiceInfo.BleConnectionStrategy.PENDING_CHECK || serviceInList.getConnectionStrategy() != determinedStrategy) {
                if (determinedStrategy == ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED) {
                    Logger.info(TAG, "Callback: Removing NOT_QUALIFIED BLE service: " + serviceInList.getServiceName());
                } else {
                    serviceInList.setConnectionStrategy(determinedStrategy);
                    if (determinedStrategy == ServiceInfo.BleConnectionStrategy.GUIDED_WIFI_SWITCH && resolvedSsid != null) {
                        serviceInList.setResolvedTargetSsid(resolvedSsid);
                    }
                    Logger.info(TAG, "Callback: Updated BLE service [" + serviceInList.getServiceName() + "] with strategy: " + determinedStrategy + (resolvedSsid != null ? " SSID: " + resolvedSsid : ""));
                }
            } else {
                Logger.warn(TAG, "Callback: Received strategy for [" + serviceNameForLog + "] but its state was already " + serviceInList.getConnectionStrategy() + " and strategy is unchanged. Ignoring.");
            }
        } else {
            Logger.warn(TAG, "Callback: BLE Service with ID [" + serviceId + "] not found in list after strategy determination (possibly lost).");
        }
        updateEmptyState(); // 重新排序并更新空状态
        adapter.notifyDataSetChanged(); // 刷新UI
    }

    /**
     * Linear scan returning the first entry with a matching id; a null id returns null without
     * scanning.
     */
    private ServiceInfo findServiceById(String serviceId) {
        if (serviceId == null) return null;
        for (ServiceInfo s : services) {
            if (serviceId.equals(s.getId()))
                return s;
        }
        return null;
    }

    /**
     * 引导用户手动连接 Wi-Fi 网络。
     */
    private void showWifiSwitchGuide(ServiceInfo service) {
        // Returning here skips onConnectFail, so a second tap while the guide is open gets no
        // callback after its onConnectStart.
        if (wifiGuideDialog != null && wifiGuideDialog.isShowing()) {
            Logger.debug(TAG, "Wi-Fi switch guide dialog is already showing. Ignoring new request.");
            return;
        }
        final String bssidToConnect = service.getBleMacAddress();
        final String wifiPassword = service.getBlePassword();
        final String serviceName = service.getServiceName();

        // 使用已解析的SSID
        String targetWifiName;
        String resolvedSsid = service.getResolvedTargetSsid(); // 直接从service获取
        if (!TextUtils.isEmpty(resolvedSsid)) {
            targetWifiName = "'" + resolvedSsid + "'";
        } else {
            targetWifiName = "network with BSSID: " + bssidToConnect;
        }

        Logger.debug(TAG, "Guiding user to connect to Wi-Fi for BLE device: [" + serviceName + "] Target: " + targetWifiName + "). Password will be copied.");

        // 复制Wi-Fi密码到剪贴板
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("WiFiPassword", wifiPassword);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), "Wi-Fi password for '" + serviceName + "' copied to clipboard.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), "Could not access clipboard to copy password.", Toast.LENGTH_SHORT).show();
        }

        String title = getContext().getString(R.string.wifi_guide_title);
        CharSequence dialogMessage = getContext().getString(R.string.wifi_guide_message_template, targetWifiName);
        
        // 如果是特殊网络，添加红色提示
        if (service.isSpecialNetType()) {
            String redHintTemplate = getContext().getString(R.string.wifi_guide_special_network_hint);
            SpannableString redMessage = new SpannableString(redHintTemplate);
            // The span covers the whole hint text, and TextUtils.concat keeps it when the hint is
            // joined to the main message.
            redMessage.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, redHintTemplate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // 将红色提示添加到主要消息之后
            dialogMessage = TextUtils.concat(dialogMessage, "\n", redMessage);
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(getContext()).setTitle(title).setMessage(dialogMessage).setPositiveButton(R.string.wifi_guide_button_open_wifi, this::openWifiSettings).setNegativeButton(R.string.cancel, DiscoverView::dismissGuide).setCancelable(true).setOnDismissListener(this::onGuideDismissed);

        wifiGuideDialog = builder.create();
        wifiGuideDialog.show();

        Logger.info(TAG, "GUIDED_WIFI_SWITCH: User has been guided. Connection process via this click attempt concludes. Calling onConnectFail.");
        if (connectListener != null) {
            connectListener.onConnectFail();
        }
    }

    /**
     * Starts the system Wi-Fi settings from the view's context, then closes the guide.
     */
    private void openWifiSettings(DialogInterface d, int w) {
        getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        d.dismiss();
    }

    private static void dismissGuide(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * Clearing the field lets the next showWifiSwitchGuide call open a new dialog.
     */
    private void onGuideDismissed(DialogInterface dialog) {
        wifiGuideDialog = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "DiscoverView onDetachedFromWindow. Removing BleConnectionHelper callback.");

        // 注销蓝牙状态广播接收器
        if (bluetoothReceiver != null) {
            try {
                getContext().unregisterReceiver(bluetoothReceiver);
                Logger.info(TAG, "Bluetooth state receiver unregistered in onDetachedFromWindow");
            } catch (IllegalArgumentException e) {
                // 接收器可能未注册，记录日志但不抛出异常
                Logger.warnThrowable(TAG, "Bluetooth state receiver already unregistered or not registered", e);
            }
            bluetoothReceiver = null;
        }

        // 清理BLE相关引用
        if (bleHelper != null) {
            bleHelper.unregisterCallback(this);
            bleHelper = null;
        }
    }

    /**
     * Pauses only the BLE side: a combined manager stops BLE discovery and the helper clears its
     * state. Other managers keep running, and the list is left untouched.
     */
    public void suspendDiscovery() {
        // 停止蓝牙服务发现（如果是使用CombinedDiscoverManager）
        if (discoverManager instanceof CombinedDiscoverManager) {
            CombinedDiscoverManager combinedManager = (CombinedDiscoverManager) discoverManager;
            combinedManager.stopBleDiscovery();
        }
        
        // 清理BLE相关状态
        if (bleHelper != null) {
            bleHelper.cleanup();
        }
    }

    // --- Listener ---
    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setDiscoveryListener(DiscoveryListener listener) {
        this.discoveryListener = listener;
    }

    /**
     * connectTo receives the host, port, protocol version and an integer type, which differs by
     * the path that chose the host. onConnectStart always comes first when a tap starts an
     * attempt.
     */
    public interface ConnectListener {
        void onConnectFail();

        void onConnectStart();

        void connectTo(String host, int port, String protocolVersion, int type);
    }
}
