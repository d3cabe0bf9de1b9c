/*
 * Service contract for a pool of encoded frames: offer puts a frame in, take gets one out, and
 * clear empties the pool.
 */
package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IPayloadDataPool extends IServiceInterface {
    void offer(EncodedFrame encodedFrame);
    EncodedFrame take();
    void clear();
}
