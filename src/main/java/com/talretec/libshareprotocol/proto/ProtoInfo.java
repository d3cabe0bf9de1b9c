package com.talretec.libshareprotocol.proto;

/**
 * Proto 信息
 *
 */
public final class ProtoInfo {

}
