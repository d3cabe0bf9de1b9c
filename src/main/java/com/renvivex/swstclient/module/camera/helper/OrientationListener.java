/*
 * Reads the accelerometer, turns the gravity vector's x and y components into a rotation code, and
 * tells registered callbacks after a debounce. onSensorData stores the readings,
 * computeOrientation maps them to a code, and updateOrientation requires the same new code twice
 * in a row before scheduling a message 200 ms later on a main-looper Handler. If that time passes
 * with no other reading, the handler makes the candidate the current orientation and notifies each
 * callback. A reading that returns to the current orientation or changes to another code cancels
 * the scheduled message.
 */
package com.renvivex.swstclient.module.camera.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationListener {
    private static final int DEBOUNCE_MS = 200;
    /**
     * Identifies the delayed apply message so updateOrientation can cancel it with removeMessages.
     */
    private static final int MSG_APPLY_ORIENTATION = 276;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private CopyOnWriteArrayList<OrientationCallback> callbacks;

    private static final int HALF_SEGMENT = 45;
    private static final int SEGMENT_DEGREES = 90;
    private static final int HALF_TURN = 180;
    private static final int FULL_TURN = 360;
    /**
     * Degrees per radian (180 divided by pi), used to convert the atan2 result.
     */
    private static final float RAD_TO_DEG = 57.29578F;

    // 传感器 x y z 轴的加速度
    private float gravityX = 1.0F;
    private float gravityY = 1.0F;
    private float gravityZ;
    // 初始化角度
    private int rotationBase;
    private Handler handler;
    private int lastOrientation = 0;
    /**
     * -1 means no candidate is waiting; it is reset to this after each apply or cancel.
     */
    private int candidateOrientation = -1;
    private boolean pending;

    public OrientationListener(Context context, int rotationBaseVal) {
        Context appContext = context.getApplicationContext();
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        rotationBase = rotationBaseVal;
        // Runs on the main looper, so lastOrientation and candidateOrientation change there and
        // callbacks are called on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_APPLY_ORIENTATION) {
                    lastOrientation = candidateOrientation;
                    notifyCallbacks(candidateOrientation);
                    candidateOrientation = -1;
                }
            }
        };
        // Copy-on-write, so callbacks may be added or removed while notifyCallbacks iterates over
        // a snapshot.
        callbacks = new CopyOnWriteArrayList<OrientationCallback>();
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                onSensorData(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void notifyCallbacks(int newOrientation) {
        // 通知一系列回调监听对象
        Iterator it = callbacks.iterator();
        while (it.hasNext()) {
            OrientationCallback callback = (OrientationCallback) it.next();
            callback.onOrientationChanged(newOrientation);
        }
    }


    /**
     * Keeps lastOrientation when the device lies nearly flat: the x and y part must satisfy x²+y²
     * ≥ z²/4, which means tilted about 26.6 degrees or more from horizontal.
     */
    private int computeOrientation() {
        final float x = -gravityX;
        final float y = -gravityY;
        final float z = -gravityZ;
        int newOrientation = lastOrientation;

        final float magnitude2D = (x * x) + (y * y);
        if (magnitude2D * 4 >= z * z) {
            // Compute orientation from the gravity's x&y components
            int angle = HALF_TURN - Math.round((float) Math.atan2(-y, x) * RAD_TO_DEG);

            while(angle >= FULL_TURN) {
                angle -= FULL_TURN;
            }
            while(angle < 0) {
                angle += FULL_TURN;
            }

            // Adding 45 centres each 90-degree segment, so sums up to 360 divide into 0 to 4 and
            // larger sums become 0. Continuing the example, 135 / 90 = 1.
            angle += HALF_SEGMENT;
            newOrientation = angle <= FULL_TURN ? angle / SEGMENT_DEGREES : 0;
            // With a base of ROTATION_0 the index drops by one, and 0 wraps to ROTATION_270; the
            // example becomes 0.
            if (rotationBase == Surface.ROTATION_0 && --newOrientation < 0) {
                newOrientation = Surface.ROTATION_270;
            }
            newOrientation = mapRotation(newOrientation);
        }
        return newOrientation;
    }

    /**
     * Maps 0 to 1, 1 to 4 and 2 to 2, and passes any other value through, so the example ends as
     * 1.
     */
    private int mapRotation(int rotation) {
        if (rotation == 0) {
            return 1;
        } else if (rotation == 1) {
            return 4;
        } else if (rotation == 2) {
            return 2;
        } else {
            return rotation;
        }
    }

    private void onSensorData(SensorEvent event) {
        boolean shouldUpdate = false;
        // 加速度沿手机x轴正方向
        float x = event.values[0];
        // 加速度沿手机y轴正方向
        float y = event.values[1];
        // 加速度沿手机z轴正方向
        float z = event.values[2];
        // Only the first event posts updateOrientation to the main looper; later events call it
        // directly on the thread that delivers sensor events.
        if (!initialized) {
            gravityZ = z;
            initialized = true;
            shouldUpdate = true;
        }
        gravityX = x;
        gravityY = y;
        gravityZ = z;
        if (shouldUpdate) {
            // 初始化时保证在同一个线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    updateOrientation();
                }
            });
        } else {
            updateOrientation();
        }
    }

    private boolean initialized;

    /**
     * The first reading of a new code only records it as candidate; a second matching reading
     * schedules the apply once, and the pending flag stops later matching readings from
     * rescheduling it.
     */
    private void updateOrientation() {
        int newOrientation = computeOrientation();
        if (newOrientation != lastOrientation) {
            if (candidateOrientation == newOrientation) {
                if (!pending) {
                    handler.sendEmptyMessageDelayed(MSG_APPLY_ORIENTATION, DEBOUNCE_MS);
                    pending = true;
                }
            } else {
                handler.removeMessages(MSG_APPLY_ORIENTATION);
                candidateOrientation = newOrientation;
                pending = false;
            }
        } else {
            handler.removeMessages(MSG_APPLY_ORIENTATION);
            pending = false;
            candidateOrientation = -1;
        }
    }

    public void addCallback(OrientationCallback callback) {
        // Null and duplicate callbacks are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean hasSensor() {
        return sensor != null;
    }

    public void stopListening() {
        sensorManager.unregisterListener(sensorListener);
    }

    private boolean registered;

    /**
     * The registered flag makes pause and start safe to call repeatedly; both do nothing when the
     * device has no accelerometer.
     */
    public void pauseListening() {
        if (sensor == null) {
            return;
        }

        if (registered) {
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
    }

    public void startListening() {
        if (sensor == null) {
            return;
        }

        if (!registered) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            registered = true;
        }
    }

    public void removeCallback(OrientationCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }
}
