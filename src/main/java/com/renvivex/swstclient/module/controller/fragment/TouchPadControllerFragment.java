/*
 * Turns a touch area into a remote touchpad. Touches on the pad, the scroller and the two key
 * labels all reach onTouch, which forwards them by view id to a TouchHelper created in
 * onActivityCreated. The helper calls back into the GestureCallback methods here. Pad taps become
 * left clicks, and pad drags become offset moves sent with mousePoint. Scroller drags become
 * scroll actions sent with scrollPoint, and the key labels send separate down and up actions, all
 * posted on RxBus. View sizes are read only after layout, and onDestroyView releases the helper
 * and drops both points.
 */
package com.renvivex.swstclient.module.controller.fragment;

import android.graphics.Point;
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
import com.renvivex.swstclient.module.controller.R;
import com.renvivex.swstclient.module.controller.util.TouchHelper;

import app.AppContext;
import com.renvivex.swstclient.module.controller.util.GestureCallback;

public class TouchPadControllerFragment extends BaseFragment implements View.OnTouchListener, GestureCallback {

    private View rootView;

    private TextView leftKeyView;
    private TextView rightKeyView;
    private ImageView touchPadView;
    private ImageView scrollerView;

    private TouchHelper touchHandler;

    /**
     * Reference size for pointer moves: a square whose side is the pad's longer edge.
     */
    private Point mousePoint = new Point();
    /**
     * The scroller's actual width and height, sent with each scroll delta.
     */
    private Point scrollPoint = new Point();


    private void initViews() {
        // Fresh points are made for each new view, since onDestroyView sets both to null.
        mousePoint = new Point();
        scrollPoint = new Point();
        leftKeyView = (TextView) rootView.findViewById(R.id.controller_leftKey_textView);
        rightKeyView = (TextView) rootView.findViewById(R.id.controller_rightKey_textView);
        touchPadView = (ImageView) rootView.findViewById(R.id.controller_touchPad_imageView);
        scrollerView = (ImageView) rootView.findViewById(R.id.controller_scroller_imageView);

        // With system type 2 the right key reads back, matching what the gallery does for this
        // same layout.
        if (AppContext.getInstance().getConfig().getSystemType() == 2) {
            rightKeyView.setText(getString(R.string.back));
        }

        leftKeyView.setOnTouchListener(this);
        rightKeyView.setOnTouchListener(this);
        touchPadView.setOnTouchListener(this);
        scrollerView.setOnTouchListener(this);

        leftKeyView.setClickable(true);
        rightKeyView.setClickable(true);
        touchPadView.setClickable(true);
        scrollerView.setClickable(true);

        // Sizes are zero before layout, so they are read once the view has been laid out; until
        // then both points stay 0 by 0.
        touchPadView.post(new Runnable() {
            @Override
            public void run() {
                // The longer side is used for both axes. For example, a 600 by 400 pad gives
                // mousePoint 600, 600, so horizontal and vertical drags share one scale.
                int length = touchPadView.getWidth() > touchPadView.getHeight() ? touchPadView.getWidth() : touchPadView.getHeight();
                mousePoint.x = length;
                mousePoint.y = length;
            }
        });

        scrollerView.post(new Runnable() {

            @Override
            public void run() {
                scrollPoint.x = scrollerView.getWidth();
                scrollPoint.y = scrollerView.getHeight();
            }
        });
    }

    public static TouchPadControllerFragment newInstance() {
        return new TouchPadControllerFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Until this runs, onTouch returns false and gestures are not handled.
        touchHandler = new TouchHelper(getActivity());
        touchHandler.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_touch_bar_controller, null, false);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (touchHandler != null) {
            touchHandler.release();
            touchHandler = null;
        }

        mousePoint = null;
        scrollPoint = null;

        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchHandler != null) {
            int id = v.getId();
            // Only the key labels report their id to setPointerCount before the event is
            // forwarded; pad and scroller touches go straight through.
            if (id == R.id.controller_leftKey_textView
                    || id == R.id.controller_rightKey_textView) {
                touchHandler.setPointerCount(id);
            }
            return touchHandler.onTouch(id, event);
        }
        return false;
    }

    @Override
    public void onLeftClick(int id) {
        if (id == R.id.controller_touchPad_imageView) {
            // A tap on the pad is a left click; taps reported for other views are ignored.
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_left_single_click"));
        }
    }

    /**
     * Nothing is sent here; right clicks come from the right key's separate press and release
     * actions.
     */
    @Override
    public void onRightClick(int id) {

    }

    @Override
    public void onScroll(int id, float deltaY) {
        if (id == R.id.controller_scroller_imageView) {
            PositionParams params = new PositionParams(scrollPoint, deltaY);
            BaseAction baseAction = new MouseControllerAction<>("MouseControllerLogic.action_mouse_scroll");
            baseAction.setParams(params);
            RxBus.getInstance().postBackpressure(baseAction);
        }
    }

    @Override
    public void onPressDown(int id) {
        // Sends only the press half; onPressUp sends the matching release for the same key.
        if (id == R.id.controller_leftKey_textView) {
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_left_down"));
        } else if (id == R.id.controller_rightKey_textView) {
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_right_down"));
        }
    }

    @Override
    public void onPressUp(int id) {
        if (id == R.id.controller_leftKey_textView) {
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_left_up"));
        } else if (id == R.id.controller_rightKey_textView) {
            RxBus.getInstance().postBackpressure(new MouseControllerAction<>("MouseControllerLogic.action_right_up"));
        }
    }

    @Override
    public void onOffsetMove(int id, float x, float y) {
        if (id == R.id.controller_touchPad_imageView) {
            BaseAction baseAction = new MouseControllerAction<>("MouseControllerLogic.action_mouse_offset_move");
            // x and y are the offsets reported by the helper, packed with mousePoint as the pad's
            // reference size.
            baseAction.setParams(new PositionParams(x, y, mousePoint));
            RxBus.getInstance().postBackpressure(baseAction);
        }
    }
}
