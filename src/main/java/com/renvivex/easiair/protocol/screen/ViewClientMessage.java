package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * Receiver invites the phone to cast (id 101); no field is read.
 */
public class ViewClientMessage extends Message {
}
