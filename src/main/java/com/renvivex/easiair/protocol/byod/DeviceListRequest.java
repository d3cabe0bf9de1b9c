package com.renvivex.easiair.protocol.byod;

import com.renvivex.easiair.protocol.Message;

/**
 * BYOD: request the list of devices (id 1); no field.
 */
public class DeviceListRequest extends Message {
}
