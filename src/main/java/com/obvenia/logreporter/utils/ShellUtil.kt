/*
 * Runs commands by starting an su or sh process, writing each command as a line to its stdin and
 * then exit. Stdout is read on the caller's thread and stderr on a second thread, each until it
 * closes. The exit code comes back with the collected text in a CommandResult. Every overload
 * funnels into the Array version, and hasRootPermission uses it through su to test whether an echo
 * exits with 0. No state is kept between calls.
 */
package com.obvenia.logreporter.utils

import com.obvenia.logreporter.model.CommandResult
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader

object ShellUtil {

    const val COMMAND_SU = "su"
    const val COMMAND_SH = "sh"
    const val COMMAND_EXIT = "exit\n"
    const val COMMAND_LINE_END = "\n"

    fun execCommand(command: String, isRoot: Boolean): CommandResult {
        return execCommand(arrayOf(command), isRoot, true)
    }

    /**
     * check whether has root Permission
     */
    fun hasRootPermission(): Boolean {
        // A failure to start su or a nonzero exit both count as no root; output is not collected.
        val result = execCommand("echo root", true, false)
        return result.result == 0
    }

    fun execCommand(command: String, isRoot: Boolean, isNeedResultMsg: Boolean): CommandResult {
        return execCommand(arrayOf(command), isRoot, isNeedResultMsg)
    }

    fun execCommand(commands: List<String>, isRoot: Boolean, isNeedResultMsg: Boolean): CommandResult {
        return execCommand(commands.toTypedArray(), isRoot, isNeedResultMsg)
    }

    fun execCommand(commands: Array<String>, isRoot: Boolean, isNeedResultMsg: Boolean): CommandResult {
        // The result stays -1 when the list is empty or any exception occurs before waitFor
        // returns.
        var result = -1

        if (commands.isEmpty()) {
            return CommandResult(result, "empty command")
        }

        var process: Process? = null
        var successResult: BufferedReader? = null
        var errorResult: BufferedReader? = null
        var successMsg: StringBuilder? = null
        var errorMsg: StringBuilder? = null

        var os: DataOutputStream? = null
        try {
            process = Runtime.getRuntime().exec(if (isRoot) COMMAND_SU else COMMAND_SH)
            os = DataOutputStream(process.outputStream)
            for (command in commands) {
                os.write(command.toByteArray())
                os.writeBytes(COMMAND_LINE_END)
                os.flush()
            }
            // Writing exit after the commands makes the shell end once they finish, so the reads
            // below reach end of stream.
            os.writeBytes(COMMAND_EXIT)
            os.flush()
            // get command result
            if (isNeedResultMsg) {
                // When isNeedResultMsg is false the builders stay null, and lines are still read
                // and dropped, which keeps draining the pipes.
                successMsg = StringBuilder()
                errorMsg = StringBuilder()
            }
            val successReader = BufferedReader(InputStreamReader(process.inputStream))
            val errorReader = BufferedReader(InputStreamReader(process.errorStream))
            successResult = successReader
            errorResult = errorReader
            // Stderr is drained on its own thread so that neither pipe fills and stalls the shell
            // while the other one is being read.
            val errorThread = Thread {
                try {
                    // readLine strips line ends, so the collected lines are joined back to back
                    // with no separator.
                    while (errorReader.readLine()?.also { errorMsg?.append(it) } != null) {
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            errorThread.start()
            while (successReader.readLine()?.also { successMsg?.append(it) } != null) {
            }
            // join waits for the stderr thread to finish before errorMsg is used.
            errorThread.join()
            result = process.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                errorResult?.close()
                successResult?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
        // Exit 0 returns the stdout text and any other code the stderr text; either is null when
        // messages were not requested.
        return CommandResult(result, if (result == 0) successMsg?.toString() else errorMsg?.toString())
    }
}
