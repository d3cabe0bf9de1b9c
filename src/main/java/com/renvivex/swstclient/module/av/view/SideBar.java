/*
 * Vertical letter index drawn over an audio list. setContent turns the group labels of consecutive
 * AudioInfo items into letters. onDraw centers the letters vertically, one row of itemHeight dp
 * each, and records startY, contentHeight and lastBaseline. dispatchTouchEvent uses those recorded
 * values to map a touch y to a letter index and reports changes to the listener. Touch mapping
 * therefore depends on the most recent draw, and all three values are zero before the first draw.
 */
package com.renvivex.swstclient.module.av.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    public interface LetterChangeListener {
        void onLetterChanged(String letter);
    }

    private LetterChangeListener listener;
    private Paint paint;
    private List<String> letters;
    /**
     * The row height is in dp and is converted to pixels at every use.
     */
    private final int itemHeight = 20;

    /**
     * -1 means no selection, and ACTION_UP restores it.
     */
    private int currentIndex = -1;
    private float lastBaseline;
    private float startY;
    private float contentHeight;

    public SideBar(Context context) {
        super(context);
        paint = new Paint();
        letters = new ArrayList<>();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        letters = new ArrayList<>();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        letters = new ArrayList<>();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = currentIndex;
        final LetterChangeListener listener = this.listener;
        // Suppose a row is 40 px, there are 5 letters and the view is 400 px high. Then
        // contentHeight is 200, startY is 100 and lastBaseline is 300. A touch at y=190 gives
        // (90/200)*5=2.25, which becomes 2. The upper bound reaches one row past the last
        // baseline, so y=320 gives index 5, which selectIndex ignores.
        final int index =
                (y > startY && y < lastBaseline + DimensionUtils.dpToPxInt(itemHeight) ?
                        (int) ((y - startY) / contentHeight * letters.size()) : -1);

        // Lifting the finger clears the selection without calling the listener.
        if (action == MotionEvent.ACTION_UP) {
            currentIndex = -1;
            invalidate();
        } else {
            selectIndex(index, oldChoose, listener);
        }

        // Every event is consumed so that the view keeps receiving move events after the initial
        // down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Recomputed on every draw so the touch mapping follows the current letters and view
        // height.
        contentHeight = DimensionUtils.dpToPxInt(itemHeight) * letters.size();
        startY = (getHeight() - contentHeight) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(getResources().getColor(R.color.main_text_color_lite));
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));
            float x = width / 2 - paint.measureText(letters.get(i)) / 2;
            // y is the text baseline at the bottom of row i, so row i spans startY+h*i to
            // startY+h*(i+1). This matches the division used for touches.
            float y = startY + DimensionUtils.dpToPxInt(itemHeight) * (i + 1);
            if (i == letters.size() - 1) {
                lastBaseline = y;
            }
            canvas.drawText(letters.get(i), x, y, paint);
            // The paint is reset after each letter, which is why color, anti-aliasing and size are
            // set again inside the loop.
            paint.reset();
        }
    }

    /**
     * Only neighboring equal groups are merged, so the list should already be sorted by group. For
     * example, groups A, A, B, A give the letters A, B, A.
     */
    public void setContent(List<AudioInfo> content) {
        letters.clear();
        if (content == null || content.size() == 0) {
            invalidate();
            return;
        }
        String oldLetter = content.get(0).getGroup();
        letters.add(oldLetter);
        for (int i = 1; i < content.size(); i++) {
            AudioInfo audioInfo = content.get(i);
            String newLetter = audioInfo.getGroup();
            if (!oldLetter.equals(newLetter)) {
                letters.add(newLetter);
                oldLetter = newLetter;
            }
        }
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener fires only when the index changes and lies within the letter list. An
     * out-of-range move leaves currentIndex at its previous value.
     */
    private void selectIndex(int index, int oldChoose, LetterChangeListener listener) {
        if (oldChoose != index) {
            if (index >= 0 && index < letters.size()) {
                if (null != listener) {
                    listener.onLetterChanged(letters.get(index));
                }
                currentIndex = index;
                invalidate();
            }
        }
    }

}
