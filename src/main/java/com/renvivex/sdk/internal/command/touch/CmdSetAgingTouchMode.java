/*
 * Holds one private enable flag, set by the constructor and changeable later through setEnable;
 * no-arg creation is blocked.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

//设置是否进入触摸老化模式
public class CmdSetAgingTouchMode implements SDKParsable{
    private boolean enable;

    private CmdSetAgingTouchMode() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public CmdSetAgingTouchMode(boolean enable) {
        this();
        this.enable = enable;
    }
}
