/*
 * Pairs an `SDKConfigureType` with an optional payload, using instances drawn from one static pool
 * shared by all callers. Callers get an instance from `obtain`, which reuses a pooled one or
 * builds a new one, and return it with `recycle`; `clear` resets the type and payload.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.PoolFactory;
import com.renvivex.sdk.util.pool.Recyclable;

/**
 * desc   : 配置
 */
public class CmdConfigure extends CmdBase implements Recyclable {
    private SDKConfigureType type;

    private static ObjectPool<CmdConfigure> pool = PoolFactory.newPool();

    public static CmdConfigure obtain(SDKConfigureType type) {
        CmdConfigure cmd = pool.acquire();
        // A null from `acquire` means the pool had nothing to reuse, so a fresh instance is built
        // instead.
        if (cmd == null) {
            cmd = new CmdConfigure();
        }

        // Set on every call, so a reused instance never keeps an earlier type.
        cmd.type = type;

        return cmd;
    }

    /**
     * Builds on the one-argument `obtain`, then attaches the payload to the same instance.
     */
    public static CmdConfigure obtain(SDKConfigureType type, Object data) {
        CmdConfigure instance = CmdConfigure.obtain(type);
        instance.setData(data);
        return instance;
    }

    /**
     * Private, so outside code gets instances only through `obtain`. The payload starts as null.
     */
    private CmdConfigure() {
        super(null);
    }

    public SDKConfigureType getType() {
        return type;
    }

    public void setType(SDKConfigureType type) {
        this.type = type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    @Override
    public void clear() {
        // Resets the inherited payload first, then this class's type, so a cleared instance holds
        // neither.
        super.clear();
        this.type = null;
    }
}
