/*
 * A floating marking toolbar with pen, eraser and clear buttons. It turns taps into mark-mode
 * messages and analytics events, and lets the user drag the bar vertically. A pen tap either
 * switches to pen mode with the current color or, when pen is already active, advances ColorState
 * and updates the button's icon and text color. attachTo() and detachFrom() add the view to a
 * parent and remove it, tracking that state; detaching also resets the pen to the first palette
 * color.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.desktop.R;

import app.AppContext;

public class MarkBarView   extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "MarkBarView";
    private Context context;
    private ColorState colorState;
    protected View rootView;
    private RadioGroup radioGroup;
    private RadioButton penButton;
    /**
     * Holds the active tool. onClick compares against it to choose between switching to pen and
     * cycling colors, so setPenColor and selectEraser update it too.
     */
    private int checkedId = R.id.mark_btn_pen;
    private IMessageHelper messageHelper;

    /**
     * Raw screen Y and view Y captured on ACTION_DOWN. Later moves are applied as offsets from
     * these two values.
     */
    private float startRawY;
    private float startViewY;
    /**
     * The smaller of the cached screen width and height, used as the drag limit in clampY.
     */
    private int screenMinSide;
    private boolean attached = false;

    public MarkBarView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.colorState = new ColorState();
        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.mark_bar_layout, this,true);

        radioGroup = rootView.findViewById(R.id.mark_radio_group);
        // Found through the initial value of checkedId, which is the pen button id.
        penButton = rootView.findViewById(checkedId);
        penButton.setOnClickListener(this);

        View eraserButton = rootView.findViewById(R.id.mark_btn_eraser);
        eraserButton.setOnClickListener(this);

        View clearButton = rootView.findViewById(R.id.mark_btn_clean);
        clearButton.setOnClickListener(this);
        // Measures with unspecified specs so the bar has a measured size before it is attached
        // anywhere.
        measureZero();

        messageHelper = AppContext.getMessageHelper();
        screenMinSide = Math.min(DeviceUtils.getCachedScreenWidth(),DeviceUtils.getCachedScreenHeight());
    }

    private void measureZero () {
        int widthSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        measure(widthSpec,heightSpec);
    }

    /**
     * Mode 0 is pen, 1 is eraser and 2 is clear, matching the values passed to sendMarkMode. Only
     * the pen event carries the color name; the other modes ignore that argument.
     */
    private void reportClickEvent(byte mode, String color) {
        if (mode == 1) {
            FridayUtil.reportEvent("client_desktop_mark_eraser");
        } else if (mode == 2) {
            FridayUtil.reportEvent("client_desktop_mark_clean");
        } else if (mode == 0) {
            FridayUtil.reportEventWithParam("client_desktop_mark_pen", "color", color);
        }
    }

    private void recordTouchDown(MotionEvent event) {
        startRawY = event.getRawY();
        startViewY = getY();
    }

    /**
     * Example: touch down at raw Y 300 while the view is at Y 100, then move to raw Y 350. That
     * gives newY 150 before clamping.
     */
    private void handleTouchMove(MotionEvent event) {
        float dy = event.getRawY() - startRawY;
        float newY = startViewY + dy;

        setY((int)clampY(newY));
    }

    /**
     * Moves the cursor back to RED and reapplies it through setPenColor, which also re-checks the
     * pen button.
     */
    private void resetColor(){
        colorState.reset();
        setPenColor(colorState.current().getColor());
    }

    /**
     * Packs the mode and pen color into a MarkModeMessage for the message helper. Eraser and clear
     * pass color 0.
     */
    private void sendMarkMode(byte mode,int color) {
        MarkModeMessage message = new MarkModeMessage();
        message.setMode(mode);
        message.setPenColor(color);
        messageHelper.sendMessage((byte)0x4, (byte)0x6,message);
    }

    public void attachTo(ViewGroup parent) {
        // Only a RelativeLayout parent gets right-aligned, vertically centered params. Any other
        // parent receives the view with its default layout params.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            parent.addView(this,param);
        } else {
            parent.addView(this);
        }
        attached = true;
    }


    /**
     * Changes only the local selection. No mode message or analytics event is sent.
     */
    public void selectEraser() {
        checkedId = R.id.mark_btn_eraser;
        radioGroup.check(checkedId);
    }

    /**
     * Updates the UI without sending a message. If the color is not in the palette, the icon stays
     * on the previous entry while the text takes the given color.
     */
    public void setPenColor(int color) {
        checkedId = R.id.mark_btn_pen;
        colorState.selectByColor(color);
        Drawable drawable = colorState.current().getDrawable(context);
        penButton.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        penButton.setTextColor(color);
        radioGroup.check(checkedId);
    }

    /**
     * Resetting before removal means a later attach starts from the first palette color.
     */
    public void detachFrom(ViewGroup viewGroup) {
        resetColor();
        viewGroup.removeView(this);
        attached = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drag tracking runs here, before children see the event, so a drag that starts on a
        // button still moves the bar. The event is then passed on unchanged, so taps still reach
        // the buttons.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(ev);
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_UP applies the final offset in the same way as a move.
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps Y between 0 and screenMinSide minus the bar's height. For example, screenMinSide 1080
     * and height 400 allow 0 to 680. If the height exceeds screenMinSide, maxY is negative and the
     * result is 0.
     */
    protected float clampY(float y) {
        float maxY = screenMinSide - getHeight();
        return Math.max(0, Math.min(y, maxY));
    }

    public boolean isAttached() {
        return attached;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.d(TAG,"onClick:"+id);
        if (id == R.id.mark_btn_pen) {
            // The first pen tap after the eraser re-enters pen mode with the same color and
            // reports no analytics. Only a tap while pen is already active cycles the color.
            if (checkedId != R.id.mark_btn_pen) {
                checkedId = R.id.mark_btn_pen;
                sendMarkMode((byte) 0, colorState.current().getColor());
            } else {
                colorState.next();
                ColorState.State current = colorState.current();
                Drawable currentDrawable = current.getDrawable(context);
                penButton.setCompoundDrawablesWithIntrinsicBounds(null, currentDrawable, null, null);
                penButton.setTextColor(current.getColor());
                sendMarkMode((byte) 0, current.getColor());
                reportClickEvent((byte) 0, current.name());
            }
        } else if (id == R.id.mark_btn_eraser) {
            // Updating checkedId here makes the next pen tap switch back to pen instead of
            // cycling.
            checkedId = R.id.mark_btn_eraser;
            sendMarkMode((byte) 1, 0);
            reportClickEvent((byte) 1, "");
        } else if (id == R.id.mark_btn_clean) {
            // Clear leaves checkedId untouched, so the active tool stays as it was.
            sendMarkMode((byte) 2, 0);
            reportClickEvent((byte) 2, "");
        }
    }
}
