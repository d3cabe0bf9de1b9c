package com.renvivex.swstclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.fragment.ConnectFragment;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.view.CommonDialog;

/**
 * The launcher: the connect screen (ConnectFragment) until a session is up. It answers the session events
 * that ConnectServerLogic and the command channel post: connected, refused, disconnected, messages.
 */
public class MainActivity extends TranslucentBarActivity {
    private static final String PREFIX = "ConnectServerLogic.";
    private ConnectFragment connectFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connectFragment = (ConnectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (connectFragment == null) {
            connectFragment = new ConnectFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, connectFragment).commitNow();
        }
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
    }

    private void onSessionEvent(ActionEvent<?> event) {
        String action = event.getAction().substring(PREFIX.length());
        Logger.info(TAG, "session event " + action);
        switch (action) {
            case "action_server_response_success":
                AppConfig.getInstance().setConnected(true);
                connectFragment.showStatus(getString(R.string.connect_connected, AppConfig.getInstance().getReceiverName()));
                break;
            case "action_server_response_failure":
                AppConfig.getInstance().setConnected(false);
                showMessage(event.getArg2(), Boolean.TRUE.equals(event.getObj()));
                connectFragment.onConnectFail();
                break;
            case "action_server_disconnect":
                AppConfig.getInstance().setConnected(false);
                connectFragment.showStatus(getString(R.string.connect_failed));
                connectFragment.startReconnect();
                break;
            case "action_server_response_disconnect":
            case "action_local_disconnect":
                AppConfig.getInstance().setConnected(false);
                connectFragment.showStatus("");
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
