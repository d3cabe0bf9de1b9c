/*
 * Command object that carries a PC boot strategy value. The value can be given at construction or
 * changed later through the setter, and the getter returns whatever was last stored.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class CmdSetPcBootStrategy implements SDKParsable {

    /**
     * Reached through this() from the public constructor.
     */
    private CmdSetPcBootStrategy() {

    }

    public SDKPcBootStrategy getPcBootStrategy() {
        return pcBootStrategy;
    }

    public void setPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        this.pcBootStrategy = pcBootStrategy;
    }

    /**
     * Declared after its accessors; the field stays null if null is passed in.
     */
    private SDKPcBootStrategy pcBootStrategy;

    public CmdSetPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        this();
        this.pcBootStrategy = pcBootStrategy;
    }
}
