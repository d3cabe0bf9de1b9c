package com.obvenia.logreporter.executor

import android.util.Log
import com.obvenia.logreporter.model.CommandResult
import com.renvivex.sdk.Q_2

class OpenSdkShellExecutor : IShellExecutor {

    override fun exec(cmd: String): Boolean {
        val res = Q_2.c_3.o0(cmd)
        if (res != null && res.result == 0) {
            return true
        } else {
            Log.e("AdbUtils", "exec shell command [$cmd] failed: ${res?.message}")
        }
        return false
    }

    override fun execForResult(cmd: String): CommandResult? {
        val res = Q_2.c_3.o0(cmd)
        if (res != null) {
            return CommandResult().apply {
                if (res.result == 0) {
                    result = 0
                    responseMsg = res.message
                } else {
                    result = -1
                    responseMsg = res.message
                }
            }
        }
        return CommandResult(-1, "execute shell failed")
    }

}
