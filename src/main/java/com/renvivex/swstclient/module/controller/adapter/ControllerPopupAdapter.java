/*
 * Feeds a popup list of control type names. Each row is inflated from item_controller_popup,
 * reused through convertView and filled with the string at its position. When the configured
 * system type is 2, the count is capped at one, so only the first name appears.
 */
package com.renvivex.swstclient.module.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvivex.swstclient.module.controller.R;

import java.util.List;

import app.AppContext;

/**
 * 控制类型
 */
public class ControllerPopupAdapter extends BaseAdapter {
    private static final int ITEM_COUNT_ONLINE = 1;

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;

    public ControllerPopupAdapter(Context context, List<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The system type is read on every call rather than cached at construction.
        return AppContext.getInstance().getConfig().getSystemType() == 2 ? ITEM_COUNT_ONLINE : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(parent);
        }
        bindItemView(convertView, position);
        return convertView;
    }

    private View createItemView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_controller_popup, parent, false);
    }

    private void bindItemView(View view, int position) {
        // The cast needs the root of item_controller_popup to be a TextView itself; a wrapping
        // layout would throw ClassCastException here.
        TextView textView = (TextView) view;
        textView.setText(items.get(position));
    }
}
