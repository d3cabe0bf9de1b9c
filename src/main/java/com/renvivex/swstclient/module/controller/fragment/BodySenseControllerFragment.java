/*
 * Turns gyroscope rotation and touches into remote mouse commands. onCreateView inflates the
 * layout and routes touches on the mouse and scroller views to onTouch. onActivityCreated runs
 * afterwards: it starts the sensor and a MouseOffsetThread, and it creates the TouchHelper, which
 * calls back into the GestureCallback methods here. Gyroscope readings go to the thread as
 * offsets, while clicks and scrolls are posted as MouseControllerAction events on RxBus. onStart
 * and onStop attach and detach the sensor listener, and onDestroyView stops the thread and
 * releases the helper.
 */
package com.renvivex.swstclient.module.controller.fragment;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.NearlyEqualUtil;
import com.renvivex.swstclient.module.controller.R;
import com.renvivex.swstclient.module.controller.util.TouchHelper;
import com.renvivex.swstclient.module.controller.util.MouseOffsetThread;

import app.AppContext;
import com.renvivex.swstclient.module.controller.util.GestureCallback;

public class BodySenseControllerFragment extends BaseFragment implements View.OnTouchListener, GestureCallback {
    private View rootView;

    private ImageView mouseView;
    private ImageView scrollerView;
    private TextView hintView;

    private SensorManager sensorManager;
    private Sensor gyroSensor;
    private SensorListener sensorListener;
    private TouchHelper touchHandler;
    private MouseOffsetThread mouseController;

    /**
     * Previous gyroscope readings: lastX holds the x-axis value and lastY the z-axis value, both
     * used to skip unchanged samples.
     */
    private float lastX;
    private float lastY;

    /**
     * Size of the scroller view in pixels, filled only after layout and sent with each scroll
     * delta.
     */
    private Point screenSize = new Point();

    private void initViews() {
        mouseView = (ImageView) rootView.findViewById(R.id.controller_mouse_imageView);
        scrollerView = (ImageView) rootView.findViewById(R.id.controller_scroller_imageView);
        hintView = (TextView) rootView.findViewById(R.id.controller_hint_textView);
        // With system type 2 the hint text is replaced; other types keep the layout's text.
        if (AppContext.getInstance().getConfig().getSystemType() == 2) {
            hintView.setText(getString(R.string.remote_click_android_tips));
        }
        mouseView.setOnTouchListener(this);
        scrollerView.setOnTouchListener(this);

        mouseView.setClickable(true);
        scrollerView.setClickable(true);

        screenSize = new Point();

        // Width and height are zero until the view is laid out, so they are read in a posted
        // runnable; until it runs, screenSize stays 0 by 0.
        scrollerView.post(new Runnable() {

            @Override
            public void run() {
                screenSize.x = scrollerView.getWidth();
                screenSize.y = scrollerView.getHeight();
            }
        });
    }

    private void registerSensors() {
        sensorListener = new SensorListener();
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // A toast is the only handling of a missing gyroscope; setup continues either way.
        if (gyroSensor == null) {
            // 手机不支持陀螺仪时提示
            ToastUtil.showShortToastText(getActivity(), getString(R.string.remote_nosupport));
        }
        // SENSOR_DELAY_FASTEST asks for samples as often as the hardware allows.
        sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
        // The thread is created here, after the views exist, and onDestroyView quits it.
        mouseController = new MouseOffsetThread();
        mouseController.start();
    }

    public static BodySenseControllerFragment newInstance() {
        return new BodySenseControllerFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerSensors();

        // Until this helper exists, onTouch returns false and gestures are not handled.
        touchHandler = new TouchHelper(getActivity());
        touchHandler.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_body_sense_controller, null, false);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mouseController != null) {
            mouseController.quit();
        }

        sensorListener = null;

        if (touchHandler != null) {
            touchHandler.release();
            touchHandler = null;
        }

        screenSize = null;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers again on each start because onStop removes the listener; sensorManager is null
        // only before registerSensors has run.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sensorManager != null) {
            // Unregistering while stopped keeps gyroscope events from moving the pointer in the
            // background.
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchHandler != null) {
            // The view id is passed on so the callbacks below can tell the mouse area from the
            // scroller.
            return touchHandler.onTouch(v.getId(), event);
        }
        // Returning false leaves the event unconsumed when no helper exists.
        return false;
    }

    @Override
    public void onLeftClick(int id) {
        // Only the mouse area produces clicks; clicks reported for the scroller are ignored.
        if (id == R.id.controller_mouse_imageView) {
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_left_single_click"));
        }
    }

    @Override
    public void onRightClick(int id) {
        if (id == R.id.controller_mouse_imageView) {
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_right_single_click"));
        }
    }

    @Override
    public void onScroll(int id, float deltaY) {
        if (id == R.id.controller_scroller_imageView) {
            // screenSize here is the scroller's size, not the device screen.
            PositionParams params = new PositionParams(screenSize, deltaY);
            BaseAction baseAction = new MouseControllerAction<>("MouseControllerLogic.action_mouse_scroll");
            baseAction.setParams(params);
            RxBus.getInstance().postBackpressure(baseAction);
        }
    }

    /**
     * Press and offset gestures are ignored here; pointer movement comes from the gyroscope
     * instead.
     */
    @Override
    public void onPressDown(int id) {

    }

    @Override
    public void onPressUp(int id) {

    }

    @Override
    public void onOffsetMove(int id, float x, float y) {

    }

    private class SensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {// 获取不同类型的传感器返回的事件值
                case Sensor.TYPE_GYROSCOPE:
                    // 获取 x、z 方向值
                    float valueX = event.values[0];
                    // values[0] and values[2] are angular speeds around the x and z axes, in
                    // radians per second.
                    float valueZ = event.values[2];
                    // 数值有变化时才移动
                    if (!NearlyEqualUtil.isNearlyEqual(valueX, lastX) || !NearlyEqualUtil.isNearlyEqual(valueZ, lastY)) {
                        // Z rotation drives horizontal movement and x rotation drives vertical
                        // movement, both negated and scaled by 10. For example, x 0.3 and z -0.5
                        // post an offset of 5, -3.
                        mouseController.postOffset(-valueZ * 10, -valueX * 10, 0);
                    }
                    // Both readings are saved after every event, so each sample is compared with
                    // the one just before it.
                    lastX = valueX;
                    lastY = valueZ;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
