/*
 * Pooled command that pairs a PC remote action type with an optional data payload held by CmdBase.
 * Instances come from obtain, which reuses a pooled object when possible, and go back through
 * recycle. clear resets the base state first and then the type.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.Recyclable;
import com.renvivex.sdk.util.pool.PoolFactory;

public class CmdPcRemote extends CmdBase implements Recyclable {

    /**
     * One static pool is shared by every CmdPcRemote, so after recycle the same object may be
     * handed out again and the old reference must not be used.
     */
    private static ObjectPool<CmdPcRemote> pool = PoolFactory.newPool();

    private SDKPcRemoteType type;

    private CmdPcRemote() {
        super(null);
    }

    /**
     * Builds a fresh instance when acquire returns null, then always sets the type, so a reused
     * object never keeps its previous type.
     */
    public static CmdPcRemote obtain(SDKPcRemoteType type) {
        CmdPcRemote cmd = pool.acquire();
        if (cmd == null) {
            cmd = new CmdPcRemote();
        }
        cmd.setType(type);
        return cmd;
    }

    /**
     * Reuses the one-argument path and then attaches data.
     */
    public static CmdPcRemote obtain(SDKPcRemoteType type, Object data) {
        CmdPcRemote cmd = CmdPcRemote.obtain(type);
        cmd.setData(data);
        return cmd;
    }

    @Override
    public void clear() {
        super.clear();
        type = null;
    }

    public SDKPcRemoteType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKPcRemoteType type) {
        this.type = type;
    }
}
