package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * Preview rotation (id 11); no field is read.
 */
public class ScreenRotateMessage extends Message {
}
