/*
 * Get and set contract for an SDKIIpRemoteState, plus a refresh call.
 */
package device.control;

import com.renvivex.sdk.model.SDKIIpRemoteState;

public interface IpRemoteController {
    void setState(SDKIIpRemoteState state);

    SDKIIpRemoteState getState();

    void refresh();
}
