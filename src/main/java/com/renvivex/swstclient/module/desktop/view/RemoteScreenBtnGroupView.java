/*
 * A vertical strip of quit and keyboard buttons for the remote screen, sized from a dimension
 * resource and pinned to the right of a RelativeLayout parent. Each button carries a string tag
 * naming its action, so one shared listener from initOnClickListener can tell them apart.
 * setItemsEnable toggles both buttons together.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivex.swstclient.module.desktop.R;

import app.AppContext;

public class RemoteScreenBtnGroupView extends LinearLayout {

    private Context context;
    private int toolBarHeight;

    // view
    private ImageButton quitButton;
    private ImageButton keyboardButton;

    public RemoteScreenBtnGroupView(Context context) {
        this(context, null);
    }

    public RemoteScreenBtnGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteScreenBtnGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.remote_screen_tool_btn_group_layout, this);

        setOrientation(LinearLayout.VERTICAL);
        // This dimension becomes the strip's width, which getViewWidth reports.
        toolBarHeight = getResources().getDimensionPixelSize(R.dimen.image_viewer_tools_bar_height);

        // The view builds RelativeLayout params for itself here, so the parent is expected to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toolBarHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(layoutParams);
        bindViews();
    }

    private void bindViews() {
        quitButton = findViewById(R.id.link_remote_control_tool_quit);
        keyboardButton = findViewById(R.id.link_remote_control_tool_keyboard);

        // These tags are the action strings the container posts on RxBus when a button is clicked.
        quitButton.setTag("RemoteDesktopLogic.quit");
        keyboardButton.setTag("RemoteDesktopLogic.keyboard");
        // GONE frees the button's slot in the vertical layout. The listener and enabled state are
        // still applied to it afterwards.
        if (AppContext.getInstance().getConfig().getDeviceType() == 2) {
            // 该设备类型隐藏键盘
            keyboardButton.setVisibility(GONE);
        }
    }

    public int getViewWidth() {
        return toolBarHeight;
    }

    /**
     * Both buttons share one listener, and callers tell them apart with getTag().
     */
    public void initOnClickListener(OnClickListener onClickListener) {
        quitButton.setOnClickListener(onClickListener);
        keyboardButton.setOnClickListener(onClickListener);
    }

    public void setItemsEnable(boolean enabled) {
        quitButton.setEnabled(enabled);
        keyboardButton.setEnabled(enabled);
    }
}
