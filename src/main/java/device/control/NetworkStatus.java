/*
 * Contract for network queries: MAC, IP and gateway addresses, SDKNetworkInfo, bridge state,
 * roaming, host reachability, a refresh call and a USB PHY reset.
 */
package device.control;

import com.renvivex.sdk.model.SDKBridgeState;
import com.renvivex.sdk.model.SDKNetworkInfo;

public interface NetworkStatus {
    String getMacAddress();

    boolean resetUsbPhy();

    SDKNetworkInfo getNetworkInfo();

    boolean isReachable(String host);

    boolean isRoaming();

    String getIpAddress();

    void refresh();

    SDKBridgeState getBridgeState();

    String getGateway();
}
