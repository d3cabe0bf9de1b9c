/*
 * Pooled touch command: obtain takes an instance from a shared static pool or builds one, then
 * stamps it with an SDKTouchType and optional data. recycle hands the instance back to that pool,
 * and clear nulls the type after CmdBase's own clearing.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.PoolFactory;
import com.renvivex.sdk.util.pool.Recyclable;

public class CmdTouch extends CmdBase implements Recyclable{

    private SDKTouchType type;

    private static ObjectPool<CmdTouch> pool = PoolFactory.newPool();

    private CmdTouch() {
        super(null);
    }

    public static CmdTouch obtain(SDKTouchType type) {
        // reuse a pooled instance when one is available
        CmdTouch cmdTouch = pool.acquire();
        // A null from acquire falls back to a newly built instance.
        if (cmdTouch == null) {
            cmdTouch = new CmdTouch();
        }
        cmdTouch.setType(type);

        return cmdTouch;
    }

    public SDKTouchType getType() {
        return type;
    }

    /**
     * The type is set first, then the data, on the same instance.
     */
    public static CmdTouch obtain(SDKTouchType type, Object data) {
        CmdTouch cmdTouch = CmdTouch.obtain(type);
        cmdTouch.setData(data);
        return cmdTouch;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    @Override
    public void clear() {
        super.clear();
        type = null;
    }

    public void setType(SDKTouchType type) {
        this.type = type;
    }
}
