package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * Touch pass-back request (id 6); no field is read.
 */
public class TouchPassBack extends Message {
}
