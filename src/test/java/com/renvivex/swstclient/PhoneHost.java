package com.renvivex.swstclient;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.base.util.ActionThrottle;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.activity.ScreenPermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.receiver.ReceiverStandIn;
import standin.server.ServerStandIn;

/**
 * The app as a user starts it on a phone, for the job tests. {@link #install} gives the host what a phone has
 * and Robolectric lacks: a vendor H.264 encoder and decoder (buffers for a whole picture) and the Wi-Fi's DHCP
 * answer (Wi-Fi Direct without peers comes from robolectric.properties). {@link #connected} starts the receiver
 * stand-in (stubs/) and MainActivity, types the stand-in's address into the connect screen and waits for the menu.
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
        // the decoder's buffers hold a 1080p picture (the host's default is 512 bytes); it passes its input on
        int frame = 1920 * 1088 * 3 / 2;
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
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

    /**
     * MainActivity started as a phone on a network with internet whose developer setting "server_url" names the
     * web server stand-in (stubs/); no receiver.
     */
    public static ActivityController<MainActivity> startedWith(ServerStandIn server) throws java.io.IOException {
        Context app = RuntimeEnvironment.getApplication();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", server.getUrl()).commit();
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        install();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the menu entry of this id (functions_info.json: "camera_entrance", ...); false when the menu lacks it. */
    public boolean tapFunction(String id) {
        GridView grid = activity.findViewById(R.id.function_list);
        int i = functionIndex(id);
        if (i < 0) {
            return false;
        }
        grid.performItemClick(grid.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The position of the menu entry of this id, -1 when the menu lacks it. */
    public int functionIndex(String id) {
        GridView grid = activity.findViewById(R.id.function_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof FunctionInfo && id.equals(((FunctionInfo) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Taps "Start" of the menu's mirroring panel as a user who allowed recording before, and allows the screen
     * capture the app then asks for.
     */
    public void startMirroring() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(activity.findViewById(R.id.screen_projection_control_textView));
        allowScreenCapture();
    }

    /** Taps a view as a user does: not within the app's click debounce (ActionThrottle) of the last tap. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(ActionThrottle.MIN_INTERVAL_MS, TimeUnit.MILLISECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the latest dialog is showing with this text in one of its shown views. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plays the system's screen-capture consent for the ScreenPermissionActivity the app started: the user allows
     * it, the result carries a granted projection and the foreground service (Android 10+) runs.
     */
    public void allowScreenCapture() throws InterruptedException {
        if (!await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5)) {
            throw new AssertionError("the app asked for no screen capture");
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity consent = Robolectric.buildActivity(ScreenPermissionActivity.class, started).setup().get();
        Bundle granted = new Bundle();
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", screenCaptureGrant().asBinder());
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtras(granted));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's consent screen, answered
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's screen recorder has its virtual display (the capture runs). */
    public static boolean hasRecorderDisplay() {
        DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        for (Display display : displays.getDisplays()) {
            if (display.getName().endsWith("ScreenRecorder")) {
                return true;
            }
        }
        return false;
    }

    /** A screen projection the system granted (its binder answers for it); start and stop are accepted. */
    public static IMediaProjection screenCaptureGrant() {
        Binder token = new Binder();
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == IBinder.class) {
                        return token;
                    }
                    if (type == boolean.class) {
                        return true;
                    }
                    if (type == int.class) {
                        return args != null && args.length == 1 ? args[0] : 0;
                    }
                    return null;
                });
        token.attachInterface(grant, "android.media.projection.IMediaProjection");
        return grant;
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
