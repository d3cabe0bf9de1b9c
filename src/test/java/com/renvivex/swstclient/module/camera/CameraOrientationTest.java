package com.renvivex.swstclient.module.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;

import com.renvivex.swstclient.module.camera.helper.OrientationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Turning the phone gives the direction the camera stream announces to the panel (CameraLogic.action_change_direction). */
@RunWith(RobolectricTestRunner.class)
public class CameraOrientationTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private final List<Integer> directions = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        OrientationListener listener = new OrientationListener(context, Surface.ROTATION_0);
        listener.addCallback(directions::add);
        listener.startListening();
    }

    private void gravity(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void eachWayUpMapsToItsDirectionOnceSteady() {
        gravity(0f, 9.8f, 0f);      // upright
        gravity(0f, 9.8f, 0f);
        settle();
        gravity(9.8f, 0f, 0f);      // on its left side
        gravity(9.8f, 0f, 0f);
        settle();
        gravity(0f, -9.8f, 0f);     // upside down
        gravity(0f, -9.8f, 0f);
        settle();
        gravity(-9.8f, 0f, 0f);     // on its right side
        gravity(-9.8f, 0f, 0f);
        settle();
        assertEquals(List.of(1, 3, 2, 4), directions);
    }

    @Test
    public void aSingleJoltOrAPhoneLyingFlatChangesNothing() {
        gravity(0f, 9.8f, 0f);
        gravity(0f, 9.8f, 0f);
        settle();
        gravity(9.8f, 0f, 0f);      // one sample only, then back upright
        gravity(0f, 9.8f, 0f);
        settle();
        gravity(0.5f, 0.5f, 9.8f);  // flat on a table: keeps the last direction
        gravity(0.5f, 0.5f, 9.8f);
        settle();
        assertEquals(List.of(1), directions);
    }
}
