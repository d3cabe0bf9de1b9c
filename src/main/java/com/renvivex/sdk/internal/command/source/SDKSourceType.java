/*
 * Names the source-list operations that a pooled source command carries as its type.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKSourceType implements SDKParsable {
    GET_ALL_SOURCE_MODEL_LIST, GET_AVAILABLE_SOURCE_MODEL_LIST, GET_VISIBLE_SOURCE_MODEL_LIST,
    SET_SOURCE_VISIBLE,
}
