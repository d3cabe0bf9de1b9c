/*
 * Has no fields or methods; an instance is an SDKParsable carrying no value.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespVoidResult implements SDKParsable
{
    /**
     * 占位类/空实现，起表示意义（实现 SDKParsable 接口）
     */
}
