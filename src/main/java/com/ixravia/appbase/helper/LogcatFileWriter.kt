/*
 * Rolling log files in one folder. write picks the current file, opens a new numbered file when
 * this line would overflow the current one, appends the line, then deletes the oldest files while
 * the folder is too large. getLogFile joins every file, oldest first, into one export. Both are
 * synchronized, so lines and rollovers from different threads do not interleave.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log lines into rolling files in one folder: a file that reaches maxFileSize is closed and
 * a new one started, and the oldest files are deleted while the folder is over maxFolderSize.
 */
class LogcatFileWriter private constructor(
    val folder: File,
    val maxFileSize: Long,
    val maxFolderSize: Long,
) {

    class LogcatBuilder {
        /**
         * Defaults are 1 shl 20 = 1,048,576 bytes per file and ten times that for the folder.
         */
        private var maxFileSize: Long = 1L shl 20
        private var maxFolderSize: Long = 10L shl 20

        fun setMaxFileSize(bytes: Long) = apply { maxFileSize = bytes }

        fun setMaxFolderSize(bytes: Long) = apply { maxFolderSize = bytes }

        fun build(context: Context) = LogcatFileWriter(File(context.filesDir, "logcat"), maxFileSize, maxFolderSize)
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private var currentFile: File? = null

    init {
        folder.mkdirs()
    }

    @Synchronized
    fun write(priority: Int, tag: String, message: String, throwable: Throwable? = null) {
        // WARN maps to W, and any priority that is not recognised shows as E.
        val level = when (priority) { Log.DEBUG -> "D"; Log.INFO -> "I"; Log.WARN -> "W"; else -> "E" }
        val line = "${dateFormat.format(Date())} $level/$tag: $message" +
            (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "") + "\n"

        // The writer uses the file it used last, else the newest file on disk, else creates
        // log_1.txt.
        var file = currentFile ?: logFiles().lastOrNull() ?: newFile()
        // Rolls over only when the file is not empty, so a line longer than the limit still goes
        // into an empty file. At the 1,048,576 limit, a file of 1,048,500 bytes plus an
        // 80-character line starts a new file.
        if (file.length() > 0 && file.length() + line.length > maxFileSize) {
            file = newFile()
        }
        currentFile = file
        file.appendText(line)
        trimFolder()
    }

    /**
     * All log files, oldest first, joined into one file that can be shared.
     */
    @Synchronized
    fun getLogFile(): LogcatResult = try {
        // The export sits beside the log folder and is emptied first, so each call rewrites it
        // from the start.
        val export = File(folder.parentFile, "logcat.txt")
        export.writeText("")
        logFiles().forEach { export.appendBytes(it.readBytes()) }
        LogcatResult.Success(export)
    } catch (e: Exception) {
        LogcatResult.Failure(e)
    }

    /**
     * Sorted by the number in the name, not by text, so log_10 comes after log_9.
     */
    fun logFiles(): List<File> =
        (folder.listFiles { f -> f.name.startsWith("log_") } ?: emptyArray()).sortedBy { it.name.removePrefix("log_").removeSuffix(".txt").toLong() }

    private fun newFile(): File {
        // The next number is one past the newest, so log_6.txt is followed by log_7.txt.
        val next = (logFiles().lastOrNull()?.name?.removePrefix("log_")?.removeSuffix(".txt")?.toLong() ?: 0L) + 1
        return File(folder, "log_$next.txt").also { it.createNewFile() }
    }

    private fun trimFolder() {
        val files = logFiles().toMutableList()
        // At least the newest file is always kept, even if it alone is larger than maxFolderSize.
        while (files.size > 1 && files.sumOf { it.length() } > maxFolderSize) {
            files.removeAt(0).delete()
        }
    }
}
