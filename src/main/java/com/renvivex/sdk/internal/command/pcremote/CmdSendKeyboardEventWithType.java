/*
 * Command object that carries two key codes and a keyboard event, with the event stored as an
 * integer.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKKeyboardEvent;

public class CmdSendKeyboardEventWithType implements SDKParsable{

    public int controlKey;
    public int functionKey;
    public int event;

    private CmdSendKeyboardEventWithType() {
    }

    public CmdSendKeyboardEventWithType(int controlKey, int functionKey, SDKKeyboardEvent event) {
        this();
        this.controlKey = controlKey;
        this.functionKey = functionKey;
        // Stores the enum ordinal, so reordering SDKKeyboardEvent constants changes the number
        // sent, and a null event throws NullPointerException here.
        this.event = event.ordinal();
    }
}
