/*
 * Builds pooled commands that carry an SDKDeviceType and optional data. obtain takes an instance
 * from the shared static pool, or constructs one when the pool yields null, and then sets the
 * type. recycle hands the instance back, and clear wipes both the base state and the type so that
 * a reused command carries nothing over.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.Recyclable;
import com.renvivex.sdk.util.pool.PoolFactory;

public class CmdDevice extends CmdBase implements Recyclable {

    private static ObjectPool<CmdDevice> pool = PoolFactory.newPool();

    private CmdDevice() {
        super(null);
    }

    private SDKDeviceType type;

    public SDKDeviceType getType() {
        return type;
    }

    public void setType(SDKDeviceType type) {
        this.type = type;
    }

    /**
     * The private constructor leaves the obtain overloads as the only way to get instances outside
     * this class.
     */
    public static CmdDevice obtain(SDKDeviceType type) {
        // Reuse a pooled instance when one is available
        CmdDevice cmd = pool.acquire();
        if (cmd == null) {
            cmd = new CmdDevice();
        }

        cmd.setType(type);
        return cmd;
    }

    public static CmdDevice obtain(SDKDeviceType type, Object data) {
        // The type is set first and the data second, through the base setter, so the returned
        // command holds both values.
        CmdDevice cmd = obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        type = null;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }
}
