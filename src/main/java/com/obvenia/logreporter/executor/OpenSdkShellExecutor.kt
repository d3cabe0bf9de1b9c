/*
 * Runs shell commands through the SDK system helper and turns its replies into a success flag or a
 * CommandResult.
 */
package com.obvenia.logreporter.executor

import android.util.Log
import com.obvenia.logreporter.model.CommandResult
import com.renvivex.sdk.SDKSystemHelper

class OpenSdkShellExecutor : IShellExecutor {

    override fun exec(cmd: String): Boolean {
        val res = SDKSystemHelper.INSTANCE.runShellCommand(cmd)
        // A null reply counts as failure just like a nonzero result.
        if (res != null && res.result == 0) {
            return true
        } else {
            Log.e("AdbUtils", "exec shell command [$cmd] failed: ${res?.message}")
        }
        return false
    }

    override fun execForResult(cmd: String): CommandResult? {
        val res = SDKSystemHelper.INSTANCE.runShellCommand(cmd)
        if (res != null) {
            return CommandResult().apply {
                // Every nonzero SDK code collapses to -1, so callers only ever see 0 or -1; the
                // message is kept either way.
                if (res.result == 0) {
                    result = 0
                    responseMsg = res.message
                } else {
                    result = -1
                    responseMsg = res.message
                }
            }
        }
        // A null reply becomes -1 with a fixed message, so this method never returns null.
        return CommandResult(-1, "execute shell failed")
    }

}
