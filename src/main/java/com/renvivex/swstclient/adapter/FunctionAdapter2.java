package com.renvivex.swstclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The cells of the feature menu (MenuFragment's grid): icon and name of each function; a null entry (the
 * padding FunctionParser adds to fill the last row) is a blank cell that cannot be tapped. Functions that
 * the receiver sells separately and this session has not bought are shown dimmed. The cells are redrawn when
 * the receiver reports its activation state; while the menu is paused the redraw waits for resume().
 */
public class FunctionAdapter2 extends BaseAdapter {
    private static final float LOCKED_ALPHA = 0.4f;

    private final Context context;
    private List<FunctionInfo> functions;
    private Disposable observer;
    private boolean paused;
    private boolean changedWhilePaused;

    public FunctionAdapter2(Context context, List<FunctionInfo> functions) {
        this.context = context;
        this.functions = functions != null ? functions : new ArrayList<>();
    }

    public void setFunctions(List<FunctionInfo> functions) {
        this.functions = functions != null ? functions : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Clears the menu (the session ended). */
    public void resetDisplay() {
        functions = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void registerObserver() {
        removeObserver();
        observer = RxBus.observableOfActions(ActionEvent.class, "ConnectServerLogic.action_registered")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> refresh());
    }

    public void removeObserver() {
        if (observer != null) {
            observer.dispose();
            observer = null;
        }
    }

    public void resume() {
        paused = false;
        if (changedWhilePaused) {
            changedWhilePaused = false;
            notifyDataSetChanged();
        }
    }

    public void pause() {
        paused = true;
    }

    private void refresh() {
        if (paused) {
            changedWhilePaused = true;
        } else {
            notifyDataSetChanged();
        }
    }

    private static boolean isLocked(FunctionInfo info) {
        AppConfig config = AppConfig.getInstance();
        return config.isPurchaseRequired() && !config.isPurchased() && !info.isSupported();
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public FunctionInfo getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_function, parent, false);
        ImageView icon = view.findViewById(R.id.function_icon);
        TextView name = view.findViewById(R.id.function_name);
        FunctionInfo info = getItem(position);
        if (info == null) {
            view.setId(View.NO_ID);
            icon.setImageDrawable(null);
            name.setText(null);
            view.setVisibility(View.INVISIBLE);
            return view;
        }
        view.setVisibility(View.VISIBLE);
        view.setId(info.getIdRes() != 0 ? info.getIdRes() : View.NO_ID);
        icon.setImageResource(info.getIcon());
        name.setText(info.getName());
        view.setAlpha(isLocked(info) ? LOCKED_ALPHA : 1f);
        return view;
    }
}
