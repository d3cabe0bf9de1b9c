/*
 * Lists discovered services in a RecyclerView, one row per entry of the ServiceInfo list the
 * caller supplies. Each row shows the last connection time of a matching saved server and icons
 * for the transports that found the service. Saved servers come from ServerRepository into a
 * separate devices list, and rows are matched to them by id. The service list is held by
 * reference, so changes the caller makes to it show up once the adapter is notified.
 */
package com.renvivex.swstclient.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.discover.data.ServerInfo;
import com.renvivex.swstclient.discover.data.ServerRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：用于展示页面接受设备的适配器
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    /**
     * Formats as month/day/year with 24-hour time in the default locale and time zone; one
     * instance is shared by all adapters.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    /**
     * Saved servers, replaced as a whole by each delivery from the repository.
     */
    private List<ServerInfo> devices = new ArrayList<>();

    private List<ServiceInfo> serviceInfos;

    private OnDeviceClickListener clickListener;

    public ServiceAdapter(List<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
        observeDevices();
    }

    private void replaceDevices(List<ServerInfo> list) {
        devices.clear();
        devices.addAll(list);
    }

    @Nullable
    public ServerInfo findDevice(String deviceUuid) {
        for (ServerInfo device : devices) {
            if (device.serverUuid.equals(deviceUuid) || device.serverName.equals(deviceUuid)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServiceInfo serviceInfo = serviceInfos.get(position);
        ServerInfo device = findDevice(serviceInfo.getId());
        holder.setPosition(position);
        holder.nameText.setText(serviceInfo.getServiceName());
        holder.timeText.setVisibility(device != null ? View.VISIBLE : View.GONE);
        if (device != null) {
            holder.timeText.setText(dateFormat.format(new Date(device.connectTime)));
        }
        // All three icons are hidden first because holders are recycled. Each transport bit in the
        // type mask then turns its icon back on, with NSD and SSDP sharing the LAN icon. Example:
        // a type of 0x0A (P2P and BLE) shows the Bluetooth and Wi-Fi Direct icons.
        holder.bleIcon.setVisibility(View.GONE);
        holder.p2pIcon.setVisibility(View.GONE);
        holder.lanIcon.setVisibility(View.GONE);
        if (serviceInfo.hasType(ServiceInfo.TYPE_BLE)) {
            holder.bleIcon.setVisibility(View.VISIBLE);
        }
        if (serviceInfo.hasType(ServiceInfo.TYPE_P2P)) {
            holder.p2pIcon.setVisibility(View.VISIBLE);
        }
        if (serviceInfo.hasType(ServiceInfo.TYPE_NSD) || serviceInfo.hasType(ServiceInfo.TYPE_SSDP)) {
            holder.lanIcon.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return serviceInfos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;

        final TextView nameText;

        final TextView timeText;

        /**
         * Position captured at bind time; onClick reads it and checks it against the current list
         * size.
         */
        private int position;

        final ImageView bleIcon;

        final ImageView p2pIcon;

        final ImageView lanIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.name);
            timeText = itemView.findViewById(R.id.time);
            bleIcon = itemView.findViewById(R.id.bluetooth);
            p2pIcon = itemView.findViewById(R.id.wifi_direct);
            lanIcon = itemView.findViewById(R.id.lan);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Guards against a list that has shrunk since the row was bound, so a stale
                // position is ignored rather than used as an index.
                if (!serviceInfos.isEmpty() && serviceInfos.size() > position) {
                    clickListener.onDeviceClicked(serviceInfos.get(position));
                }
            }
        }
    }

    public void observeDevices() {
        // Called from the constructor; each delivery from the repository replaces the devices list
        // through replaceDevices.
        ServerRepository.getInstance().loadAllServers(list -> replaceDevices(list));
        notifyDataSetChanged();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDeviceClickListener {
        void onDeviceClicked(ServiceInfo serviceInfo);
    }
}
