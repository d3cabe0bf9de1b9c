/*
 * Reply to a request to start volume monitoring. It adds no fields and only overrides toString to
 * print the inherited result type and failure reason.
 */
package com.renvivex.easiair.protocol.volume;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * 请求开启音量监听的回复
 */
public class VolumeMonitorResponse extends BaseResponse {
    @Override
    public String toString() {
        // The failure reason is printed inside quotes, so a null reason appears as 'null'.
        return "VolumeMonitorResponse{" +
                "resultType=" + getResultType() +
                ", failReason='" + getFailReason() + '\'' +
                '}';
    }
}
