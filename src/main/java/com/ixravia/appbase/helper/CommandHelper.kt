package com.ixravia.appbase.helper

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.concurrent.thread

object CommandHelper {

    @Throws(IOException::class)
    fun runShellCommand(command: String) {
        // Runtime.exec(String) splits the command on whitespace and runs it without a shell, so
        // pipes and redirects are passed as plain arguments.
        val p: Process = Runtime.getRuntime().exec(command)

        val textRead = StringBuilder()

        val stdInput = BufferedReader(InputStreamReader(p.inputStream))

        val errorRead = StringBuilder()
        val stdError = BufferedReader(InputStreamReader(p.errorStream))

        // Stderr is read on its own thread while stdout is read here, so a full stderr pipe
        // cannot block the command.
        val errorThread = thread {
            var e: String? = stdError.readLine()
            while (e != null) {
                errorRead.append(e + "\n")
                e = stdError.readLine()
            }
        }

        var s: String? = stdInput.readLine()
        while (s != null) {
            textRead.append(s + "\n")
            s = stdInput.readLine()
        }
        errorThread.join()

        // Both outcomes are logged at info level under the same tag; stderr text is appended only
        // when some was written.
        if (errorRead.toString().isNotEmpty()) {
            logInfo("command : $command $textRead error $errorRead", "ADB_COMMAND")
        } else {
            logInfo("command : $command $textRead", "ADB_COMMAND")
        }
    }
}
