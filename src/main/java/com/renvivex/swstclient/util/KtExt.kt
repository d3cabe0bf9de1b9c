/*
 * Returns true when this function's commandType is in AppConfig's unActiveIds; an empty list gives
 * false.
 */
package com.renvivex.swstclient.util

import com.renvivex.swstclient.AppConfig
import com.renvivex.swstclient.model.FunctionInfo

fun FunctionInfo.allowForUnActive(): Boolean {
    val ids = AppConfig.getInstance().unActiveIds
    return (ids.any { it == this.commandType })
}
