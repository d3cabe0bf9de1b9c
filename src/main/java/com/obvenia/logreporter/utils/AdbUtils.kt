/*
 * Runs shell commands given as one string through SDKSystemHelper.INSTANCE.runShellCommand, either
 * reduced to a success flag or returned as the raw SDKShellResult. Argument arrays go through
 * Runtime.exec instead, followed by a bounded wait on API 26 and later. The methods share no state
 * and need no call order.
 */
package com.obvenia.logreporter.utils

import android.os.Build
import android.util.Log
import com.renvivex.sdk.SDKSystemHelper
import com.renvivex.sdk.model.SDKShellResult
import java.io.IOException
import java.util.concurrent.TimeUnit

object AdbUtils {
    const val TAG = "AdbUtils"
    /**
     * 使用SDK提供的接口执行ADB命令
     * @param cmd adb命令
     * @return 命令执行是否成功
     */
    @JvmStatic
    @Throws(InterruptedException::class, IOException::class)
    fun exec(cmd: String): Boolean {
        val result = SDKSystemHelper.INSTANCE.runShellCommand(cmd) // 调用SDK方法
        // A null result and any nonzero result code both count as failure; only code 0 returns
        // true.
        if (result != null && result.result == 0) { // 执行结果为null时，此处先进行判null处理。
            return true
        } else {
            // With a null result, the message part prints as the text null.
            Log.e(TAG, "exec shell command [$cmd] failed: ${result?.message}")
            return false
        }
    }

    /**
     * 使用系统接口执行adb命令
     * @param cmd String 需要执行的adb命令数组
     */
    @JvmStatic
    @Throws(InterruptedException::class, IOException::class)
    fun execByUser(cmd: Array<String>) {
        // In the array form each element is passed as one argument, with no shell splitting the
        // line.
        val process = Runtime.getRuntime().exec(cmd)
        // 命令执行的超时时间为20秒（对Android O以下版本无效）
        waitFor(process)
    }

    /**
     * 使用SDK提供的接口执行ADB命令
     * @return 命令执行的结果
     */
    @JvmStatic
    @Throws(InterruptedException::class, IOException::class)
    fun execForResult(cmd: String): SDKShellResult? {
        return SDKSystemHelper.INSTANCE.runShellCommand(cmd)
    }

    @Throws(InterruptedException::class)
    private fun waitFor(process: Process) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns after at most 20000 ms whether or not the process has ended, and a process
            // still running then is left running.
            process.waitFor(20000, TimeUnit.MILLISECONDS)
        } else {
            process.waitFor()
        }
    }
}
