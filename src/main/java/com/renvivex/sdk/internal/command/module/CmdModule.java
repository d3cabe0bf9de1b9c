/*
 * Pooled command that pairs a module action type with an optional data payload held by CmdBase.
 * Callers get instances from obtain, which reuses a pooled object when one is available, and hand
 * them back with recycle. clear resets the base state and then the type.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.Recyclable;
import com.renvivex.sdk.util.pool.PoolFactory;

public class CmdModule extends CmdBase implements Recyclable {

    /**
     * A single static pool is shared by every CmdModule in the process, so a recycled instance may
     * be handed to any later obtain caller and must not be used after recycle.
     */
    private static ObjectPool<CmdModule> pool = PoolFactory.newPool();

    private SDKModuleType type;

    private CmdModule() {
        super(null);
    }

    /**
     * If acquire returns null, a new instance is built; either way the type is overwritten, so a
     * reused object never keeps its old type.
     */
    public static CmdModule obtain(SDKModuleType type) {
        CmdModule cmd = pool.acquire();
        if (cmd == null) {
            cmd = new CmdModule();
        }
        cmd.setType(type);
        return cmd;
    }

    /**
     * Obtains via the one-argument form and then sets data, so both overloads share the same
     * pooling path.
     */
    public static CmdModule obtain(SDKModuleType type, Object data) {
        CmdModule cmd = CmdModule.obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        // Calls super first so CmdBase resets its own state before type is nulled.
        super.clear();
        type = null;
    }

    public SDKModuleType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKModuleType type) {
        this.type = type;
    }
}
