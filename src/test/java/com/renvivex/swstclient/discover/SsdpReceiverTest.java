package com.renvivex.swstclient.discover;

import com.renvivex.swstclient.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.view.DiscoverView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The connect screen lists the receiver stand-in found over SSDP. The app ignores SSDP answers from its
 * own interface addresses, so the stand-in runs as the README says beside a real app: in a network
 * namespace of its own, linked to this host by a veth pair (needs root and iproute2; skipped otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoPeersWifiP2pShadow.class)
public class SsdpReceiverTest {
    private static final String NAME = "Room 14 panel";
    private final long pid = ProcessHandle.current().pid();
    private final String ns = "swst-rx-" + pid;
    private final String hostLink = "rxh" + pid % 100000;
    private final String standInLink = "rxs" + pid % 100000;
    private final String net = "169.254." + (pid % 250 + 1) + ".";
    private Process standIn;

    @Before
    public void giveTheStandInAnAddressOfItsOwn() throws Exception {
        run("ip", "netns", "del", ns);
        assertTrue("network namespaces need root and iproute2", run("ip", "netns", "add", ns));
        assertTrue(run("ip", "link", "add", hostLink, "type", "veth", "peer", "name", standInLink)
                && run("ip", "link", "set", standInLink, "netns", ns)
                && run("ip", "addr", "add", net + "1/24", "dev", hostLink)
                && run("ip", "link", "set", hostLink, "up")
                && run("ip", "netns", "exec", ns, "ip", "addr", "add", net + "2/24", "dev", standInLink)
                && run("ip", "netns", "exec", ns, "ip", "link", "set", standInLink, "up")
                && run("ip", "netns", "exec", ns, "ip", "route", "add", "224.0.0.0/4", "dev", standInLink));
    }

    @After
    public void removeIt() throws Exception {
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor(5, TimeUnit.SECONDS);
        }
        run("ip", "netns", "del", ns);
    }

    @Test
    public void theListShowsTheStandInFoundOverSsdp() throws Exception {
        // the stand-in, started by its README command inside the namespace
        List<String> command = new ArrayList<>(Arrays.asList("ip", "netns", "exec", ns,
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "standin.receiver.ReceiverStandIn",
                "--name", NAME, "--port", "0"));
        standIn = new ProcessBuilder(command).redirectErrorStream(true).start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // the stand-in ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        String location = null;
        String usn = null;
        for (String line; usn == null && (line = lines.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith("LOCATION: ")) {
                location = line.substring("LOCATION: ".length());
            } else if (line.startsWith("USN: ")) {
                usn = line.substring("USN: ".length());
            }
        }
        assertNotNull("the stand-in says where it listens", location);
        assertTrue(location.startsWith(net + "2:"));

        // the app, as Android starts it: a phone with Wi-Fi Direct (SSDP, P2P and BLE discovery)
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // its row (another receiver on this host's network may be listed too)
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ServiceAdapter adapter = (ServiceAdapter) list.getAdapter();
        ServiceAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        boolean shown = false;
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (!shown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            for (int i = 0; !shown && i < adapter.getItemCount(); i++) {
                adapter.bindViewHolder(row, i);
                shown = NAME.equals(((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
            }
            Thread.sleep(20);
        }
        assertTrue("the stand-in is listed", shown);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lan).getVisibility());
        // what the row stands for: the DiscoverView's entry, whose host and port a tap connects to
        Field entries = DiscoverView.class.getDeclaredField("services");
        entries.setAccessible(true);
        ServiceInfo info = null;
        for (Object entry : (List<?>) entries.get(activity.findViewById(R.id.discover_view))) {
            if (NAME.equals(((ServiceInfo) entry).getServiceName())) {
                info = (ServiceInfo) entry;
            }
        }
        assertNotNull(info);
        assertEquals(location, info.getHost(ServiceInfo.TYPE_SSDP) + ":" + info.getPort());
        assertEquals("73", info.getProtocolVersion());

        // a tap on its row connects: the stand-in answers the handshake and the menu shows
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && NAME.equals(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString())) {
                holder.itemView.performClick();
            }
        }
        PhoneHost.await(() -> AppConfig.getInstance().isConnected(), 15);
        assertTrue("connected by a tap", AppConfig.getInstance().isConnected());
        assertEquals(NAME, AppConfig.getInstance().getReceiverName());
        assertEquals(View.VISIBLE, activity.getMenuFragment().getView().getVisibility());

        // the same receiver seen over BLE too (same id): one row, and its BLE data is kept
        ScanResult ble = BleReceiverTest.advertisement(bluetooth, "Room-14", usn, "secret12");
        for (ScanCallback scan : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ble);
        }
        ServiceInfo listed = info;
        PhoneHost.await(() -> listed.hasType(ServiceInfo.TYPE_BLE), 5);
        assertTrue(info.hasType(ServiceInfo.TYPE_SSDP) && info.hasType(ServiceInfo.TYPE_BLE));
        assertEquals("secret12", info.getBlePassword());
        assertEquals("123456", info.getBleMacAddress());
    }

    private static boolean run(String... command) throws Exception {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            return p.waitFor(20, TimeUnit.SECONDS) && p.exitValue() == 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
