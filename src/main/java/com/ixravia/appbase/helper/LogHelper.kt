/*
 * One shared logger that writes each line to Android's log under its tag and, when a file writer
 * is set, to that writer as well. The top-level functions log through it with the default tag
 * "LogHelper".
 */
package com.ixravia.appbase.helper

import android.util.Log

/**
 * The application's log: every line goes to android.util.Log and, once setup has run, to the
 * rolling log files of the LogcatFileWriter.
 */
class LogHelper private constructor() {

    companion object {
        private val instance = LogHelper()

        @JvmStatic
        fun getInstance(): LogHelper = instance
    }

    private var appName: String = "App"
    private var logcatFileWriter: LogcatFileWriter? = null

    /**
     * Can be called again to change the name or the writer. Passing null stops output to files.
     */
    fun setup(appName: String, logcatFileWriter: LogcatFileWriter?) {
        this.appName = appName
        this.logcatFileWriter = logcatFileWriter
    }

    fun getLogCat(): LogcatFileWriter? = logcatFileWriter

    fun debug(tag: String, message: String?) = write(Log.DEBUG, tag, message, null)

    fun info(tag: String, message: String?) = write(Log.INFO, tag, message, null)

    fun error(tag: String, message: String?, throwable: Throwable? = null) = write(Log.ERROR, tag, message, throwable)

    private fun write(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        // A null message is logged as empty text.
        val text = message ?: ""
        // Any priority other than DEBUG or INFO goes to Log.e, which error depends on.
        when (priority) {
            Log.DEBUG -> Log.d(tag, text, throwable)
            Log.INFO -> Log.i(tag, text, throwable)
            else -> Log.e(tag, text, throwable)
        }
        // File lines get a combined tag such as "App/LogHelper" until setup sets another app name.
        logcatFileWriter?.write(priority, "$appName/$tag", text, throwable)
    }
}

fun logDebug(message: String, tag: String = "LogHelper") = LogHelper.getInstance().debug(tag, message)

fun logInfo(message: String, tag: String = "LogHelper") = LogHelper.getInstance().info(tag, message)

fun logError(message: String, tag: String = "LogHelper", throwable: Throwable? = null) = LogHelper.getInstance().error(tag, message, throwable)
