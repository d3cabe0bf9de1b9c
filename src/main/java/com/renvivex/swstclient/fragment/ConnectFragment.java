package com.renvivex.swstclient.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.view.DiscoverView;
import com.welrinor.nfclib.bean.NfcBean;

import java.util.regex.Pattern;

import app.AppContext;
import app.pin.GetPinAction;
import app.pin.PinResult;

/**
 * The connect screen: the receivers found on the network (DiscoverView), and a PIN code or IP address typed in.
 * A tap, a PIN (answered by PinHandler) or an NFC tag (MainViewModel) all end in connectToServer, which opens
 * the command channel; ConnectServerLogic then runs the handshake.
 */
public class ConnectFragment extends BaseFragment implements DiscoverView.ConnectListener {
    private static final Pattern IP_PORT = Pattern.compile("(\\d{1,3}(\\.\\d{1,3}){3})(:(\\d{1,5}))?");
    private static final int DEFAULT_PORT = 9527;
    private static final int TYPE_PIN = 1;

    private DiscoverView discoverView;
    private EditText pinInput;
    private TextView statusText;
    private String pendingPin;
    private final ReconnectChecker reconnectChecker = new ReconnectChecker();
    private String lastIp;
    private int lastPort;
    private int lastType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect, container, false);
        discoverView = root.findViewById(R.id.discover_view);
        discoverView.setConnectListener(this);
        pinInput = root.findViewById(R.id.pin_input);
        statusText = root.findViewById(R.id.connect_status);
        Button connectButton = root.findViewById(R.id.connect_button);
        connectButton.setOnClickListener(v -> connectByInput(pinInput.getText().toString().trim()));
        return root;
    }

    @Override
    public void registerObserver() {
        disposables.add(observeSingle(GetPinAction.class, GetPinAction.ACTION_GET_PIN_RESPONSE)
                .subscribe(this::onPinResult));
    }

    @Override
    public void onStart() {
        super.onStart();
        discoverView.startDiscover();
        RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_connect_fragment_show", Boolean.TRUE));
    }

    @Override
    public void onStop() {
        super.onStop();
        discoverView.suspendDiscovery();
    }

    @Override
    public void onDestroyView() {
        reconnectChecker.stop();
        discoverView.release();
        super.onDestroyView();
    }

    /** A session started or ended: the list shows the last-connected times and saved PINs again. */
    public void refreshDevices() {
        discoverView.refreshAdapter();
    }

    /** The network changed: look for receivers again. */
    public void restartDiscover() {
        discoverView.restartDiscover();
    }

    /** Either an address (ip[:port]) or a PIN code that PinHandler turns into one. */
    void connectByInput(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        java.util.regex.Matcher matcher = IP_PORT.matcher(input);
        if (matcher.matches()) {
            int port = matcher.group(4) != null ? Integer.parseInt(matcher.group(4)) : DEFAULT_PORT;
            boolean valid = port >= 1 && port <= 65535;
            for (String part : matcher.group(1).split("\\.")) {
                valid &= Integer.parseInt(part) <= 255;
            }
            if (!valid) {
                showStatus(getString(R.string.connect_pin_invalid));
                return;
            }
            connectToServer(matcher.group(1), port, TYPE_PIN, false);
            return;
        }
        pendingPin = input;
        showStatus(getString(R.string.connect_connecting));
        RxBus.getInstance().post(new GetPinAction<>(GetPinAction.ACTION_GET_PIN, input, false));
    }

    private void onPinResult(GetPinAction<?> action) {
        PinResult result = (PinResult) action.getParams();
        boolean auto = action.getObj() instanceof Boolean && (Boolean) action.getObj();
        if (result == null || result.getStatus() != 1) {
            showStatus(getString(R.string.connect_pin_invalid));
            return;
        }
        connectToServer(result.getIp(), result.getPort(), TYPE_PIN, auto);
        BaseAction<String> record = new ActionEvent<>("ConnectServerLogic.action_record_pin");
        record.setArg2(pendingPin);
        RxBus.getInstance().post(record);
    }

    /** Opens the command channel to a receiver; type says how its address was found (PIN 1, NFC 4, list 379-381). */
    public void connectToServer(String ip, int port, int type, boolean auto) {
        Logger.info(tag, "connectToServer " + ip + ":" + port + " type " + type + " auto " + auto);
        showStatus(getString(R.string.connect_connecting));
        reconnectChecker.stop();
        lastIp = ip;
        lastPort = port;
        lastType = type;
        AppContext.getNetService().getMessageSender().connectToServer(ip, port, auto, type);
    }

    /** The receiver went away: probe it until it answers again, then reconnect on its own. */
    public void startReconnect() {
        if (lastIp == null || reconnectChecker.isRunning()) {
            return;
        }
        reconnectChecker.setCallback(() -> discoverView.post(() -> connectToServer(lastIp, lastPort, lastType, true)));
        reconnectChecker.start(lastIp, lastPort);
    }

    /** The tag names a hotspot this phone is not on: MainViewModel then guides the user to it. */
    public boolean shouldGuideHotspotConnect(NfcBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getSsid());
    }

    public void showStatus(String text) {
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    @Override
    public void onConnectFail() {
        showStatus(getString(R.string.connect_failed));
    }

    @Override
    public void onConnectStart() {
        showStatus(getString(R.string.connect_connecting));
    }

    @Override
    public void connectTo(String host, int port, String protocolVersion, int type) {
        connectToServer(host, port, type, false);
    }
}
