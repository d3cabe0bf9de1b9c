package com.renvivex.swstclient;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener when Bluetooth turns on or off (ACTION_STATE_CHANGED). */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private BluetoothStateListener listener;

    public interface BluetoothStateListener {
        void onBluetoothTurningOn();

        void onBluetoothEnabled();

        void onBluetoothTurningOff();

        void onBluetoothDisabled();
    }

    public void setOnBluetoothStateChangeListener(BluetoothStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_TURNING_ON:
                listener.onBluetoothTurningOn();
                break;
            case BluetoothAdapter.STATE_ON:
                listener.onBluetoothEnabled();
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                listener.onBluetoothTurningOff();
                break;
            case BluetoothAdapter.STATE_OFF:
                listener.onBluetoothDisabled();
                break;
            default:
                break;
        }
    }
}
