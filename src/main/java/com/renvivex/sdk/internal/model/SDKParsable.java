package com.renvivex.sdk.internal.model;

/**
 * SDK json对象标记接口
 */
public interface SDKParsable {
}
