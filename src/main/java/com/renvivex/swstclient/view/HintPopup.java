/*
 * A popup with a close button and three tip texts, each built from a format string with one phrase
 * coloured color_FF0092FF. The constructor builds everything, and showAtAnchor drops it below a
 * view.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

public class HintPopup extends PopupWindow {

    /**
     * Used as the horizontal offset in showAtAnchor; the popup's width comes from the
     * hint_popup_width dimension.
     */
    private static final int WIDTH = DimensionUtils.dpToPxInt(73);
    private static final int OFFSET = DimensionUtils.dpToPxInt(1);

    private Context context;
    private View contentView;

    private void initViews() {
        ImageView ivClose = contentView.findViewById(R.id.close_btn);
        ivClose.setColorFilter(Color.WHITE);
        ivClose.setOnClickListener(this::dismissOnClick);

        bindHighlightText(R.id.text_mouse_tips, R.string.hint_mouse_tips, R.string.hint_mouse_tips_highlight);
        bindHighlightText(R.id.text_rotate_tips, R.string.hint_rotate_tips, R.string.hint_rotate_tips_highlight);
        bindHighlightText(R.id.text_orientation_tips, R.string.hint_orientation_tips,
                R.string.hint_orientation_tips_highlight);
    }

    private void initContentView(Context context) {
        // Inflated without a parent, so the root's XML layout params are ignored and the size is
        // set explicitly below.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_content_view, null, false);
        setContentView(contentView);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.hint_popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public HintPopup(Context context) {
        this.context = context;
        initContentView(context);
        // Runs after initContentView because it looks up views inside contentView.
        initViews();
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    private void bindHighlightText(int textViewId, int resId, int highlightId) {
        TextView textView = contentView.findViewById(textViewId);
        // The phrase is inserted through the format string and then searched for: 'Press %s to
        // rotate' with 'two fingers' gives 'Press two fingers to rotate', colouring characters 6
        // up to 17.
        String targetStr = String.format(context.getString(resId), context.getString(highlightId));
        SpannableString spannableString = new SpannableString(targetStr);
        int startIndex = targetStr.indexOf(context.getString(highlightId));
        int endIndex = context.getString(highlightId).length() + startIndex;
        // Only the first match is coloured; if the phrase is absent the text is shown uncoloured.
        if (startIndex != -1) {
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getColor(R.color.color_FF0092FF)), startIndex,
                    endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    public void showAtAnchor(View anchorView) {
        int xOff = WIDTH;
        int yOff = OFFSET;
        // END|BOTTOM gravity aligns the popup by its end edge below the anchor, then shifts it 73
        // dp sideways and 1 dp down.
        showAsDropDown(anchorView, xOff, yOff, Gravity.END | Gravity.BOTTOM);
    }
}
