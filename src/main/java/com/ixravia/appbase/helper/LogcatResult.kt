package com.ixravia.appbase.helper

/**
 * Outcome of reading the log files.
 */
sealed class LogcatResult {
    class Success(val data: Any) : LogcatResult()
    class Failure(val throwable: Throwable) : LogcatResult()
}
