package com.obvenia.logreporter.executor

import com.obvenia.logreporter.model.CommandResult

/**
 * 执行 shell 命令
 */
interface IShellExecutor {
    /** 执行命令，返回是否成功 */
    fun exec(cmd: String): Boolean

    /** 执行命令并返回结果 */
    fun execForResult(cmd: String): CommandResult?
}
