/*
 * Command payload holding one timeout as a long, stored as given, including zero or negative
 * values.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetNoSignalCallbackTimeout implements SDKParsable {
    public long timeout;

    private CmdSetNoSignalCallbackTimeout() {
    }

    public CmdSetNoSignalCallbackTimeout(long timeout) {
        this();
        this.timeout = timeout;
    }
}
