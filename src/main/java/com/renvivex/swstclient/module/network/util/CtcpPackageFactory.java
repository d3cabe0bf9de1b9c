/*
 * Builds CtcpPackage instances whose header fields are fixed. Only index, size, render and sender
 * values vary per call.
 */
package com.renvivex.swstclient.module.network.util;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;

/**
 * CtcpPackage 创建工厂类
 */
public final class CtcpPackageFactory {

    private CtcpPackageFactory() {
    }

    public static CtcpPackage createPackage(int index, int packageSize, int renderTp, long senderOC) {
        CtcpPackage ctcpPackage = new CtcpPackage();
        ctcpPackage.setVersion(1);
        ctcpPackage.setPadding(false);
        ctcpPackage.setFmt(0);
        ctcpPackage.setPayloadType(1);
        // Every package gets version 1, no padding, fmt 0, payload type 1 and length 23, whatever
        // the caller passes.
        ctcpPackage.setLength(23);
        ctcpPackage.setIndex(index);
        ctcpPackage.setPackageSize(packageSize);
        ctcpPackage.setRenderTp(renderTp);
        ctcpPackage.setSenderOC(senderOC);
        return ctcpPackage;
    }

}
