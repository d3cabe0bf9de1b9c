/*
 * Pooled command tagging a payload with an SDKSystemType. obtain reuses an instance from one
 * shared static pool, clear wipes the base state and then the type, and recycle returns the
 * instance to that pool.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.Recyclable;
import com.renvivex.sdk.util.pool.PoolFactory;

public class CmdSystem extends CmdBase implements Recyclable {

    private static ObjectPool<CmdSystem> pool = PoolFactory.newPool();
    private SDKSystemType type;

    private CmdSystem() {
        super(null);
    }

    public static CmdSystem obtain(SDKSystemType type) {
        CmdSystem cmd = pool.acquire();
        // A null from acquire means the pool had nothing to hand out, so a fresh instance is
        // built.
        if (cmd == null) {
            cmd = new CmdSystem();
        }

        cmd.type = type;
        return cmd;
    }

    public static CmdSystem obtain(SDKSystemType type, Object data) {
        CmdSystem cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        type = null;
    }

    public SDKSystemType getType() {
        return type;
    }

    @Override
    public void recycle() {
        // After this call, obtain may hand the same object out again.
        pool.recycle(this);
    }

    public void setType(SDKSystemType type) {
        this.type = type;
    }

}
