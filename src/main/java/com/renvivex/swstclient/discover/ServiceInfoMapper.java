/*
 * Converts the results of each discovery back end (BLE library records, NsdServiceInfo, SSDP
 * records and Wi-Fi P2P TXT maps) into the app's ServiceInfo. Each method sets exactly one type
 * flag and stores its host under that same flag. Ids from NSD, SSDP and TXT records are passed
 * through BLEUtil.compressUuid, while the BLE device id is used as given.
 */
package com.renvivex.swstclient.discover;

import static com.renvivex.swstclient.discover.ServiceInfo.TYPE_BLE;
import static com.renvivex.swstclient.discover.ServiceInfo.TYPE_NSD;
import static com.renvivex.swstclient.discover.ServiceInfo.TYPE_P2P;
import static com.renvivex.swstclient.discover.ServiceInfo.TYPE_SSDP;

import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.renvivex.libdiscovery.ble.BLEUtil;
import com.renvivex.libdiscovery.ssdp.SsdpServiceInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

public final class ServiceInfoMapper {
    private static final String KEY_ID = "id";
    private static final String KEY_PV = "pv";
    private static final String KEY_DV = "dv";
    private static final String KEY_PIN = "pin";
    private static final String KEY_PS = "ps";
    private static final String KEY_HOST = "host";
    private static final String KEY_PORT = "port";
    public static final String KEY_NAME = "name";
    public static final String KEY_MAC = "mac";

    private ServiceInfoMapper() {
        // Prevent instantiation
    }

    public static ServiceInfo fromBleInfo(com.renvivex.libdiscovery.ServiceInfo bleServiceInfo) {
        ServiceInfo serviceInfo = new ServiceInfo();
        Map<String, String> textRecord = bleServiceInfo.getTextRecord();
        final String phoneName = bleServiceInfo.getServiceName();
        String host = bleServiceInfo.getHost();
        int port = bleServiceInfo.getPort();
        // Falls back to the service name, a dash and the port when the device id is empty; for
        // example, name "Phone" with port 8080 gives "Phone-8080".
        serviceInfo.setId(TextUtils.isEmpty(bleServiceInfo.getDeviceId()) ? phoneName + "-" + port : bleServiceInfo.getDeviceId());
        serviceInfo.setType(TYPE_BLE);
        serviceInfo.setServiceName(bleServiceInfo.getServiceName());
        serviceInfo.putHost(TYPE_BLE, host);
        serviceInfo.setPort(bleServiceInfo.getPort());
        // ble.netType is required: a missing key throws NullPointerException and a non-numeric
        // value throws NumberFormatException, so the whole mapping fails.
        serviceInfo.setHostNetType(Integer.parseInt(Objects.requireNonNull(textRecord.get("ble.netType"))));
        serviceInfo.setBlePassword(textRecord.get("ble.password"));
        serviceInfo.setBleMacAddress(textRecord.get("ble.bssidSuffix"));
        // The protocol version is fixed here rather than read from the record.
        serviceInfo.setProtocolVersion(String.valueOf(72));
        String bleRssi = textRecord.get("ble.rssi");
        // RSSI is optional; when it is absent or empty, bleRssi keeps its default of 0.
        if (!TextUtils.isEmpty(bleRssi)) {
            serviceInfo.setBleRssi(Integer.parseInt(bleRssi));
        }
        return serviceInfo;
    }

    public static ServiceInfo fromNsdInfo(NsdServiceInfo nsdServiceInfo) {
        ServiceInfo serviceInfo = new ServiceInfo();
        String serviceName  = nsdServiceInfo.getServiceName();
        // A service with no resolved host gets an empty string rather than null.
        String host = nsdServiceInfo.getHost() != null ? nsdServiceInfo.getHost().getHostAddress() : "";
        int port = nsdServiceInfo.getPort();
        // NSD attributes are raw bytes. decodeBytes turns missing keys into empty strings, so the
        // versions and password are never null here, and compressUuid receives an empty string
        // when the id is absent.
        serviceInfo.setId(BLEUtil.INSTANCE.compressUuid(decodeBytes(nsdServiceInfo.getAttributes().get(KEY_ID))));
        serviceInfo.setServiceName(serviceName);
        serviceInfo.putHost(TYPE_NSD, host);
        serviceInfo.setPort(port);
        serviceInfo.setProtocolVersion(decodeBytes(nsdServiceInfo.getAttributes().get(KEY_PV)));
        serviceInfo.setDeviceVersion(decodeBytes(nsdServiceInfo.getAttributes().get(KEY_DV)));
        serviceInfo.setPassword(decodeBytes(nsdServiceInfo.getAttributes().get(KEY_PS)));
        serviceInfo.setType(TYPE_NSD);
        return serviceInfo;
    }

    public static ServiceInfo fromSsdpInfo(SsdpServiceInfo ssdpServiceInfo) {
        ServiceInfo serviceInfo = new ServiceInfo();
        String serviceName = ssdpServiceInfo.getName();
        String host = ssdpServiceInfo.getIp();
        int port = ssdpServiceInfo.getPort();
        serviceInfo.setId(BLEUtil.INSTANCE.compressUuid(ssdpServiceInfo.getId()));
        serviceInfo.setServiceName(serviceName);
        serviceInfo.putHost(TYPE_SSDP, host);
        serviceInfo.setPort(port);
        // SSDP attributes are read as strings directly, with no decoding and no empty-string
        // default.
        serviceInfo.setProtocolVersion(ssdpServiceInfo.getAttributes().get(KEY_PV));
        serviceInfo.setDeviceVersion(ssdpServiceInfo.getAttributes().get(KEY_DV));
        serviceInfo.setPassword(ssdpServiceInfo.getAttributes().get(KEY_PS));
        serviceInfo.setPin(ssdpServiceInfo.getAttributes().get(KEY_PIN));
        serviceInfo.setType(TYPE_SSDP);
        return serviceInfo;
    }

    public static ServiceInfo fromTextRecord(Map<String, String> txtRecordMap) {
        ServiceInfo serviceInfo = new ServiceInfo();
        String serviceName = txtRecordMap.get(KEY_NAME);
        String host = txtRecordMap.get(KEY_HOST);
        // port is required: a missing value throws NullPointerException and a non-numeric one
        // throws NumberFormatException.
        int port = Integer.parseInt(Objects.requireNonNull(txtRecordMap.get(KEY_PORT)));
        serviceInfo.setId(BLEUtil.INSTANCE.compressUuid(txtRecordMap.get(KEY_ID)));
        serviceInfo.setServiceName(serviceName);
        // Only this mapper sets the device address, taken from the mac key.
        serviceInfo.setDeviceAddress(txtRecordMap.get(KEY_MAC));
        serviceInfo.putHost(TYPE_P2P, host);
        serviceInfo.setPort(port);
        serviceInfo.setProtocolVersion(txtRecordMap.get(KEY_PV));
        serviceInfo.setDeviceVersion(txtRecordMap.get(KEY_DV));
        serviceInfo.setType(TYPE_P2P);
        return serviceInfo;
    }

    private static String decodeBytes(byte[] bytes) {
        // A null array becomes an empty string; otherwise the bytes are decoded as UTF-8.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : "";
    }
}
