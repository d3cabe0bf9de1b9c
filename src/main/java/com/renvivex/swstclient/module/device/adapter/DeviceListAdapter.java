/*
 * Binds a list of device entries into rows that show an icon, a name, a state hint, an optional
 * second "addition" row, limit tips and a touch or keyboard toggle. For each bound row,
 * onBindViewHolder runs the setters in a fixed order, and setDeviceState prunes and sorts the
 * entry's function list in place before setTips and setDeviceTouchState read that same list. Each
 * clickable view is tagged with its DeviceEntry and routed through the holder's onClick to the
 * single OnDeviceClickListener, which gets either a plain click or a left/right side click.
 * Features tied to the server version are checked against the version string read once when the
 * adapter is built.
 */
package com.renvivex.swstclient.module.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;
import com.renvivex.swstclient.module.device.R;
import com.renvivex.swstclient.module.device.manager.DeviceManager;

import app.AppContext;
import com.renvivex.swstclient.module.device.model.DeviceEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public static final int VIEW_TYPE_EMPTY = 1;
    public static final int VIEW_TYPE_DEVICE = 0;
    private static final String TAG = "DeviceListAdapter";
    /**
     * Used to inflate rows, read string resources and load the rotate animation.
     */
    private Context context;
    /**
     * The caller's list reference is kept as given, so changes the caller makes to it show up at
     * the next bind.
     */
    private List<DeviceEntry> devices;
    private DeviceListAdapter.OnDeviceClickListener onDeviceClickListener;
    /**
     * Server version captured at construction; rows bound later keep comparing against this value
     * even if the configured version changes.
     */
    private String version;

    public DeviceListAdapter(Context context, List<DeviceEntry> devices) {
        this.context = context;
        this.devices = devices;
        // The version is read once here, so isVersionSupported and isTouchSupported use this
        // snapshot for the adapter's lifetime.
        this.version = AppContext.getApp().getConfig().getServerVersion();
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never asked for a position
        // in those cases.
        if (devices == null || devices.isEmpty()) {
            return 0;
        }
        return devices.size();
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int position) {
        // The order of the setters below matters: setDeviceState removes and reorders functions
        // inside the entry's own list, and setTips and setDeviceTouchState then see the pruned,
        // sorted list.
        DeviceEntry device = devices.get(position);
        setDeviceIcon(holder, device);
        setDeviceName(holder, device);
        setDeviceState(holder, device);
        setTips(holder, device);
        setDeviceTouchState(holder, device);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The same item layout is inflated whatever viewType is passed; attachToRoot is false
        // because RecyclerView adds the view to the parent itself.
        View subView = LayoutInflater.from(context).inflate(R.layout.item_device_list, viewGroup, false);
        return new DeviceViewHolder(subView);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener onDeviceClickListener) {
        this.onDeviceClickListener = onDeviceClickListener;
    }

    /**
     * Device type codes whose right-hand button gets no image in setViewIcon; this set differs
     * from the dongle icon group in setDeviceIcon, which has 11 but not 15.
     */
    private boolean isDongleType(final int type) {
        return type == 6
            || type == 5
            || type == 15;
    }

    private boolean isVersionSupported() {
        // True when AppStoreUtil.compareVersions returns zero or more for the stored version
        // against "3.1.0".
        return AppStoreUtil.compareVersions(version, "3.1.0") >= 0;
    }

    private boolean isTouchSupported() {
        // Needs both the version check and mode 3 reported as supported by the feature module.
        return AppStoreUtil.compareVersions(version, "3.1.0") >= 0 && AppContext.getFeatureModule().isModeSupported(3);
    }

    /**
     * Only the first type 4 function is looked at: its state 3 decides the result and any later
     * type 4 entries are ignored; an empty list gives false.
     */
    private boolean hasConnectedFunction(List<Function> functions) {
        for (Function function : functions) {
            if (function.getType() == 4) {
                return function.getState() == 3;
            }
        }
        return false;
    }

    /**
     * Picks the function whose hint fills the state text and, when two or more remain, a second
     * function for the addition row.
     */
    private void setDeviceState(DeviceViewHolder holder, DeviceEntry device) {
        List<Function> functions = device.getFunctions();
        Logger.debug(TAG, "setDeviceState:" + (functions != null ? functions : ""));
        Function detailFunction;
        // With no functions the row has no state text, only the disconnect button, shown when the
        // server version passes isVersionSupported and tagged with the entry so the click handler
        // can find it.
        if (functions == null || functions.isEmpty()) {
            holder.getStateText().setVisibility(View.GONE);
            holder.getDisconnectButton().setVisibility(isVersionSupported() ? View.VISIBLE : View.GONE);
            holder.getDisconnectButton().setTag(device);
            holder.getDisconnectButton().setOnClickListener(holder);
            resetAddition(holder);
            // A blank Function stands in so bindStateText and its right-button logic still run for
            // rows with no functions.
            detailFunction = new Function();
        } else {
            // After this call the list is never empty: a type 3 function is removed only when a
            // type 4 one exists, and the type 4 one stays.
            removeRedundantFunction(functions);
            // Addition views are reset on every bind because a recycled holder may still show the
            // addition row of an earlier device.
            holder.getDisconnectButton().setVisibility(View.GONE);
            resetAddition(holder);
            if (functions.size() == 1) {
                detailFunction = functions.get(0);
                // States 5 and 8 hide the text even though bindRightImage still shows its spinner
                // for them.
                boolean isHideStateText = detailFunction.getState() == 5
                    || detailFunction.getState() == 8;
                holder.getStateText().setVisibility(isHideStateText ? View.GONE : View.VISIBLE);
            } else {
                // After an ascending sort by state, then type, index 0 becomes the detail and
                // index 1 the addition; for example type 4 in state 3 and type 2 in state 2 sort
                // to [type 2/state 2, type 4/state 3], so the state text gets the state 2 hint and
                // the addition row the state 3 one. Entries beyond index 1 are not shown.
                sortFunctions(functions);
                Function mainFunction = functions.get(1);
                Logger.debug(TAG, "setDeviceState sort:" + functions);
                detailFunction = functions.get(0);
                holder.getStateText().setVisibility(View.VISIBLE);
                // Must run before bindAdditionText, which overwrites the placeholder text set
                // here.
                showAdditionLoading(holder);
                bindAdditionText(holder, device, mainFunction);
            }
        }
        bindStateText(holder, device, detailFunction);
    }

    /**
     * Mutates the list owned by the DeviceEntry, so every later reader of device.getFunctions()
     * sees the shortened list.
     */
    private void removeRedundantFunction(List<Function> functions) {
        boolean hasShare = false;
        for (Function function : functions) {
            if (function.getType() == 4) {
                hasShare = true;
                break;
            }
        }
        for (Function function : functions) {
            if (function.getType() == 3) {
                // a type 3 function is dropped when a type 4 function exists
                if (hasShare) {
                    // Only the first type 3 function is removed; the break is required because
                    // going on iterating after remove would throw ConcurrentModificationException.
                    functions.remove(function);
                    break;
                }
            }
        }
    }

    /**
     * Orders by state, then by type, both ascending; for example state 2 against state 3 gives -1,
     * so the state 2 function comes first.
     */
    private static int compareFunctions(Function o1, Function o2) {
        if (o1.getState() != o2.getState()) {
            return o1.getState() - o2.getState();
        } else {
            return o1.getType() - o2.getType();
        }
    }

    private void sortFunctions(List<Function> functions) {
        // Sorts in place, so the entry's stored function order changes as well.
        Collections.sort(functions, (o1, o2) -> compareFunctions(o1, o2));
    }

    private void setDeviceIcon(DeviceViewHolder holder, DeviceEntry device) {
        // Type codes outside the listed cases, including unknown ones, fall back to the phone
        // icon.
        switch (device.getDeviceType()) {
            case 3:
            case 4:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_pc);
                break;
            case 5:
            case 6:
            case 11:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_dongle);
                break;
            case 8:
            case 9:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_chrome);
                break;
            case 10:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_global_airplay);
                break;
            case 15:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_webcast);
                break;
            case 12:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_miracast);
                break;
            case 13:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_ifp);
                break;
            default:
                holder.getIdIcon().setBackgroundResource(R.drawable.icon_device_phone);
                break;
        }
    }

    private void setDeviceName(DeviceViewHolder holder, DeviceEntry device) {
        holder.getDeviceNameText().setText(device.getDeviceName());
    }

    /**
     * The icon is shown only if touch is supported for this server, at least one function exists,
     * the first type 4 function is in state 3, the device reports touch support and its type is
     * not 13; otherwise it is hidden so recycled rows do not keep an old icon.
     */
    private void setDeviceTouchState(DeviceViewHolder holder, DeviceEntry device) {
        List<Function> functions = device.getFunctions();
        boolean isSupportKeyboard = device.isSupportKeyboard();
        Logger.debug(TAG, "setDeviceTouchState" + " deviceName:" + device.getDeviceName()
            + " functions:" + Arrays.toString(functions.toArray())
            + " isSupportTouch:" + device.isSupportTouch()
            + " isSupportKeyboard:" + isSupportKeyboard);
        if (isTouchSupported()
            && !functions.isEmpty()
            && hasConnectedFunction(functions)
            && device.isSupportTouch()
            && device.getDeviceType() != 13) {
            holder.getTouchIcon().setVisibility(View.VISIBLE);
            holder.getTouchIcon().setTag(device);
            holder.getTouchIcon().setOnClickListener(holder);
            int resId;
            // Four icons cover the combinations of touch enabled or not and keyboard support or
            // not, the "check" variants marking the enabled state.
            if (device.isTouchEnabled()) {
                resId = isSupportKeyboard
                    ? R.drawable.icon_device_keyboard_check : R.drawable.icon_device_touch_check;
            } else {
                resId = isSupportKeyboard
                    ? R.drawable.icon_device_keyboard : R.drawable.icon_device_touch;
            }
            holder.getTouchIcon().setImageResource(resId);
        } else {
            holder.getTouchIcon().setVisibility(View.GONE);
        }
    }

    private void bindStateText(DeviceViewHolder holder, DeviceEntry device, Function function) {
        // The hint text comes from the device module keyed by function type, function state and
        // device type.
        String hint = AppContext.getDeviceModule().getStateHint(function.getType(), function.getState(), device.getDeviceType());
        holder.getStateText().setText(hint);
        bindActions(holder, device, function);
    }

    private void bindActions(DeviceViewHolder holder, DeviceEntry device, Function function) {
        // Tagging each action view with the entry lets the listener recover which device was
        // clicked from the view alone.
        holder.getAdditionImage().setTag(device);
        holder.getLeftImage().setTag(device);
        holder.getRightImage().setTag(device);
        bindLeftImage(holder, function.getState());
        bindRightImage(holder, function.getState(), device.getDeviceType());
    }

    private void bindLeftImage(DeviceViewHolder holder, int state) {
        // Only state 1 shows the left image, with the accept icon; every other state hides it and
        // detaches its click.
        if (1 == state) {
            holder.getLeftImage().setVisibility(View.VISIBLE);
            holder.getLeftImage().setOnClickListener(holder);
            holder.getLeftImage().setImageResource(R.drawable.icon_accept);
        } else {
            hideLeftImage(holder);
        }
    }

    private void bindRightImage(DeviceViewHolder holder, int state, int type) {
        // Any spin left over from a recycled row is stopped unless this state shows the loading
        // icon itself.
        if (state != 2 && state != 5 && state != 8) {
            holder.getRightImage().clearAnimation();
        }
        switch (state) {
            case 2:
            case 5:
            case 8:
                holder.getRightImage().setImageResource(R.drawable.icon_device_loading);
                // The rotation starts only when none is attached, so rebinding a row that is
                // already loading does not restart the spin.
                if (holder.getRightImage().getAnimation() == null) {
                    holder.getRightImage().startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_anim));
                }
                bindRightClick(holder, state);
                break;
            case 3:
                holder.getRightImage().setImageResource(R.drawable.icon_stop);
                bindRightClick(holder, state);
                break;
            case 1:
                holder.getRightImage().setImageResource(R.drawable.icon_deny);
                bindRightClick(holder, state);
                break;
            case 9:
                // State 9 leaves the right image empty, and bindRightClick then drops its
                // listener.
                holder.getRightImage().setImageDrawable(null);
                bindRightClick(holder, state);
                break;
            default:
                setViewIcon(holder, type);
                bindRightClick(holder, state);
        }
    }

    private void setViewIcon(DeviceViewHolder holder, int type) {
        if (isDongleType(type)) {
            holder.getRightImage().setImageDrawable(null);
        } else {
            holder.getRightImage().setImageResource(R.drawable.icon_view);
        }
    }

    /**
     * Must run after the right image's drawable is set, since a null drawable, like state 2,
     * leaves the right image without a listener; states 5 and 8 keep theirs because the spinner
     * icon is set.
     */
    private void bindRightClick(DeviceViewHolder holder, int state) {
        if (2 == state
            || holder.getRightImage().getDrawable() == null) {
            holder.getRightImage().setOnClickListener(null);
        } else {
            holder.getRightImage().setOnClickListener(holder);
        }
    }

    private void hideLeftImage(DeviceViewHolder holder) {
        holder.getLeftImage().setVisibility(View.GONE);
        holder.getLeftImage().setOnClickListener(null);
        holder.getLeftImage().setImageDrawable(null);
    }

    /**
     * Looks for the first function whose state falls into group 0 and asks the device module for
     * limit tips; the loop stops at that function even when the tips turn out empty.
     */
    private void setTips(DeviceViewHolder holder, DeviceEntry device) {
        List<Function> functions = device.getFunctions();
        boolean showTips = false;
        if (functions != null && !functions.isEmpty()) {
            for (Function function : functions) {
                if (DeviceManager.toStateGroup(function.getState()) == 0) {
                    String tips = AppContext.getDeviceModule().getLimitTips(device);
                    if (!TextUtils.isEmpty(tips)) {
                        holder.getTipsText().setText(tips);
                        showTips = true;
                    }
                    break;
                }
            }
        }
        // Tips text and the second divider are always shown or hidden together.
        holder.getTipsText().setVisibility(showTips ? View.VISIBLE : View.GONE);
        holder.getSecondDivider().setVisibility(showTips ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the addition row to its hidden, inert state: no listener and no animation on its
     * image.
     */
    private void resetAddition(DeviceViewHolder holder) {
        holder.getDivider().setVisibility(View.GONE);
        holder.getAdditionLayout().setVisibility(View.GONE);
        holder.getAdditionImage().setOnClickListener(null);
        holder.getAdditionImage().clearAnimation();
    }

    private void showAdditionLoading(DeviceViewHolder holder) {
        holder.getDivider().setVisibility(View.VISIBLE);
        holder.getAdditionLayout().setVisibility(View.VISIBLE);
        // A placeholder string that bindAdditionText replaces right after this call.
        holder.getAdditionText().setText(context.getString(R.string.content_mediaing));
        holder.getAdditionImage().setImageResource(R.drawable.icon_stop);
        holder.getAdditionImage().setOnClickListener(holder);
        holder.getAdditionImage().clearAnimation();
    }

    private void bindAdditionText(DeviceViewHolder holder, DeviceEntry device, Function function) {
        String hint = AppContext.getDeviceModule().getStateHint(function.getType(), function.getState(), device.getDeviceType());
        holder.getAdditionText().setText(hint);
    }

    /**
     * Callback for row clicks: onNormalClick gets the clicked view (disconnect, touch or
     * addition), onSideButtonClick gets both side images plus 0 for left or 1 for right.
     */
    public static interface OnDeviceClickListener {
        void onNormalClick(View view);

        void onSideButtonClick(View leftImage, View rightImage, int side);
    }

    /**
     * Non-static so onClick can reach the adapter's onDeviceClickListener; the holder itself is
     * the click listener set on its action views.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        private final ImageView touchIcon;
        private final ImageView leftImage;
        private final ImageView rightImage;
        private final ImageView disconnectButton;
        private final TextView deviceNameText;
        private final TextView stateText;
        private final View divider;
        private final LinearLayout additionLayout;
        private final TextView additionText;
        private final ImageView additionImage;
        private final View secondDivider;
        private final TextView tipsText;
        private final View idIcon;

        /**
         * Looks up every child view once per inflated row so binds reuse the stored references.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            touchIcon = itemView.findViewById(R.id.device_touch_enable);
            leftImage = itemView.findViewById(R.id.left_imageView);
            rightImage = itemView.findViewById(R.id.right_imageView);
            disconnectButton = itemView.findViewById(R.id.disconnect_btn);
            deviceNameText = itemView.findViewById(R.id.device_name_textView);
            stateText = itemView.findViewById(R.id.device_state_textView);
            divider = itemView.findViewById(R.id.line);
            additionLayout = itemView.findViewById(R.id.addition_layout);
            additionText = itemView.findViewById(R.id.addition_textView);
            additionImage = itemView.findViewById(R.id.addition_imageView);
            secondDivider = itemView.findViewById(R.id.line_second);
            tipsText = itemView.findViewById(R.id.device_tips_textView);
            idIcon = itemView.findViewById(R.id.id_icon_device);
        }

        public ImageView getTouchIcon() {
            return touchIcon;
        }

        public ImageView getDisconnectButton() {
            return disconnectButton;
        }

        public View getIdIcon() {
            return idIcon;
        }

        public ImageView getLeftImage() {
            return leftImage;
        }

        public ImageView getRightImage() {
            return rightImage;
        }

        public TextView getDeviceNameText() {
            return deviceNameText;
        }

        public View getDivider() {
            return divider;
        }

        public View getSecondDivider() {
            return secondDivider;
        }

        public TextView getStateText() {
            return stateText;
        }

        public TextView getTipsText() {
            return tipsText;
        }

        public ImageView getAdditionImage() {
            return additionImage;
        }

        public TextView getAdditionText() {
            return additionText;
        }

        public LinearLayout getAdditionLayout() {
            return additionLayout;
        }


        @Override
        public void onClick(View v) {
            // Dispatches by view id; setOnDeviceClickListener must have been called before any of
            // these views is clicked, as the listener is used without a null check.
            int i = v.getId();
            if (i == R.id.disconnect_btn) {
                onDeviceClickListener.onNormalClick(v);

            } else if (i == R.id.device_touch_enable) {
                onDeviceClickListener.onNormalClick(v);

            } else if (i == R.id.addition_imageView) {
                onDeviceClickListener.onNormalClick(v);

            } else if (i == R.id.left_imageView) {
                // Both side images are passed so the listener can read the device tag from either
                // and update the pair together.
                onDeviceClickListener.onSideButtonClick(leftImage, rightImage, 0);

            } else if (i == R.id.right_imageView) {
                onDeviceClickListener.onSideButtonClick(leftImage, rightImage, 1);

            }
        }
    }
}
