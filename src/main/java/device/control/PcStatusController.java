/*
 * Contract for an attached PC: power on, power off and restart, online check, status as
 * SDKPCStatus, hardware info, and a boot strategy that can be read and set.
 */
package device.control;

import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public interface PcStatusController {


    void powerOn();

    void setBootStrategy(SDKPcBootStrategy strategy);

    SDKPCStatus getStatus();

    SDKPcBootStrategy getBootStrategy();

    HardwareInfo getHardwareInfo();

    void powerOff();

    boolean isOnline();

    void restart();

}
