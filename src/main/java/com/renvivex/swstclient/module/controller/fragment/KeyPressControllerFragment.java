/*
 * Presents a remote key pad. Volume, menu, home and back use click listeners and post one
 * MouseControllerAction each with a numeric argument. The five direction keys use touch listeners
 * instead. Pressing one posts a direction action and swaps the disk image to show that key lit,
 * and lifting or cancelling restores the idle disk. findViews must run before bindListeners, and
 * both run after onCreateView inflates the layout.
 */
package com.renvivex.swstclient.module.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.controller.R;

public class KeyPressControllerFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Index 0 is the idle disk; indexes 1 to 5 match up, left, center, right and down, as chosen
     * in handleDirection.
     */
    private static final int[] DISK_IMAGES = new int[]{
            R.drawable.icon_controller_disk_normal,
            R.drawable.icon_controller_disk_up,
            R.drawable.icon_controller_disk_left,
            R.drawable.icon_controller_disk_center,
            R.drawable.icon_controller_disk_right,
            R.drawable.icon_controller_disk_down};

    private View rootView;

    private ImageView volumeDownView;
    private ImageView volumeUpView;
    private ImageView menuView;
    private ImageView homeView;
    private ImageView backView;
    private ImageView upView;
    private ImageView leftView;
    private ImageView centerView;
    private ImageView rightView;
    private ImageView downView;
    private ImageView diskView;

    /**
     * Needs rootView to be set first; every field filled here is dereferenced in bindListeners, so
     * an id missing from the layout fails there with a NullPointerException.
     */
    private void findViews() {
        volumeDownView = (ImageView) rootView.findViewById(R.id.controller_volume_decrease_imageView);
        volumeUpView = (ImageView) rootView.findViewById(R.id.controller_volume_increase_imageView);
        menuView = (ImageView) rootView.findViewById(R.id.controller_menu_imageView);
        homeView = (ImageView) rootView.findViewById(R.id.controller_home_imageView);
        backView = (ImageView) rootView.findViewById(R.id.controller_back_imageView);
        upView = (ImageView) rootView.findViewById(R.id.controller_upKey_imageView);
        leftView = (ImageView) rootView.findViewById(R.id.controller_leftKey_imageView);
        centerView = (ImageView) rootView.findViewById(R.id.controller_centerKey_imageView);
        rightView = (ImageView) rootView.findViewById(R.id.controller_rightKey_imageView);
        downView = (ImageView) rootView.findViewById(R.id.controller_downKey_imageView);
        diskView = (ImageView) rootView.findViewById(R.id.controller_disk_imageView);
    }

    private void bindListeners() {
        // These five send their action only on a completed click.
        volumeDownView.setOnClickListener(this);
        volumeUpView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Direction keys react to the press itself rather than a click, so the disk highlight
        // shows while the finger is down.
        upView.setOnTouchListener(this);
        leftView.setOnTouchListener(this);
        centerView.setOnTouchListener(this);
        rightView.setOnTouchListener(this);
        downView.setOnTouchListener(this);
    }

    public static KeyPressControllerFragment newInstance() {
        return new KeyPressControllerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_key_press_controller, null, false);

        findViews();

        bindListeners();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.controller_volume_decrease_imageView) {
            // Volume carries -1 for down and 1 for up.
            RxBus.getInstance().post(
                    new MouseControllerAction<>("MouseControllerLogic.action_volume", -1));
        } else if (id == R.id.controller_volume_increase_imageView) {
            RxBus.getInstance().post(
                    new MouseControllerAction<>("MouseControllerLogic.action_volume", 1));
        } else if (id == R.id.controller_menu_imageView) {
            // action_function takes 1 for menu, 2 for home and 3 for back.
            RxBus.getInstance().post(
                    new MouseControllerAction<>("MouseControllerLogic.action_function", 1));
        } else if (id == R.id.controller_home_imageView) {
            RxBus.getInstance().post(
                    new MouseControllerAction<>("MouseControllerLogic.action_function", 2));
        } else if (id == R.id.controller_back_imageView) {
            RxBus.getInstance().post(
                    new MouseControllerAction<>("MouseControllerLogic.action_function", 3));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch and the end of the gesture matter; moves are ignored, so sliding
        // onto another key neither resends nor changes the highlight.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                diskView.setImageResource(DISK_IMAGES[0]);
                break;
            case MotionEvent.ACTION_DOWN:
                handleDirection(v);
                break;
            default:
                break;
        }
        // Consuming every event is needed to receive the later UP or CANCEL of the same gesture;
        // it also means these views never run their own click handling.
        return true;
    }

    private void handleDirection(View v) {
        int id = v.getId();
        // -1 marks a view that is not a direction key; in that case nothing is posted and the disk
        // image stays as it was.
        int action = -1;
        if (id == R.id.controller_upKey_imageView) {
            // Codes are left 1, up 2, right 3, down 4 and center 5. For example, pressing left
            // posts action_direction with arg1 1 and shows DISK_IMAGES[2].
            action = 2;
            diskView.setImageResource(DISK_IMAGES[1]);
        } else if (id == R.id.controller_leftKey_imageView) {
            action = 1;
            diskView.setImageResource(DISK_IMAGES[2]);
        } else if (id == R.id.controller_centerKey_imageView) {
            action = 5;
            diskView.setImageResource(DISK_IMAGES[3]);
        } else if (id == R.id.controller_rightKey_imageView) {
            action = 3;
            diskView.setImageResource(DISK_IMAGES[4]);
        } else if (id == R.id.controller_downKey_imageView) {
            action = 4;
            diskView.setImageResource(DISK_IMAGES[5]);
        }
        if (action != -1) {
            BaseAction baseAction = new MouseControllerAction<>("MouseControllerLogic.action_direction");
            // The direction code travels in arg1, whereas the volume and function actions pass
            // their number to the constructor.
            baseAction.setArg1(action);
            RxBus.getInstance().post(baseAction);
        }
    }
}
