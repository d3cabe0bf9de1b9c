package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.libmediacodec.model.AbsPayload;

/**
 * Receives the decoded frames of the remote desktop stream.
 */
public interface PayloadDataListener {
    void onPayload(AbsPayload payload);
}
