/*
 * Supplies pages for a gallery of controller layouts. createView inflates an empty
 * item_controller_gallery frame. bindView clears that frame and inflates the layout for the
 * position into it. The count is one less than the layout table, so only the touch bar and body
 * sense layouts are paged. When the configured system type is 2, bindHint swaps a label or hint on
 * the freshly inflated page.
 */
package com.renvivex.swstclient.module.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.adapter.RecyclingBaseAdapter;
import com.renvivex.swstclient.module.controller.R;

import app.AppContext;

/**
 * 主控制器图片
 */
public class ControllerGalleryAdapter extends RecyclingBaseAdapter {
    private static final float SCALE_FACTOR = 0.72f;

    private static final int DEFAULT_WIDTH = 560;

    private static final int POSITION_BACK = 0;
    private static final int POSITION_HINT = 1;

    private static final int[] LAYOUT_IDS = new int[]{
            R.layout.fragment_touch_bar_controller,
            R.layout.fragment_body_sense_controller,
            R.layout.fragment_key_press_controller};

    private Context context;
    private LayoutInflater inflater;

    public ControllerGalleryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Three layouts minus one gives two pages, positions 0 and 1, so the key press layout at
        // index 2 is never bound.
        return LAYOUT_IDS.length - 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the layout resource id, boxed as an Integer, not an inflated view.
        return LAYOUT_IDS[position];
    }

    @Override
    protected View createView(ViewGroup container) {
        return inflater.inflate(R.layout.item_controller_gallery,
                container,
                false);
    }

    @Override
    protected void bindView(View view, int position) {
        ViewGroup viewGroup = (ViewGroup) view;
        // The frame may be reused for another position, so old children are removed first; without
        // this, pages would stack inside one frame.
        viewGroup.removeAllViews();
        View itemView = inflater.inflate(LAYOUT_IDS[position], viewGroup, true);
        bindHint(itemView, position);
    }

    private void bindHint(View itemView, int position) {
        // 系统类型 2 时替换按键文字与提示
        if (AppContext.getInstance().getConfig().getSystemType() == 2) {
            // Position 0 is the touch bar page, whose right key becomes back; position 1 is the
            // body sense page, whose hint text is replaced.
            if (position == POSITION_BACK) {
                ((TextView) itemView.findViewById(R.id.controller_rightKey_textView)).setText(context.getString(R.string.back));
            } else if (position == POSITION_HINT) {
                ((TextView) itemView.findViewById(R.id.controller_hint_textView)).setText(context.getString(R.string.remote_click_android_tips));
            }
        }
    }
}
