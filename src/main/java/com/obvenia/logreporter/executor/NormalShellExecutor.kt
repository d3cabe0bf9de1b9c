/*
 * Runs shell commands through ShellUtil, treating only a result code of 0 as success.
 */
package com.obvenia.logreporter.executor

import android.util.Log
import com.obvenia.logreporter.model.CommandResult
import com.obvenia.logreporter.utils.ShellUtil

class NormalShellExecutor : IShellExecutor {

    override fun exec(cmd: String): Boolean {
        val res = ShellUtil.execCommand(cmd, false)
        if (res.result == 0) {
            return true
        } else {
            // Any nonzero code is a failure, so the response message is logged under the AdbUtils
            // tag and false is returned.
            Log.e("AdbUtils", "exec shell command [$cmd] failed: ${res.responseMsg}")
        }
        return false
    }

    override fun execForResult(cmd: String): CommandResult? {
        return ShellUtil.execCommand(cmd, false)
    }

}
