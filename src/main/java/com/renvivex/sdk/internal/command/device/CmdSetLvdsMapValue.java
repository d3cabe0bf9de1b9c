/*
 * SDKParsable holding one private int, zero by default, set by the constructor or setValue and
 * read through getValue, with no range check.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLvdsMapValue implements SDKParsable {

    private int value = 0;

    public int getValue () { return value;}

    public void setValue (int newValue) { value = newValue;}

    public CmdSetLvdsMapValue (){}

    public CmdSetLvdsMapValue (int newValue) {value = newValue;}

}
