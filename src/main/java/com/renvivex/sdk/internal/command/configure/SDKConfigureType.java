package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 配置枚举
 */
public enum SDKConfigureType implements SDKParsable {
    /**
     * Passed to CmdConfigure.obtain; each GET constant has a matching SET constant.
     */
    GET_MACHINE_SN_ALIAS, // 获取仪器SN号的别名
    SET_MACHINE_SN_ALIAS, // 设置仪器SN号的别名
    GET_MACHINE_PN, // 获取产品型号号
    SET_MACHINE_PN, // 设置产品型号
    GET_PRODUCT_MODEL_ALIAS, // 获取产品型号别名
    SET_PRODUCT_MODEL_ALIAS; // 设置产品型号别名
}
