package com.ixravia.appbase.helper

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object CommandHelper {

    @Throws(IOException::class)
    fun runShellCommand(command: String) {
        // Runtime.exec(String) splits the command on whitespace and runs it without a shell, so
        // pipes and redirects are passed as plain arguments.
        val p: Process = Runtime.getRuntime().exec(command)

        val textRead = StringBuilder()

        val stdInput = BufferedReader(InputStreamReader(p.inputStream))

        // Stdout is read to the end before stderr is read at all.
        var s: String? = stdInput.readLine()
        while (s != null) {
            textRead.append(s + "\n")
            s = stdInput.readLine()
        }

        val errorRead = StringBuilder()
        val stdError = BufferedReader(InputStreamReader(p.errorStream))

        s = stdError.readLine()
        while (s != null) {
            errorRead.append(s + "\n")
            s = stdError.readLine()
        }

        // Both outcomes are logged at info level under the same tag; stderr text is appended only
        // when some was written.
        if (errorRead.toString().isNotEmpty()) {
            logInfo("command : $command $textRead error $errorRead", "ADB_COMMAND")
        } else {
            logInfo("command : $command $textRead", "ADB_COMMAND")
        }
    }
}
