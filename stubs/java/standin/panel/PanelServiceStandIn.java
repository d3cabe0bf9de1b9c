/*
 * Stand-in for the panel firmware's SDK services (package com.renvivex.mcuservice, service McuService),
 * which the panel SDK (com.renvivex.sdk, OpenSDK) binds; they exist only on the panel itself.
 *  - "opensdk" (ISDKService): getToken gives each client package a token; sendMessage (sync) and
 *    postMessage (async, answered through the caller's LibMcuCallback) take an SDKRequest and answer an
 *    SDKResponse computed by the request's command class from this panel's state: mute and audio
 *    properties, source, HDMI-out resolution, USB source of each port, LVDS map value, the wake-with-source,
 *    IR lock and RS232 switches, locks, configure aliases, IR notify and IIP remote state, no-touch areas,
 *    PC module, system info; MAC from this host's network interface, shell commands run by this host's sh,
 *    screenshots written as image files (a host has no panel picture: black). A command
 *    class it has no handler for is answered HANDLER_NOT_FOUND, as the firmware does.
 *  - events (OSEvent.VolumeChanged, OSEvent.MuteChanged) go to the callback registered for their class;
 *  - "opensdk_watchdog" (IWatchDogService): keeps the packages bound to it.
 * start(context) registers both where ServiceManager.getService finds them on this host (Robolectric's
 * service table) and makes the package com.renvivex.mcuservice present, as the SDK checks it.
 */
package standin.panel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.internal.command.audio.AudioPropertyType;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdIsMute;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdSetMute;
import com.renvivex.sdk.internal.command.configure.CmdConfigure;
import com.renvivex.sdk.internal.command.configure.CmdGetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdSetIrNotifyState;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdIsWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdSetWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.lock.CmdGetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdSetNormalLock;
import com.renvivex.sdk.internal.command.module.CmdGetPcHealth;
import com.renvivex.sdk.internal.command.module.CmdModule;
import com.renvivex.sdk.internal.command.netremote.CmdGetIIpRemoteStatus;
import com.renvivex.sdk.internal.command.netremote.CmdSetIIpRemoteStatus;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdGetNetworkInfo;
import com.renvivex.sdk.internal.command.picture.CmdAutoSetVga;
import com.renvivex.sdk.internal.command.screenshot.CmdScreenShot;
import com.renvivex.sdk.internal.command.source.CmdChangeSource;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommand;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetSystemInfo;
import com.renvivex.sdk.internal.command.touch.CmdAddOrUpdateNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdRemoveNoTouchArea;
import com.renvivex.sdk.internal.model.ISDKService;
import com.renvivex.sdk.internal.model.IWatchDogService;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.SDKEventType;
import com.renvivex.sdk.internal.model.SDKRequest;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.module.RespGetPcHealth;
import com.renvivex.sdk.internal.response.screenshot.ScreenShotResult;
import com.renvivex.sdk.internal.response.source.RespSourceItemResult;
import com.renvivex.sdk.internal.response.system.RespShellCommand;
import com.renvivex.sdk.interfaces.ISDKSourceHelper.SDKSourceItem;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKShellResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class PanelServiceStandIn extends ISDKService.Stub {
    public static final String PACKAGE = "com.renvivex.mcuservice";

    private final Context context;
    private final Map<String, Function<JSONObject, Object>> handlers = new HashMap<>();
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, LibMcuCallback> eventCallbacks = new ConcurrentHashMap<>();
    private final List<SDKRequest> requests = new CopyOnWriteArrayList<>();
    public final WatchDog watchDog = new WatchDog();

    // the panel's state
    private boolean muted;
    private final Map<String, Integer> audio = new HashMap<>();
    private SDKSourceItem source = SDKSourceItem.HDMI1;
    private final Map<String, JSONObject> settings = new HashMap<>();
    private final Map<String, String> usbSources = new HashMap<>();
    private int lvdsMapValue;
    private final Map<String, Boolean> switches = new HashMap<>();
    private final Map<String, Boolean> locks = new HashMap<>();
    private final Map<String, String> configure = new HashMap<>();
    private final Map<Integer, Integer> noTouchAreas = new HashMap<>();
    private int lastAreaId;
    private boolean pcRunning;

    /** Registers "opensdk" and "opensdk_watchdog" on this host and makes the McuService package present. */
    public static PanelServiceStandIn start(Context context) throws ReflectiveOperationException {
        PanelServiceStandIn panel = new PanelServiceStandIn(context.getApplicationContext());
        Class<?> serviceManager = Class.forName("org.robolectric.shadows.ShadowServiceManager");
        Method add = serviceManager.getMethod("addBinderService", String.class, Class.class, IInterface.class);
        add.invoke(null, "opensdk", ISDKService.class, panel);
        add.invoke(null, "opensdk_watchdog", IWatchDogService.class, panel.watchDog);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        Object packages = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                .invoke(null, context.getPackageManager());
        Class.forName("org.robolectric.shadows.ShadowPackageManager").getMethod("installPackage", PackageInfo.class)
                .invoke(packages, info);
        return panel;
    }

    private PanelServiceStandIn(Context context) {
        this.context = context;
        on(CmdSetMute.class, p -> {
            boolean changed = muted != p.getBooleanValue("isMute");
            muted = p.getBooleanValue("isMute");
            if (changed) emit(new OSEvent.MuteChanged());
            return new RespBooleanResult(true);
        });
        on(CmdIsMute.class, p -> new RespBooleanResult(muted));
        on(CmdSetAudioProperty.class, p -> {
            String type = p.getString("audioPropertyType");
            Integer old = audio.put(type, p.getIntValue("value"));
            if (AudioPropertyType.VOLUME.name().equals(type) && !Integer.valueOf(p.getIntValue("value")).equals(old)) {
                emit(new OSEvent.VolumeChanged());
            }
            return new RespBooleanResult(true);
        });
        on(CmdGetAudioProperty.class, p -> new RespIntegerResult(audio.getOrDefault(p.getString("audioPropertyType"), 0)));
        on(CmdChangeSource.class, p -> {
            source = SDKSourceItem.valueOf(p.getString("sourceItem"));
            return new RespSourceItemResult(source);
        });
        // the VGA picture can be auto-adjusted only while a VGA source shows
        on(CmdAutoSetVga.class, p -> new RespBooleanResult(source == SDKSourceItem.VGA1 || source == SDKSourceItem.VGA2));
        setting(CmdSetHdmiOutResolution.class, CmdGetHdmiOutResolution.class);
        setting(CmdSetIrNotifyState.class, CmdGetIrNotifyState.class);
        setting(CmdSetIIpRemoteStatus.class, CmdGetIIpRemoteStatus.class);
        on(CmdSetUsbSource.class, p -> {
            usbSources.put(p.getString("usbType"), p.getString("usbSource"));
            return new RespBooleanResult(true);
        });
        on(CmdGetUsbSource.class, p -> Collections.singletonMap("source", usbSources.get(p.getString("type"))));
        on(CmdSetLvdsMapValue.class, p -> {
            lvdsMapValue = p.getIntValue("value");
            return new RespBooleanResult(true);
        });
        on(CmdGetLvdsMapValue.class, p -> new RespIntegerResult(lvdsMapValue));
        onOff(CmdSetWakeupWithSourcePluggedIn.class, CmdIsWakeupWithSourcePluggedIn.class);
        onOff(CmdSetIRLockStatus.class, CmdGetIRLockStatus.class);
        onOff(CmdSetRs232Status.class, CmdGetRs232Status.class);
        on(CmdSetNormalLock.class, p -> {
            locks.put(p.getString("type"), p.getBooleanValue("isLockEnabled"));
            return new RespBooleanResult(true);
        });
        on(CmdGetNormalLock.class, p -> new RespBooleanResult(locks.getOrDefault(p.getString("type"), false)));
        on(CmdConfigure.class, p -> {
            String type = p.getString("type");
            if (type.startsWith("SET_")) {
                configure.put(type.substring(4), p.getString("data"));
                return new RespBooleanResult(true);
            }
            return new RespStringResult(configure.get(type.substring(4)));
        });
        on(CmdGetMac.class, p -> new RespStringResult(hostMac()));
        on(CmdGetNetworkInfo.class, p -> {
            String mac = hostMac();
            HardwareInfo cable = new HardwareInfo(mac == null ? HardwareInfo.HardwareStatus.FAIL : HardwareInfo.HardwareStatus.PASS, mac);
            return Collections.singletonMap("info", Collections.singletonMap("cableNetWorkMac", cable));
        });
        on(CmdExecShellCommand.class, p -> runShell(p.getString("command")));
        on(CmdGetSystemInfo.class, p -> {
            JSONObject info = new JSONObject();
            info.put("originalProductModel", Build.MODEL);
            info.put("productModel", configure.getOrDefault("PRODUCT_MODEL_ALIAS", Build.MODEL));
            info.put("androidVersion", Build.VERSION.RELEASE);
            return Collections.singletonMap("info", info);
        });
        on(CmdAddOrUpdateNoTouchArea.class, p -> {
            Integer id = noTouchAreas.get(p.getIntValue("widgetId"));
            if (id == null) noTouchAreas.put(p.getIntValue("widgetId"), id = ++lastAreaId);
            return new RespIntegerResult(id);
        });
        on(CmdRemoveNoTouchArea.class, p -> new RespBooleanResult(noTouchAreas.values().remove(p.getIntValue("areaId"))));
        on(CmdModule.class, p -> {
            pcRunning = "START_PC".equals(p.getString("type"));
            return new RespBooleanResult(true);
        });
        on(CmdGetPcHealth.class, p -> new RespGetPcHealth(pcRunning
                ? new HardwareInfo(HardwareInfo.HardwareStatus.PASS, "running")
                : new HardwareInfo(HardwareInfo.HardwareStatus.FAIL, "stopped")));
        on(CmdScreenShot.class, p -> screenShot(Bitmap.CompressFormat.valueOf(p.getString("compressFormat")),
                p.getBooleanValue("willGenerateDirector"), new File(p.getString("savePath"))));
    }

    /** Every request received so far, oldest first. */
    public List<SDKRequest> requests() {
        return requests;
    }

    /** The packages that got a token (getToken's unionId). */
    public Collection<String> clients() {
        return clients.values();
    }

    /** Events a client has a callback registered for, by event class name. */
    public Collection<String> registeredEvents() {
        return eventCallbacks.keySet();
    }

    private void on(Class<?> command, Function<JSONObject, Object> handler) {
        handlers.put(command.getName(), handler);
    }

    /** A value set by one command class and read back by the other, in the same fields. */
    private void setting(Class<?> set, Class<?> get) {
        on(set, p -> {
            settings.put(get.getName(), p);
            return new RespBooleanResult(true);
        });
        on(get, p -> settings.getOrDefault(get.getName(), new JSONObject()));
    }

    /** A switch turned by one command class's isEnabled and read back by the other as its result. */
    private void onOff(Class<?> set, Class<?> get) {
        on(set, p -> {
            switches.put(get.getName(), p.getBooleanValue("isEnabled"));
            return new RespBooleanResult(true);
        });
        on(get, p -> new RespBooleanResult(switches.getOrDefault(get.getName(), false)));
    }

    private synchronized String answer(String json) {
        SDKRequest request = JSON.parseObject(json, SDKRequest.class);
        requests.add(request);
        String name = request.getRequestName();
        Function<JSONObject, Object> handler = handlers.get(name);
        SDKResponse response = handler == null
                ? new SDKResponse(SDKResponse.Status.HANDLER_NOT_FOUND, name, "")
                : new SDKResponse(name, JSON.toJSONString(handler.apply(JSON.parseObject(request.getParamsJson()))));
        return JSON.toJSONString(response);
    }

    /** Sends an OS event to the callback registered for its class. */
    private void emit(Object event) {
        String name = event.getClass().getName();
        LibMcuCallback callback = eventCallbacks.get(name);
        if (callback == null) return;
        try {
            callback.onCall(JSON.toJSONString(new SDKResponse(name, JSON.toJSONString(event))));
        } catch (RemoteException e) {
            eventCallbacks.remove(name);
        }
    }

    /** The MAC of this host's first up, non-loopback interface that has one ("aa:bb:.."), or null. */
    private static String hostMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.isUp() && !nif.isLoopback() && mac != null && mac.length == 6) {
                    List<String> parts = new ArrayList<>();
                    for (byte b : mac) parts.add(String.format(Locale.ROOT, "%02x", b));
                    return String.join(":", parts);
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    private static RespShellCommand runShell(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            return new RespShellCommand(new SDKShellResult(process.waitFor(), output));
        } catch (IOException | InterruptedException e) {
            return new RespShellCommand(new SDKShellResult(-1, String.valueOf(e.getMessage())));
        }
    }

    private ScreenShotResult screenShot(Bitmap.CompressFormat format, boolean makeDirectory, File dir) {
        if (makeDirectory) dir.mkdirs();
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + "." + format.name().toLowerCase(Locale.ROOT));
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        Bitmap picture = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return new ScreenShotResult(picture.compress(format, 100, out), file.getPath());
        } catch (IOException e) {
            return new ScreenShotResult(false, null);
        }
    }

    @Override
    public String getToken(String unionId, String watchdogId) {
        String token = UUID.randomUUID().toString();
        clients.put(token, unionId);
        return token;
    }

    @Override
    public String sendMessage(String token, String requestStr) {
        return answer(requestStr);
    }

    @Override
    public void postMessage(String token, String message, LibMcuCallback callback) throws RemoteException {
        callback.onCall(answer(message));
    }

    @Override
    public void registerCallback(String token, String eventTypeJson, LibMcuCallback callback) {
        eventCallbacks.put(JSON.parseObject(eventTypeJson, SDKEventType.class).getEventType(), callback);
    }

    @Override
    public void unregisterCallback(String token, String eventTypeJson, LibMcuCallback callback) {
        eventCallbacks.remove(JSON.parseObject(eventTypeJson, SDKEventType.class).getEventType());
    }

    /** The "opensdk_watchdog" service: the packages bound to it. */
    public static final class WatchDog extends IWatchDogService.Stub {
        private final List<String> bound = new CopyOnWriteArrayList<>();

        public List<String> bound() {
            return bound;
        }

        @Override
        public void bindWatchDog(IBinder callback, String watchdogId) {
            bound.add(watchdogId);
        }

        @Override
        public void unbindWatchDog(String watchdogId) {
            bound.remove(watchdogId);
        }
    }
}
