/*
 * Command object that carries a control key, a function key and a long time value. Shorter
 * constructors fill the missing values with 0.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendKeyboardEventWithTime implements SDKParsable{

    public int controlKey;
    public int functionKey;
    public long time;

    private CmdSendKeyboardEventWithTime() {
    }

    /**
     * For example, new CmdSendKeyboardEventWithTime(5) gives controlKey 0, functionKey 5 and time
     * 0.
     */
    public CmdSendKeyboardEventWithTime(int functionKey) {
        this(0, functionKey);
    }

    /**
     * Delegates with time 0; for example, (2, 7) yields controlKey 2, functionKey 7 and time 0.
     */
    public CmdSendKeyboardEventWithTime(int controlKey, int functionKey) {
        this(controlKey, functionKey, 0);
    }

    public CmdSendKeyboardEventWithTime(int controlKey, int functionKey, long time) {
        this();
        this.controlKey = controlKey;
        this.functionKey = functionKey;
        this.time = time;
    }
}
