/*
 * Pooled source command: obtain reuses an instance from a shared static pool or creates one, then
 * sets its type and optional data, and recycle hands it back for reuse.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.PoolFactory;
import com.renvivex.sdk.util.pool.Recyclable;

public class CmdSource extends CmdBase implements Recyclable {
    private static ObjectPool<CmdSource> pool = PoolFactory.newPool();
    private SDKSourceType type;

    private CmdSource() {
        super(null);
    }

    /**
     * A null from acquire means no pooled instance is free, so a new one is built.
     */
    public static CmdSource obtain(SDKSourceType type) {
        CmdSource cmd = pool.acquire();
        if (cmd == null) {
            cmd = new CmdSource();
        }
        cmd.type = type;
        return cmd;
    }

    public static CmdSource obtain(SDKSourceType type, Object data) {
        CmdSource cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        type = null;
    }

    public SDKSourceType getType() {
        return type;
    }

    /**
     * After this call the caller must stop using the instance, since a later obtain may hand it
     * out again.
     */
    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKSourceType type) {
        this.type = type;
    }
}
