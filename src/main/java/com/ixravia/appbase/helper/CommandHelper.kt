/*
 * Runs a command line through Runtime.exec, gathers its standard output on the calling thread and
 * its standard error on a helper thread, and logs both under the ADB_COMMAND tag. The call blocks
 * until the process closes both streams.
 */
package com.ixravia.appbase.helper

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.concurrent.thread

object CommandHelper {

    @Throws(IOException::class)
    fun runShellCommand(command: String) {
        // exec(String) splits the text on whitespace and runs no shell, so pipes or quotes are
        // passed on as plain arguments.
        val process: Process = Runtime.getRuntime().exec(command)

        val textRead = StringBuilder()

        val stdInput = BufferedReader(InputStreamReader(process.inputStream))

        val errorRead = StringBuilder()
        val stdError = BufferedReader(InputStreamReader(process.errorStream))

        // Stderr is read on its own thread while stdout is read here, so a full stderr pipe
        // cannot block the command.
        val errorThread = thread {
            var errorLine: String? = stdError.readLine()
            while (errorLine != null) {
                errorRead.append(errorLine + "\n")
                errorLine = stdError.readLine()
            }
        }

        var line: String? = stdInput.readLine()
        while (line != null) {
            textRead.append(line + "\n")
            line = stdInput.readLine()
        }
        // Waits for the reader thread so errorRead is complete before it is checked.
        errorThread.join()

        if (errorRead.toString().isNotEmpty()) {
            logInfo("command : $command $textRead error $errorRead", "ADB_COMMAND")
        } else {
            logInfo("command : $command $textRead", "ADB_COMMAND")
        }
    }
}
