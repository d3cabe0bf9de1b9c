/*
 * Singleton that forwards each call to one IShellExecutor: the one passed to setCurrentExecutor,
 * or a default chosen from Reporter's config.
 */
package com.obvenia.logreporter.executor

import com.obvenia.logreporter.Reporter
import com.obvenia.logreporter.model.CommandResult

class ShellExecutors private constructor() : IShellExecutor {

    companion object {

        val NORMAL_EXECUTOR = NormalShellExecutor()

        val OPEN_SDK_EXECUTOR = OpenSdkShellExecutor()

        val sInstance = ShellExecutors()
    }

    /**
     * Stays null until setCurrentExecutor is called, because ensureExecutor never stores its
     * choice.
     */
    private var mExecutor: IShellExecutor? = null

    private fun ensureExecutor(): IShellExecutor {
        // Without an explicit executor, the choice is made again on every call: mEnableSystemInfo
        // true picks the SDK executor, and false picks the ShellUtil one.
        return mExecutor ?: if (Reporter.config().mEnableSystemInfo) {
            OPEN_SDK_EXECUTOR
        } else {
            NORMAL_EXECUTOR
        }
    }

    override fun exec(cmd: String): Boolean {
        return ensureExecutor().exec(cmd)
    }

    override fun execForResult(cmd: String): CommandResult? {
        return ensureExecutor().execForResult(cmd)
    }

    fun setCurrentExecutor(executor: IShellExecutor) {
        mExecutor = executor
    }

}
