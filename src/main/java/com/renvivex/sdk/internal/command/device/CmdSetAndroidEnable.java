/*
 * SDKParsable holding two independent boolean flags, android and toolbar. They can be set together
 * by the two-argument constructor, or read and written one at a time.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAndroidEnable implements SDKParsable {


    private boolean androidEnabled;

    private boolean toolbarEnabled;


    /**
     * This constructor leaves both flags false, the boolean default, until the setters change
     * them.
     */
    public CmdSetAndroidEnable (){

    }

    public boolean isAndroidEnable () {
        return androidEnabled;
    }

    public boolean isToolbarEnable () {
        return toolbarEnabled;
    }

    public void setAndroidEnable ( boolean enabled ) {
        this.androidEnabled = enabled;
    }

    public void setToolbarEnable ( boolean toolbarEnable ) {
        this.toolbarEnabled = toolbarEnable;
    }

    public CmdSetAndroidEnable (boolean androidEnable  , boolean toolbarEnable) {
        this.androidEnabled = androidEnable;
        this.toolbarEnabled = toolbarEnable;
    }
}
