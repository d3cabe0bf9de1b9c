/*
 * An SDKParsable command holding one boolean start flag, required by its only public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdShakeScreen implements SDKParsable {

    public boolean isStart;

    private CmdShakeScreen(){}

    public CmdShakeScreen(boolean isStart) {
        this();

        this.isStart = isStart;
    }
}
