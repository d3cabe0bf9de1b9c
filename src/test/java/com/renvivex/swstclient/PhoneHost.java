package com.renvivex.swstclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;


import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.model.FunctionInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.receiver.ReceiverStandIn;

/**
 * The app as a user starts it on a phone, for the job tests. {@link #install} gives the host what a phone has
 * and Robolectric lacks: a vendor H.264 encoder and decoder and the Wi-Fi's DHCP answer (Wi-Fi Direct without
 * peers comes from robolectric.properties). {@link #connected} starts the receiver stand-in (stubs/) and
 * MainActivity, types the stand-in's address into the connect screen and waits for the menu.
 */
public final class PhoneHost implements AutoCloseable {
    public final ReceiverStandIn receiver;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private PhoneHost(ReceiverStandIn receiver, ActivityController<MainActivity> controller) {
        this.receiver = receiver;
        this.controller = controller;
        this.activity = controller.get();
    }

    public static void install() {
        addAvcCodec("OMX.vendor.avc.encoder", true);
        addAvcCodec("OMX.vendor.avc.decoder", false);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
    }

    private static void addAvcCodec(String name, boolean encoder) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        format.setString("size-range", "16x16-1920x1088");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(encoder).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }

    /** The receiver stand-in and the app, connected by the address typed into the connect screen; the menu shown. */
    public static PhoneHost connected() throws Exception {
        ReceiverStandIn receiver = ReceiverStandIn.start("Room 12 TV", 0, "");
        install();
        PhoneHost host = new PhoneHost(receiver, Robolectric.buildActivity(MainActivity.class).setup());
        ((EditText) host.activity.findViewById(R.id.pin_input))
                .setText(receiver.getAddress().getHostAddress() + ":" + receiver.getPort());
        host.activity.findViewById(R.id.connect_button).performClick();
        GridView grid = host.activity.findViewById(R.id.function_list);
        if (!await(() -> AppConfig.getInstance().isConnected() && grid.getAdapter() != null
                && grid.getAdapter().getCount() > 0, 15)) {
            host.close();
            throw new AssertionError("no session and menu with the receiver stand-in");
        }
        return host;
    }

    /** Taps the menu entry of this id (functions_info.json: "camera_entrance", ...); false when the menu lacks it. */
    public boolean tapFunction(String id) {
        GridView grid = activity.findViewById(R.id.function_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof FunctionInfo && id.equals(((FunctionInfo) item).getId())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    /** Taps the menu entry and builds the screen it starts (shown, resumed). */
    public <T extends Activity> ActivityController<T> open(String functionId, Class<T> screen) {
        if (!tapFunction(functionId)) {
            throw new AssertionError("no menu entry " + functionId);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(functionId + " started " + intent + ", not " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** A one-finger touch event on the view at (x, y), as the screen delivers it. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main looper until the condition holds (true) or the seconds pass (false). */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return true;
    }

    @Override
    public void close() {
        receiver.close();
    }
}
