/*
 * A popup window with a fixed width from resources, a height that wraps its content, and a close
 * button tinted white that dismisses it. The constructor inflates the layout and then wires the
 * close button, which needs contentView to exist first. showAt drops the popup below the anchor,
 * aligned to its end, and mirrors the horizontal offset in right-to-left layouts.
 */
package com.renvivex.swstclient.view.granted;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

/**
 * 热点设置弹窗
 */
public class HotspotPopup extends PopupWindow {
    // x轴偏移量
    private static final int X_OFFSET = DimensionUtils.dpToPxInt(16);
    // y轴偏移量
    private static final int Y_OFFSET = DimensionUtils.dpToPxInt(0);
    private View contentView;

    public HotspotPopup(Context context) {
        initContent(context);
        setupListeners();
    }

    private void setupListeners() {
        ImageView close = (ImageView) contentView.findViewById(R.id.popup_close);
        close.setColorFilter(Color.WHITE);
        close.setOnClickListener(this::onCloseClicked);
    }

    private void initContent(Context context) {
        // Inflated with no parent, so the root's XML layout params are not applied; the popup's
        // size comes from setWidth and setHeight below.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_hotspot_switch, null, false);
        //设置PopupWindow的View
        setContentView(contentView);
        //设置PopupWindow弹窗宽度
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.hotspot_popup_width));
        //设置PopupWindow弹窗高度(高度设置为自适应)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * 在锚点下方显示弹窗，x轴偏移量随布局方向变化
     *
     * @param anchor 弹窗的参照物
     */
    public void showAt(View anchor) {
        //参数一：指定PopupWindow弹窗的参照物
        //参数二：x轴的偏移量  参数三：y轴的偏移量
        //参数四：设置PopupWindow的对齐方式（BOTTOM|END）
        int xOffset = DeviceUtils.isRtlLayout(anchor.getContext()) ? -X_OFFSET : X_OFFSET;
        // In left-to-right layouts the popup moves X_OFFSET to the right of its end-aligned spot.
        // In right-to-left layouts the negated offset moves it the same distance left, so the
        // shift always points toward the end side.
        showAsDropDown(anchor, xOffset, Y_OFFSET, Gravity.BOTTOM | Gravity.END);
    }
}
