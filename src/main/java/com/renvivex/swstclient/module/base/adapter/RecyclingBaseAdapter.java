/*
 * Binds list rows through two subclass hooks and avoids rebinding position 0 when it is requested
 * again straight after itself. If the last bound position was 0, the list has more than one item
 * and a view is passed back, that view is rebound only when its hashCode differs from the hash of
 * the last view returned.
 */
package com.renvivex.swstclient.module.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class RecyclingBaseAdapter extends BaseAdapter {
    protected int lastPosition = -1;
    protected int lastViewHash = -1;

    protected abstract void bindView(View view, int i);

    protected abstract View createView(ViewGroup viewGroup);

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Position 0 is requested repeatedly; only rebind when a different view comes back or the data changed
        if (getCount() > 1 && this.lastPosition == 0 && i == 0 && view != null) {
            int i3 = this.lastViewHash;
            if (i3 != view.hashCode()) {
                bindView(view, i);
            }
            this.lastViewHash = view.hashCode();
            return view;
        }
        this.lastPosition = i;
        if (view == null) {
            view = createView(viewGroup);
        }
        bindView(view, i);
        this.lastViewHash = view.hashCode();
        return view;
    }

    @Override // android.widget.BaseAdapter
    public void notifyDataSetChanged() {
        // Resetting to -1 makes the next getView for position 0 take the full bind path, so
        // changed data reaches that row.
        this.lastPosition = -1;
        super.notifyDataSetChanged();
    }
}
