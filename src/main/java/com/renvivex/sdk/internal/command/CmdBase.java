/*
 * Wraps one arbitrary payload object that subclasses can pool. `clear` drops the payload, and
 * subclasses override `recycle` to return themselves to a pool.
 */
package com.renvivex.sdk.internal.command;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.pool.Recyclable;

public class CmdBase implements SDKParsable, Recyclable {
    private Object data;


    public CmdBase(Object data) {
        this.data = data;
    }

    /**
     * Empty here, so a plain `CmdBase` is not pooled. `CmdConfigure` overrides it to use its pool.
     */
    @Override
    public void recycle() {

    }

    @Override
    public void clear() {
        data = null;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return " [data] " + ParseUtil.toJson(data);
    }

}
