/*
 * Turns touch gestures on a mirrored desktop view into mouse actions posted on the RxBus, and into
 * zoom and pan of a SurfaceDrawTask. handleTouchEvent is the entry point: each down picks a
 * TouchState by pointer count, and moves and ups go to the current state; every event is then fed
 * to a GestureDetector whose listener posts clicks, long presses and the drag's left-down. The
 * states and the listener share the flags dragging, moved, multiTouch, mouseDown and longPressed,
 * which are cleared when a gesture ends. Touch points become target points by subtracting
 * imageRect's origin, which updateImageMatrix derives from bounds and the zoom view's scale and
 * offset. setZoomView must come before setDisplayBounds, since the latter reads the zoom view.
 */
package com.renvivex.swstclient.module.desktop.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.AppContext;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.desktop.mirroring.SurfaceDrawTask;

public class DesktopTouchController implements TouchListener {
    private Context context;
    private interface TouchState {
        void onDown(MotionEvent motionEvent);
        void onUp(MotionEvent motionEvent);
        void onMove(MotionEvent motionEvent);
    }
    private static final int POINTER_COUNT_ONE = 1;
    private static final int POINTER_COUNT_TWO = 2;
    private static final int POINTER_COUNT_THREE = 3;
    /**
     * Pixels the finger spacing must change from the two-finger start, and also exceed the first
     * pointer's movement on each axis, before a two-finger move zooms rather than pans.
     */
    private static final int SCALE_SPACING_THRESHOLD = 15;
    /**
     * Per-axis pixels a one-finger move must travel from the down point to count as a move; for
     * example 30 in x and 60 in y passes because 60 > 50.
     */
    private static final int MOVE_THRESHOLD = 50;
    private GestureDetector gestureDetector;
    /**
     * Set on a one-finger down; cleared once the move threshold is crossed, or by a tap, double
     * tap or long press.
     */
    private boolean dragging = false;
    private PointF lastTouch;
    private boolean longPressed;
    /**
     * Once true, later one-finger moves take the follow branch and move the indicator on every
     * event.
     */
    private boolean moved = false;
    /**
     * While true, single taps post no click and one-finger moves skip the follow branch;
     * resetGestureFlags and handlePointerCount clear it.
     */
    private boolean multiTouch = false;
    /**
     * True while the left-down sent by onScroll is unreleased; every up clears it after the
     * state's onUp has used it.
     */
    private boolean mouseDown;
    /**
     * Where the finger landed, so onScroll can press the button there rather than where scrolling
     * is first detected.
     */
    private int startX, startY;
    private RectF contentRect = new RectF();
    private ImageView imageView;
    /**
     * Half the indicator view's width and height, taken on the first event, so the indicator is
     * centred on the finger.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Cleared when a second or third finger lands and restored on the final up; while false a long
     * press posts no button action.
     */
    private boolean allowDrag = true;
    private TouchState oneFingerState = new OneFingerState();
    private TouchState twoFingerState = new TwoFingerState();
    private TouchState threeFingerState = new ThreeFingerState();
    private TouchState idleState = new IdleState();
    /**
     * The idle state ignores all events until the next down picks another state.
     */
    private TouchState currentState = idleState;
    private RectF imageRect = new RectF();
    /**
     * Width and height of the mapped imageRect, sent with every position so the receiver can scale
     * it.
     */
    private Point imageSize = new Point();
    private Matrix imageMatrix = new Matrix();
    /**
     * Accumulated zoom factor, kept within 1 to 4.
     */
    private float scale = 1.0f;
    /**
     * startSpacing is the spacing at the two-finger down and decides zoom versus pan; lastSpacing
     * is the per-event baseline for the zoom factor.
     */
    private float startSpacing;
    private boolean scaling;
    private SurfaceDrawTask zoomView;
    private float currentSpacing;
    private float lastSpacing;
    private Rect bounds;

    public DesktopTouchController(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(this.context, new GestureListener(), null, false);
        lastTouch = new PointF();
    }

    private class OneFingerState implements TouchState {
        @Override
        public void onMove(MotionEvent event) {
            Point targetPoint = toImagePoint(event.getX(), event.getY());
            if (dragging || longPressed) {
                float allowDistance = Math.abs(event.getX() - lastTouch.x);
                float allowDistance1 = Math.abs(event.getY() - lastTouch.y);
                if (allowDistance > MOVE_THRESHOLD || allowDistance1 > MOVE_THRESHOLD) {
                    if (mouseDown || longPressed) {
                        BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_move");
                        action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                        RxBus.getInstance().postBackpressure(action);
                    }
                    moved = true;
                    dragging = false;
                }
            } else if (moved && !multiTouch) {
                if (mouseDown) {
                    BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_move");
                    action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                    RxBus.getInstance().postBackpressure(action);
                }
                moveTargetView(event);
            }
        }

        @Override
        public void onUp(MotionEvent event) {
            Point targetPoint = toImagePoint(event.getX(), event.getY());
            if (mouseDown || (longPressed && AppContext.getInstance().getConfig().getTouchMode() == 2)) {
                BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_left_up");
                action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                RxBus.getInstance().postBackpressure(action);
            }
            longPressed = false;
            mouseDown = false;
            clearImage();
            resetGestureFlags();
        }

        @Override
        public void onDown(MotionEvent event) {
            lastTouch.set(event.getX(), event.getY());
            dragging = true;
            multiTouch = false;
            moved = false;

            moveTargetView(event);
            startX = (int) event.getX();
            startY = (int) event.getY();
        }
    }

    private class TwoFingerState implements TouchState {
        @Override
        public void onMove(MotionEvent event) {
            scaleContent(event);
        }

        @Override
        public void onUp(MotionEvent event) {
            endMultiTouch(event);
            resetGestureFlags();
        }

        @Override
        public void onDown(MotionEvent event) {
            lastTouch.set(event.getX(), event.getY());
            startSpacing = calculateSpacing(event);
            lastSpacing = startSpacing;
            if (moved) {
                moved = false;
                dragging = false;
            }
            scaling = true;
        }
    }

    private class ThreeFingerState implements TouchState {
        @Override
        public void onMove(MotionEvent event) {
            dragContent(event);
        }

        @Override
        public void onUp(MotionEvent event) {
            endMultiTouch(event);
            resetGestureFlags();
        }

        @Override
        public void onDown(MotionEvent event) {
            // Resets the pan reference so the first three-finger move does not jump.
            lastTouch.set(event.getX(), event.getY());
        }
    }

    private class IdleState implements TouchState {

        @Override
        public void onDown(MotionEvent motionEvent) {

        }

        @Override
        public void onUp(MotionEvent motionEvent) {

        }

        @Override
        public void onMove(MotionEvent motionEvent) {

        }
    }

    /**
     * Runs after the state handling for each event; each callback posts one mouse action at the
     * touch point mapped through toImagePoint.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            dragging = false;
            Point targetPoint = toImagePoint(event.getX(), event.getY());
            BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_double_click");
            action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
            RxBus.getInstance().postBackpressure(action);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Switching to idle makes later moves of this gesture do nothing until the next down.
            Point targetPoint = toImagePoint(event.getX(), event.getY());
            if (!multiTouch) {
                dragging = false;
                currentState = idleState;
                BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_left_single_click");
                action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                RxBus.getInstance().postBackpressure(action);
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            dragging = false;
            longPressed = true;
            final Point targetPoint = toImagePoint(event.getX(), event.getY());
            if (allowDrag) {
                // touch mode 2 presses the left button, any other mode sends a right click
                if (AppContext.getInstance().getConfig().getTouchMode() == 2) {
                    BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_left_down");
                    action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                    RxBus.getInstance().postBackpressure(action);
                } else {
                    BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_right_single_click");
                    action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                    RxBus.getInstance().postBackpressure(action);
                }
            }
            // Unlike moveTargetView, this keeps any running animation on the indicator.
            moveTargetAbsolute(event);
            super.onLongPress(event);
        }

    @Override
    public boolean onScroll(final MotionEvent start, MotionEvent current, final float x, final float y) {
        if (!mouseDown) {
            if (currentState == oneFingerState) {
                mouseDown = true;
                final Point targetPoint = toImagePoint(startX, startY);
                BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_left_down");
                action.setParams(new PositionParams(targetPoint.x, targetPoint.y, imageSize));
                RxBus.getInstance().postBackpressure(action);
            }
        }
        return super.onScroll(start, current, x, y);
    }
}

    /**
     * For a pointer-up the count still includes the lifting finger, so 2 here means one finger
     * remains; the indicator is hidden and the state parked at idle before updateStateByPointer
     * picks the next one.
     */
    private void endMultiTouch(MotionEvent event){

        if(event.getPointerCount()==2){
            multiTouch = true;
        }
        clearImage();
        currentState = idleState;
    }


    /**
     * Zooms only when the spacing change since the down beats the first pointer's movement on both
     * axes and 15 pixels; otherwise pans. lastTouch only advances when panning, so during a pure
     * zoom the movement is measured from the down point.
     */
    private void scaleContent(MotionEvent event){

        currentSpacing = calculateSpacing(event);
        float moveX = Math.abs(event.getX()-lastTouch.x);
        float moveY = Math.abs(event.getY()-lastTouch.y);

        float scaleSpacing = Math.abs(currentSpacing - startSpacing);
        if(scaleSpacing>moveX && scaleSpacing>moveY && scaleSpacing > SCALE_SPACING_THRESHOLD){
            // The square root damps the per-event ratio: spacing 200 to 242 gives ratio 1.21,
            // factor 1.1, so scale 1.0 becomes 1.1.
            float spacingDeltaScale = (float)Math.sqrt(currentSpacing/lastSpacing);
            scale *=spacingDeltaScale;
            if (scale < 1) {
                scale = 1;
            } else if (scale > 4) {
                scale = 4;
            }
            zoomView.setScale(scale);
            updateImageMatrix(bounds);
        }
        else{
            dragContent(event);
        }
        // Updated on pans too, so the next zoom factor is measured from the latest spacing.
        lastSpacing = currentSpacing;
    }

    /**
     * Euclidean distance between the first two pointers, e.g. offsets 120 and 160 give 200; with
     * fewer than two pointers it returns 1.
     */
    private float calculateSpacing(MotionEvent event){
        if(event.getPointerCount() >= POINTER_COUNT_TWO) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return(1);
    }

    /**
     * Offsets the zoom view by the first pointer's movement since lastTouch, then advances
     * lastTouch so each event applies only its own delta.
     */
    private void dragContent(MotionEvent event){
        float dx = event.getX() - lastTouch.x;
        float dy = event.getY() - lastTouch.y;
        zoomView.offsetBy(dx,dy);
        updateImageMatrix(bounds);
        lastTouch.set(event.getX(), event.getY());
    }
    /**
     * On an axis where contentRect is smaller than the zoom view, the delta is replaced by the
     * shift that centres it: view width 1000, content 600 at left 100 gives x = 200 - 100 = 100.
     */
    private void translateContent(float dx, float dy){
        if(zoomView!=null){
            float x = dx;
            float y = dy;
            if(contentRect.width()<zoomView.getViewWidth()) x = (zoomView.getViewWidth() - contentRect.width()) / 2 - contentRect.left;
            if(contentRect.height()<zoomView.getViewHeight()) y = (zoomView.getViewHeight() - contentRect.height()) /2- contentRect.top;
            float viewWidth = zoomView.getViewWidth();
            float viewHeight = zoomView.getViewHeight();

            zoomView.offsetBy(x,y);
            updateImageMatrix(bounds);
        }
    }


    /**
     * Scales bounds about their centre, then shifts by the zoom offset. For bounds 0,0,1000,500,
     * scale 2 and offset (50,0): scaling gives -500,-250,1500,750, shifting gives
     * -450,-250,1550,750, so imageSize becomes 2000 by 1000.
     */
    private void updateImageMatrix(Rect bounds) {
        float scale = zoomView.getScale();
        float dx = zoomView.getOffset().x;
        float dy = zoomView.getOffset().y;

        imageRect.set(bounds);
        imageMatrix.reset();

        imageMatrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
        imageMatrix.postTranslate(dx, dy);
        imageMatrix.mapRect(imageRect);
        imageSize.set((int) imageRect.width(), (int) imageRect.height());
    }


    /**
     * Hides the indicator by dropping its drawable; needs imageView, which handleTouchEvent
     * captures before any state runs.
     */
    private void clearImage() {
        imageView.clearAnimation();
        imageView.setImageDrawable(null);
    }

    /**
     * Leaves mouseDown and longPressed alone; callers clear those.
     */
    private void resetGestureFlags(){
        dragging = false;
        moved = false;
        multiTouch = false;
    }

    /**
     * Handles touch events.
     * @param view The view that received the touch event.
     * @param motionEvent The MotionEvent object containing full information about the event.
     */
    @Override
    public void handleTouchEvent(View view, MotionEvent motionEvent, int screenIndex) {
        // The view and its half size are captured once, from the first event.
        if (imageView == null) {
            imageView = (ImageView)view;
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            offsetX = width / 2;
            offsetY = height / 2;
        }
        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
        // moved.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts in the one-finger state.
                currentState = oneFingerState;
                currentState.onDown(motionEvent);
                clearImage();
                handlePointerCount(motionEvent);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                clearImage();
                handlePointerCount(motionEvent);
                break;

            case MotionEvent.ACTION_MOVE:
                currentState.onMove(motionEvent);
                break;

            case MotionEvent.ACTION_UP:
                // The state's onUp runs before mouseDown is cleared, since it reads mouseDown to
                // decide on sending left-up.
                allowDrag = true;
                currentState.onUp(motionEvent);
                updateStateByPointer(motionEvent);
                mouseDown = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                currentState.onUp(motionEvent);
                updateStateByPointer(motionEvent);
                mouseDown = false;
                break;
        }
        // Runs after the state switch, so callbacks see the updated state, e.g. onScroll checks
        // for oneFingerState.
        gestureDetector.onTouchEvent(motionEvent);
    }


    /**
     * A second finger first releases a held left button so the zoom does not drag; more than three
     * fingers park in idle. The chosen state's onDown then runs.
     */
    private void handlePointerCount(MotionEvent motionEvent){
        switch(motionEvent.getPointerCount()){
            case POINTER_COUNT_ONE:
                break;
            case POINTER_COUNT_TWO:
                if (mouseDown) {
                    Point leftPoint = toImagePoint(motionEvent.getX(), motionEvent.getY());
                    BaseAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_left_up");
                    action.setParams(new PositionParams(leftPoint.x, leftPoint.y, imageSize));
                    RxBus.getInstance().postBackpressure(action);
                }
                currentState = twoFingerState;
                allowDrag = false;
                break;
            case POINTER_COUNT_THREE:
                currentState = threeFingerState;
                allowDrag = false;
                break;
            default:
                currentState = idleState;
                break;
        }
        multiTouch = false;
        currentState.onDown(motionEvent);
    }

    /**
     * The count includes the lifting finger, so 1 occurs only on the final up; a pointer-up with
     * fingers still down parks in idle until the next down.
     */
    private void updateStateByPointer(MotionEvent motionEvent){
        if(motionEvent.getPointerCount() == 1){
            currentState = oneFingerState;
        }else{
            currentState = idleState;
        }
    }

    /**
     * Moves the target view.
     * @param motionEvent The MotionEvent object containing full information about the event.
     */
    private void moveTargetView(MotionEvent motionEvent) {
        if(imageView == null){
            return;
        }
        float x = motionEvent.getX(), y = motionEvent.getY();
        // When the tag holds a view, screen coordinates are scaled to its size: x 540 on a
        // 1080-wide screen with a 1920-wide view becomes 960.
        if (imageView.getTag() != null) {
            View view = (View) imageView.getTag();
            x = (x * view.getWidth()) / DeviceUtils.getScreenWidth();
            y = (y * view.getHeight()) / DeviceUtils.getScreenHeight();
            imageView.clearAnimation();
        }
        imageView.setX(x - offsetX);
        imageView.setY(y - offsetY);
        imageView.bringToFront();
    }

    private void moveTargetAbsolute(MotionEvent motionEvent) {
        if(imageView == null){
            return;
        }
        float x = motionEvent.getX(), y = motionEvent.getY();
        if (imageView.getTag() != null) {
            View view = (View) imageView.getTag();
            x = (x * view.getWidth()) / DeviceUtils.getScreenWidth();
            y = (y * view.getHeight()) / DeviceUtils.getScreenHeight();
        }
        imageView.setX(x - offsetX);
        imageView.setY(y - offsetY);
        imageView.bringToFront();
    }


    /**
     * Subtracts the mapped image origin and truncates; with left -450 and top -250, touch
     * (300,200) becomes (750,450).
     */
    private Point toImagePoint(float x, float y){
        float left = imageRect.left;
        float top = imageRect.top;
        return new Point((int)(x -left), (int)(y - top));
    }

    @Override
    public void setDisplayBounds(Rect bounds){
        this.bounds = bounds;
        updateImageMatrix(bounds);
    }

    @Override
    public void onTouch(View view, MotionEvent event) {

        // handleTouchEvent does not read the screen index.
        handleTouchEvent(view,event,0);

    }

    /**
     * Needed before setDisplayBounds and before any two- or three-finger move, which all read the
     * zoom view.
     */
    public void setZoomView(SurfaceDrawTask zoomView) {

        this.zoomView = zoomView;


    }
}
