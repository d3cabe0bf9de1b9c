/*
 * Connects the app to the system service registered as opensdk and to a watchdog service, and
 * forwards commands to it as JSON. connect or init stores the application context, queues caller
 * tasks and tries to bind. If binding fails, or if the binder later dies, a main-looper handler
 * retries every second and starts the MCU service package each time. Once bound, MSG_CONNECTED
 * re-registers remembered event callbacks when needed and drains the queued tasks. sendCommand
 * makes blocking calls and postCommand makes asynchronous ones, and both take SDKRequest objects
 * from requestQueue and return them to it. When the MCU service package is not installed, most
 * operations return early or complete at once.
 */
package com.renvivex.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.renvivex.sdk.internal.model.ISDKService;
import com.renvivex.sdk.internal.model.IWatchDogService;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKEventType;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKRequest;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespVoidResult;
import com.renvivex.sdk.touch.TouchSocketManagerImpl;
import com.renvivex.sdk.util.Logger;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.pool.Recyclable;

import device.control.ServiceConnector;
import device.control.Task;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton reached through getInstance, and implements the ServiceConnector contract.
 */
public class OpenSDK implements ServiceConnector {

    private static final String MCU_SERVICE_PACKAGE = "com.renvivex.mcuservice";

    private static final String TAG = "OpenSDK";
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static OpenSDK instance;

    /**
     * Message codes for the main-looper handler: MSG_RECONNECT retries binding and MSG_CONNECTED
     * runs the work that follows a bind.
     */
    private static final int MSG_RECONNECT = 1001;
    private static final int MSG_CONNECTED = 1002;

    /**
     * Set by bindSdkService and cleared by releaseServices. isConnected reports whether it is
     * non-null, and every send, post, register and unregister path tests it.
     */
    private ISDKService sdkService;
    private IWatchDogService watchDogService;
    /**
     * Fetched from the service on each bind and passed with every message and every callback
     * registration or unregistration.
     */
    private String token;

    /**
     * Pool of SDKRequest objects. obtainRequest takes from the head or allocates a new one, and
     * trackRequest appends a request after use; both are synchronized on this instance.
     */
    private LinkedList<SDKRequest> requestQueue = new LinkedList<>();
    /**
     * Event callbacks keyed by event class, kept so they can be re-registered after a reconnect. A
     * second registration for the same class replaces the first.
     */
    private Map<Class<?>, LibMcuCallback> callbacks = new HashMap<>();
    /**
     * Tasks waiting for a connection, drained on the main looper by MSG_CONNECTED.
     */
    private ConcurrentLinkedQueue<Task> pendingCallbacks = new ConcurrentLinkedQueue<>();
    /**
     * Set by onServiceDeath so that the next MSG_CONNECTED re-registers the callbacks map. A first
     * successful connect leaves it false and re-registers nothing.
     */
    private boolean needCallbackRegistration = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    // Cancels any pending retry so that a successful bind ends the reconnect loop.
                    handler.removeMessages(MSG_RECONNECT);
                    Logger.info(TAG, "SDKService connected!");
                    if (needCallbackRegistration) {
                        reregisterCallbacks();
                        needCallbackRegistration = false;
                    }
                    // Drains the tasks queued before the connection. A task added while draining
                    // finds isConnected true, so addCallback runs it directly instead of queuing
                    // it.
                    while (true) {
                        Task task = pendingCallbacks.poll();
                        if (task == null) break;
                        task.run();
                    }
                    break;
                case MSG_RECONNECT:
                    Logger.warn(TAG, "SDKService reconnecting...");
                    // On failure it starts the MCU service and retries after 1000 ms. The loop
                    // repeats until connectServices succeeds or disconnect clears the handler's
                    // messages.
                    if (!connectServices()) {
                        Logger.error(TAG, "SDKService connecting fail!");
                        startMcuService();
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 1000);
                    }
                    break;
            }
        }
    };
    private Context context;

    private OpenSDK() {}

    /**
     * Links the death recipient first, so a binder death triggers onServiceDeath. It then fetches
     * the token and posts MSG_CONNECTED instead of running the post-bind work inline.
     */
    private void bindSdkService(IBinder binder) throws RemoteException {
        binder.linkToDeath(deathRecipient, 0);
        sdkService = ISDKService.Stub.asInterface(binder);
        String packageName = context.getPackageName();
        token = sdkService.getToken(packageName, null);
        Log.i(TAG, "SDK connected. Package name: " + packageName);
        handler.sendEmptyMessage(MSG_CONNECTED);
    }

    /**
     * The watchdog binder from the service manager may be null; AIDL asInterface then returns null
     * and the bind is skipped. A new Binder is passed as this client's handle.
     */
    private void bindWatchDog(IBinder binder) throws RemoteException {
        watchDogService = IWatchDogService.Stub.asInterface(binder);
        if (watchDogService != null) {
            watchDogService.bindWatchDog(new Binder(), context.getPackageName());
        }
    }

    public static OpenSDK getInstance() {
        if (instance == null) {
            instance = new OpenSDK();
        }
        return instance;
    }

    /**
     * Reconnects the touch socket first, then looks up both services by name. The result depends
     * only on the opensdk binder being present and binding without a RemoteException, so it also
     * returns true when the watchdog service is absent.
     */
    private boolean connectServices() {
        TouchSocketManagerImpl.getInstance().reConnect();
        IBinder sdkBinder = ServiceManager.getService("opensdk");
        IBinder watchDogBinder = ServiceManager.getService("opensdk_watchdog");
        if (sdkBinder != null) {
            try {
                bindSdkService(sdkBinder);
                bindWatchDog(watchDogBinder);
            } catch (RemoteException e) {
                Log.e(TAG, "REMOTE_EXCEPTION", e);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the package as missing only when the package manager throws NameNotFoundException.
     * This check uses context, so connect must have run before it is called.
     */
    private boolean isMcuServiceMissing() {
        try {
            context.getPackageManager().getApplicationInfo(MCU_SERVICE_PACKAGE, 8192);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Called by the death recipient. It drops the stale proxies, marks callbacks for
     * re-registration and starts the reconnect loop on the handler.
     */
    private void onServiceDeath() {
        Logger.error(TAG, "SDKService connection interrupt!");
        releaseServices();
        needCallbackRegistration = true;
        handler.sendEmptyMessage(MSG_RECONNECT);
    }

    private IBinder.DeathRecipient deathRecipient = () -> onServiceDeath();

    /**
     * Reuses the oldest pooled request when one is available and allocates otherwise. It is
     * synchronized with trackRequest because both change the LinkedList.
     */
    private synchronized SDKRequest obtainRequest() {
        if (!requestQueue.isEmpty()) {
            return requestQueue.removeFirst();
        } else {
            return new SDKRequest();
        }
    }

    @Override
    public void init(Context context) {
        connect(context, null);
    }

    @Override
    public void addCallback(Task task) {
        if (task == null) return;
        if (isMcuServiceMissing() || isConnected()) {
            task.run();
        } else {
            if (!pendingCallbacks.contains(task)) pendingCallbacks.add(task);
        }
    }

    @Override
    public void connect(Context context, Task task) {
        this.context = context.getApplicationContext();
        if (isMcuServiceMissing()) {
            if (task != null) task.run();
            return;
        }
        addCallback(task);
        if (!connectServices()) {
            handler.sendEmptyMessage(MSG_RECONNECT);
        }
    }

    @Override
    public void disconnect() {
        if (isMcuServiceMissing()) return;
        handler.removeCallbacksAndMessages(null);
        releaseServices();
    }

    @Override
    public boolean isConnected() {
        return sdkService != null;
    }

    /**
     * Unlinks the death recipient before dropping the proxy, so a later death of the old binder
     * does not start a reconnect.
     */
    private void releaseServices() {
        if (sdkService != null) {
            sdkService.asBinder().unlinkToDeath(deathRecipient, 0);
            sdkService = null;
        }
        if (watchDogService != null) {
            try {
                watchDogService.unbindWatchDog(context.getPackageName());
            } catch (RemoteException e) {
                Logger.errorThrowable(TAG, e);
            }
        }
    }

    /**
     * Returns a request to the pool after it has been used.
     */
    private synchronized void trackRequest(SDKRequest request) {
        requestQueue.addLast(request);
    }

    /**
     * Asynchronous send. It returns true when the message reached postMessage without a
     * RemoteException, or when the MCU service is missing, in which case the callback gets a
     * RespVoidResult response at once. It returns false on a RemoteException, or when not bound,
     * in which case the callback gets SERVICE_NOT_FOUND synchronously.
     */
    boolean postCommand(SDKParsable command, ResponseCallback responseCallback) {
        boolean posted = true;
        if (isMcuServiceMissing()) {
            if (responseCallback != null) {
                responseCallback.onCall(new SDKResponse(new RespVoidResult()));
            }
        } else {
            if (sdkService != null) {
                try {
                    SDKRequest request = obtainRequest();
                    request.setRequestName(ParseUtil.getClassName(command));
                    request.setParamsJson(ParseUtil.toJson(command));
                    String requestJson = ParseUtil.toJson(request);
                    // The service replies through this binder stub, so responseCallback runs on a
                    // binder thread of this process, not on the caller's thread.
                    sdkService.postMessage(token, requestJson, new LibMcuCallback.Stub() {
                        @Override
                        public void onCall(String json) throws RemoteException {
                            if (responseCallback != null) {
                                responseCallback.onCall(ParseUtil.parseJson(json, SDKResponse.class));
                            }
                        }
                    });
                    // Returned to the pool only after postMessage returns without throwing.
                    trackRequest(request);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage(), e);
                    posted = false;
                }
            } else {
                Log.e(TAG, "SDKService not found! \n[" + context.getPackageName() + "]");
                Log.e(TAG, "[postCommand] " + command.getClass().getSimpleName());
                if (responseCallback != null) {
                    responseCallback.onCall(new SDKResponse(SDKResponse.Status.SERVICE_NOT_FOUND));
                }
                posted = false;
            }
        }
        // Recyclable commands are recycled on every path after their JSON is built, so a caller
        // should not reuse a command it passed here.
        if (command instanceof Recyclable) {
            ((Recyclable) command).recycle();
        }
        return posted;
    }

    /**
     * A null callback is ignored. Otherwise the callback is remembered even when not bound, so
     * reregisterCallbacks can send it after a reconnect that follows a binder death. The event
     * type sent is the class's fully qualified name.
     */
    void registerCallback(Class<?> clazz, LibMcuCallback libMcuCallback) {
        if (isMcuServiceMissing()) return;
        if (libMcuCallback != null) {
            callbacks.put(clazz, libMcuCallback);
            if (sdkService != null) {
                try {
                    SDKEventType eventType = new SDKEventType();
                    eventType.setEventType(clazz.getName());
                    sdkService.registerCallback(token, ParseUtil.toJson(eventType), libMcuCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.e(TAG, "SDKService not found! \n[" + context.getPackageName() + "]");
                Log.e(TAG, "[register] " + clazz.getSimpleName());
            }
        }
    }

    /**
     * Blocking send. It returns the parsed response, or SERVICE_NOT_FOUND when not bound. It
     * returns null when no context is set, when the MCU service is missing, or when the call
     * throws a RemoteException.
     */
    SDKResponse sendCommand(SDKParsable command) {
        SDKResponse sdkResponse = null;
        // Checked before isMcuServiceMissing, which needs the context. It logs a stack trace
        // instead of throwing.
        if (context == null) {
            Log.e(TAG, Log.getStackTraceString(new SDKNotConnectedException()));
        } else if (isMcuServiceMissing()) {
            // do nothing
        } else {
            if (sdkService != null) {
                try {
                    SDKRequest request = obtainRequest();
                    request.setRequestName(ParseUtil.getClassName(command));
                    request.setParamsJson(ParseUtil.toJson(command));
                    String requestJson = ParseUtil.toJson(request);
                    // Unlike postCommand, this returns the request to the pool before the remote
                    // call is made.
                    trackRequest(request);
                    String sdkResponseJson = sdkService.sendMessage(token, requestJson);
                    sdkResponse = ParseUtil.parseJson(sdkResponseJson, SDKResponse.class);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.e(TAG, "SDKService not found! \n[" + context.getPackageName() + "]");
                Log.e(TAG, "[sendCommand] " + command.getClass().getSimpleName());
                sdkResponse = new SDKResponse(SDKResponse.Status.SERVICE_NOT_FOUND);
            }
        }
        if (command instanceof Recyclable) {
            ((Recyclable) command).recycle();
        }
        return sdkResponse;
    }

    /**
     * Removes the map entry by class only, and a null callback leaves the map unchanged. The
     * callback passed here is the one unregistered with the service.
     */
    void unregisterCallback(Class<?> clazz, LibMcuCallback libMcuCallback) {
        if (isMcuServiceMissing()) return;
        if (libMcuCallback != null) {
            callbacks.remove(clazz);
            if (sdkService != null) {
                try {
                    SDKEventType eventType = new SDKEventType();
                    eventType.setEventType(clazz.getName());
                    sdkService.unregisterCallback(token, ParseUtil.toJson(eventType), libMcuCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.e(TAG, "SDKService not found! \n[" + context.getPackageName() + "]");
                Log.e(TAG, "[unregister] " + clazz.getSimpleName());
            }
        }
    }

    /**
     * registerCallback puts each existing key back into the map while the loop runs. Replacing the
     * value of an existing HashMap key is not a structural change, so the iteration does not
     * throw.
     */
    private void reregisterCallbacks() {
        for (Class<?> key: callbacks.keySet()) {
            registerCallback(key, callbacks.get(key));
        }
    }

    /**
     * Starts the McuService component with an explicit intent. It is called after each failed
     * reconnect attempt.
     */
    private void startMcuService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MCU_SERVICE_PACKAGE, "com.renvivex.mcuservice.McuService"));
        context.startService(intent);
    }

    /**
     * Non-static inner class, created only in sendCommand to produce a stack trace for the log.
     */
    public class SDKNotConnectedException extends RuntimeException {

        SDKNotConnectedException() {
            super("Make sure OpenSDKService has been connected!!!");
        }
    }

}
