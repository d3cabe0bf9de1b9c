package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * PPT operation sent by the receiver (id 110); no field is read.
 */
public class PptOperateMessage extends Message {
}
