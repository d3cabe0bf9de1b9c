package com.renvivex.swstclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.fragment.ConnectFragment;
import com.renvivex.swstclient.fragment.MenuFragment;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.params.NotifyParams;
import com.renvivex.swstclient.module.device.activity.DeviceListActivity;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;
import com.renvivex.swstclient.util.AppPushManager;
import com.renvivex.swstclient.util.DialogHelper;
import com.renvivex.swstclient.view.HotspotGuideView;
import com.renvivex.swstclient.viewmodel.MainViewModel;
import com.renvivex.swstclient.viewmodel.NfcInfo;

import app.AppContext;

/**
 * The launcher: the connect screen (ConnectFragment) until a session is up, then the function menu
 * (MenuFragment). It answers the session events that ConnectServerLogic and the command channel post
 * (connected, refused, disconnected, messages) and hands NFC tags and quick shares to MainViewModel.
 */
public class MainActivity extends TranslucentBarActivity {
    private static final String PREFIX = "ConnectServerLogic.";
    private ConnectFragment connectFragment;
    private MenuFragment menuFragment;
    private MainViewModel viewModel;
    private TextView linkLevel;
    private View disconnectButton;
    private TextView devicesButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connectFragment = (ConnectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (connectFragment == null) {
            connectFragment = new ConnectFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, connectFragment).commitNow();
        }
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container);
        if (menuFragment == null) {
            menuFragment = MenuFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, menuFragment).commitNow();
        }
        menuFragment.setContentVisible(AppConfig.getInstance().isConnected());
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        viewModel.setDocListener(intent -> {
            startActivity(intent);
            return kotlin.Unit.INSTANCE;
        });
        viewModel.getShowDialogGuide().observe(this, this::showGuide);
        linkLevel = findViewById(R.id.link_level);
        disconnectButton = findViewById(R.id.disconnect_button);
        viewModel.getSignalLevel().observe(this, level -> linkLevel.setText(getString(R.string.link_level, level.name())));
        disconnectButton.setOnClickListener(v -> AppContext.getNetService().getMessageSender().disconnect());
        findViewById(R.id.settings_button).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        devicesButton = findViewById(R.id.devices_button);
        devicesButton.setOnClickListener(v -> openDevices());
        showSessionBar(AppConfig.getInstance().isConnected());
        askConsent();
        // push messages and the update check (its dialog downloads the update on confirm), from the web services
        new AppPushManager(this, AppConfig.getInstance().isPushMessageDebug()).fetchMessage();
        disposables.add(RxBus.observableOfActions(ActionEvent.class, "UpdateLogic.action_show_update_dialog")
                .subscribe(event -> DialogHelper.showAppInfoDialog(
                        (PlayAppInfo) event.getObj(), this,
                        v -> AppContext.getVersionManager().downloadUpdate())));
        AppContext.getVersionManager().checkUpdate(true);
        handleIntent(getIntent());
    }

    /** The privacy policy and terms (again when their versions changed), then the user-experience plan. */
    private void askConsent() {
        UserExperienceUtil.loadVersions();
        DialogInterface.OnClickListener reject = (dialog, which) -> finish();
        DialogInterface.OnDismissListener then = dialog -> { };
        if (!UserExperienceUtil.isPrivacyPolicyOn()) {
            UserExperienceUtil.showPrivacyPolicyDialog(this, reject, then);
        } else if (UserExperienceUtil.isPPOrUGChanged()) {
            UserExperienceUtil.showPPOrUGChangeDialog(this, reject, dialog -> UserExperienceUtil.showUserExperienceDialog(this, then));
        } else {
            UserExperienceUtil.showUserExperienceDialog(this, then);
        }
    }

    /** The link level, the disconnect control and the device management, while a session is up. */
    private void showSessionBar(boolean connected) {
        linkLevel.setVisibility(connected ? View.VISIBLE : View.GONE);
        disconnectButton.setVisibility(connected ? View.VISIBLE : View.GONE);
        devicesButton.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** An NFC tag connects through MainViewModel; a quick share waits in it until a session is up. */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            viewModel.handleNfcRead(intent, connectFragment);
        } else if (intent.hasExtra("key_share_entity")) {
            // a new share, also in a session that handled one before
            viewModel.setHandle(false);
            viewModel.handleQuickShare(this, intent, AppConfig.getInstance().isConnected());
            // handled, or kept by the view model until connected: not again at the next connect
            intent.removeExtra("key_share_entity");
        }
    }

    private void showGuide(NfcInfo info) {
        if (info == null || !info.getShow()) {
            return;
        }
        HotspotGuideView guide = new HotspotGuideView(this);
        if (info.isEthernet()) {
            guide.setEthernetGuide(R.drawable.icon_ethernet_guide, R.string.ethernet_guide);
        } else {
            guide.setHotspotInfo(info.getSsid(), info.getPassword());
        }
        new CommonDialog.Builder(this).setContentView(guide).setPositiveButton(R.string.confirm, null).create().show();
        viewModel.resetNfcDialogGuide();
    }

    public MenuFragment getMenuFragment() {
        return menuFragment;
    }

    public ConnectFragment getConnectFragment() {
        return connectFragment;
    }

    @Override
    public void registerObserver() {
        disposables.add(RxBus.observableOfActions(ActionEvent.class,
                PREFIX + "action_server_response_success",
                PREFIX + "action_server_response_failure",
                PREFIX + "action_server_response_disconnect",
                PREFIX + "action_server_disconnect",
                PREFIX + "action_local_disconnect",
                PREFIX + "action_connect_failed",
                PREFIX + "action_network_changed",
                PREFIX + "server_locked_state_toast",
                PREFIX + "action_report_msg",
                PREFIX + "action_registered")
                .subscribe(this::onSessionEvent));
        disposables.add(RxBus.observableOfActions(DeviceAction.class,
                "DeviceLogic.action_new_response", "DeviceLogic.action_check_request")
                .subscribe(this::onDeviceRequest));
    }

    private void openDevices() {
        startActivity(new Intent(this, DeviceListActivity.class));
    }

    /**
     * A device asks the receiver (DeviceLogic): the in-app prompt (type 2) leads to the device list, which
     * answers it; the devices entry is marked until the requests are checked.
     */
    private void onDeviceRequest(DeviceAction<?> event) {
        if ("DeviceLogic.action_check_request".equals(event.getAction())) {
            devicesButton.setText(Boolean.TRUE.equals(event.getObj()) ? R.string.devices : R.string.devices_request);
            return;
        }
        NotifyParams params = new NotifyParams();
        params.setType(2);
        params.setContent(event.getArg2());
        params.setCallback(new NotifyActivity.NotificationListener() {
            @Override
            public void onConfirm() {
                openDevices();
            }

            @Override
            public void onCancel() {
            }
        });
        NotifyActivity.show(this, params);
    }

    private void onSessionEvent(ActionEvent<?> event) {
        String action = event.getAction().substring(PREFIX.length());
        Logger.info(TAG, "session event " + action);
        switch (action) {
            case "action_server_response_success":
                AppConfig.getInstance().setConnected(true);
                connectFragment.showStatus(getString(R.string.connect_connected, AppConfig.getInstance().getReceiverName()));
                menuFragment.setContentVisible(true);
                connectFragment.refreshDevices();
                showSessionBar(true);
                viewModel.connectedToServer();
                viewModel.registerNetworkMonitor();
                viewModel.handleQuickShare(this, getIntent(), true);
                break;
            case "action_server_response_failure":
                AppConfig.getInstance().setConnected(false);
                showMessage(event.getArg2(), Boolean.TRUE.equals(event.getObj()));
                connectFragment.onConnectFail();
                break;
            case "action_server_disconnect":
                AppConfig.getInstance().setConnected(false);
                connectFragment.showStatus(getString(R.string.connect_failed));
                leaveSession();
                connectFragment.startReconnect();
                break;
            case "action_server_response_disconnect":
            case "action_local_disconnect":
                AppConfig.getInstance().setConnected(false);
                connectFragment.showStatus("");
                leaveSession();
                break;
            case "action_connect_failed":
                connectFragment.onConnectFail();
                break;
            case "action_network_changed":
                connectFragment.restartDiscover();
                break;
            case "action_registered":
                AppConfig.getInstance().setPurchased(event.getArg1() == 1);
                break;
            case "server_locked_state_toast":
                showMessage(getString(com.renvivex.swstclient.module.base.R.string.lock_mode_request_hint), false);
                break;
            default:
                showMessage(event.getArg2(), false);
                break;
        }
    }

    /** Back to the connect screen. */
    private void leaveSession() {
        menuFragment.resetFragment();
        menuFragment.setContentVisible(false);
        connectFragment.refreshDevices();
        showSessionBar(false);
        AppContext.getDeviceManager().clear();
        devicesButton.setText(R.string.devices);
        viewModel.disconnectFromServer();
        viewModel.reset();
    }

    private void showMessage(String message, boolean asDialog) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (asDialog) {
            new CommonDialog.Builder(this).setMessage(message).setPositiveButton(R.string.confirm, null).create().show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
