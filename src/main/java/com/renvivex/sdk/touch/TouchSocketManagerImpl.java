/*
 * Client side of the touch service. registerCallBack looks the service up by name, hands it a
 * Binder callback for an ip, and remembers the listener in callbacks. Each incoming event becomes
 * a TouchData whose points come from parsePoints, and that TouchData goes to the listener.
 * reConnect replays every remembered registration, and unRegisterCallBack drops the entry and
 * tells the service.
 */
package com.renvivex.sdk.touch;

import android.graphics.Point;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TouchSocketManagerImpl implements TouchSocketManager {
    private static final String TAG = "SDKTouch";
    /**
     * Created lazily by the first getInstance call and then shared.
     */
    private static TouchSocketManagerImpl instance;
    private TouchSocketService service;
    private Map<String, TouchListener> callbacks = new HashMap<>();
    private TouchSocketManagerImpl() {
    }

    public static TouchSocketManagerImpl getInstance() {
        if (instance == null) {
            instance = new TouchSocketManagerImpl();
        }
        return instance;
    }

    // Input format: "x-y,x-y,..."
    private List<Point> parsePoints(String inputString) {
        // Example: "3-4,10-20" gives points (3,4) and (10,20). An element without '-' throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, out of the
        // callback.
        String[] split = inputString.split(",");
        List<Point> pointList = new ArrayList<>();
        for (String str : split) {
            String[] point = str.split("-");
            int x = Integer.parseInt(point[0]);
            int y = Integer.parseInt(point[1]);
            pointList.add(new Point(x, y));
        }
        return pointList;
    }

    private boolean bindService() {
        IBinder binder = ServiceManager.getService("opensdk_socketTouch");
        if (binder != null) {
            // Replaces any earlier proxy; when the lookup fails, service keeps the old one.
            service = TouchSocketService.Stub.asInterface(binder);
            return true;
        }
        return false;
    }

    public void reConnect() {
        Log.i(TAG, "reConnect: ");
        if (callbacks != null && !callbacks.isEmpty()) {
            Iterator<String> iterator = callbacks.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Calling put for a key already in the map is not a structural change, so this
                // loop survives registerCallBack storing the listener again.
                registerCallBack(key, callbacks.get(key));
            }
        }
    }

    @Override
    public void unRegisterCallBack(String ip) {
        Log.d(TAG, "unRegisterCallBack: " + ip);
        // Removed first, so reConnect will not bring it back even when service is null or the
        // remote call fails.
        callbacks.remove(ip);
        if (null != service) {
            try {
                service.unregisterCallback(ip);
            } catch (RemoteException e) {
                Log.e(TAG, "unRegisterCallBack: ", e);
            }
        }
    }

    @Override
    public boolean registerCallBack(String ip, TouchListener listener) {
        Log.d(TAG, "registerCallBack: " + ip);
        boolean bindService = bindService();
        if (null != service) {
            try {
                service.registerCallback(ip, new TouchSocketCallback.Stub() {
                    @Override
                    public void onTouchEvent(String ip_, int x, int y) throws RemoteException {
                        TouchData touchData = new TouchData();
                        touchData.setTouchX(x);
                        touchData.setTouchY(y);
                        // The first string of the event is decoded as the point list.
                        touchData.setPoints(parsePoints(ip_));
                        listener.onTouch(touchData);
                    }
                });
                if (callbacks != null) {
                    callbacks.put(ip, listener);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "registerCallBack: ", e);
            }
        }
        // True whenever the service was found in this call, even if registration threw; a listener
        // is only stored after registerCallback returns.
        return bindService && service != null;
    }
}
