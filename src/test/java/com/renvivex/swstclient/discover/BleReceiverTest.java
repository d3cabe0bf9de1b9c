package com.renvivex.swstclient.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.libdiscovery.ble.BLEUtil;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** A receiver's BLE advertisement, fed through Robolectric's Bluetooth shadows, shows in the connect screen's list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoPeersWifiP2pShadow.class)
public class BleReceiverTest {

    @Test
    public void aBleScanResultShowsInTheList() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Set<ScanCallback> scans = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        assertFalse("the connect screen scans for receivers", scans.isEmpty());
        ScanResult result = advertisement(adapter, "Panel-7", UUID.randomUUID().toString(), "secret12");
        for (ScanCallback scan : scans) {
            scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }

        // the row of that receiver (other receivers on this host's network may be listed too)
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ServiceAdapter services = (ServiceAdapter) list.getAdapter();
        ServiceAdapter.ViewHolder row = services.createViewHolder(new FrameLayout(activity), 0);
        boolean shown = false;
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
        while (!shown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            for (int i = 0; !shown && i < services.getItemCount(); i++) {
                services.bindViewHolder(row, i);
                shown = "Panel-7".equals(((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
            }
            Thread.sleep(20);
        }
        assertTrue("the BLE receiver is listed", shown);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.bluetooth).getVisibility());
    }

    /**
     * A receiver's advertisement: service data (16-bit UUID 0x7385, 27 bytes: host on loopback, Wi-Fi net type,
     * name) and its scan response (manufacturer 0xBD7D: Wi-Fi password + compressed receiver id).
     */
    static ScanResult advertisement(BluetoothAdapter adapter, String name, String receiverUuid, String password) {
        byte[] serviceData = BLEUtil.INSTANCE.buildServiceData(1, 0, 0, 1 << 11, new byte[]{127, 0, 0, 1},
                new byte[]{0x12, 0x34, 0x56}, BLEUtil.INSTANCE.encodeDeviceName(name));
        byte[] manufacturer = BLEUtil.INSTANCE.buildExtendedManufacturerData(password, receiverUuid);
        ByteBuffer record = ByteBuffer.allocate(2 + 2 + serviceData.length + 2 + 2 + manufacturer.length);
        record.put((byte) (3 + serviceData.length)).put((byte) 0x16).put((byte) 0x85).put((byte) 0x73).put(serviceData);
        record.put((byte) (3 + manufacturer.length)).put((byte) 0xFF).put((byte) 0x7D).put((byte) 0xBD).put(manufacturer);
        return new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"),
                ScanRecord.parseFromBytes(record.array()), -48, SystemClock.elapsedRealtimeNanos());
    }
}
