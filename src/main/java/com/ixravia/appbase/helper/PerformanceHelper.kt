/*
 * Measures elapsed time with millisecond wall-clock timestamps for a start, a stop and any number
 * of named checkpoints. The expected order is starTime, optional addInterval calls, then stopTime
 * before reading results; clearSession resets all of them for reuse. The report converts each
 * value to a chosen TimeUnit, and interval values are absolute timestamps rather than offsets from
 * the start.
 */
package com.ixravia.appbase.helper

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class PerformanceHelper {

    private var startTime: Long = 0
    private var stopTime: Long = 0
    /**
     * Insertion order keeps the report chronological, and reusing a tag overwrites its time but
     * keeps its original position.
     */
    private val mIntervalsMap = LinkedHashMap<String, Long>()

    fun starTime() {
        startTime = System.currentTimeMillis()
    }

    fun stopTime() {
        stopTime = System.currentTimeMillis()
    }

    /**
     * Untagged calls are numbered from the current entry count, so two untagged calls on an empty
     * map give "Interval 0" and "Interval 1".
     */
    fun addInterval(intervalTag: String = "Interval ${mIntervalsMap.size}") {
        mIntervalsMap.put(intervalTag, System.currentTimeMillis())
    }

    fun clearSession() {
        startTime = 0
        stopTime = 0

        mIntervalsMap.clear()
    }

    fun getElapsedTime(timeUnit: TimeUnit): Long {
        // If stopTime has not run since the last reset, stopTime is still 0 and the difference
        // comes out negative.
        return convertTime(stopTime - startTime, timeUnit)
    }

    fun getFullTimeReport(timeUnit: TimeUnit): String {

        val report = StringBuilder()

        report.append("Elapsed Time: ${getElapsedTime(timeUnit)} \n")
        report.append("Start Time: ${convertTime(startTime, timeUnit)} \n")

        for (interval: Map.Entry<String, Long> in mIntervalsMap.entries) {
            report.append("${interval.key}: ${convertTime(interval.value, timeUnit)} \n")
        }
        report.append("Stop time: ${convertTime(stopTime, timeUnit)} \n")

        return report.toString()
    }

    fun convertTime(time: Long, timeUnit: TimeUnit): Long {
        // Input is always treated as milliseconds; MILLISECONDS falls through to else unchanged,
        // and coarser units truncate, so 1999 ms in SECONDS gives 1.
        return when (timeUnit) {
            TimeUnit.DAYS ->
                TimeUnit.MILLISECONDS.toDays(time)
            TimeUnit.HOURS ->
                TimeUnit.MILLISECONDS.toHours(time)
            TimeUnit.MICROSECONDS ->
                TimeUnit.MILLISECONDS.toMicros(time)
            TimeUnit.MINUTES ->
                TimeUnit.MILLISECONDS.toMinutes(time)
            TimeUnit.NANOSECONDS ->
                TimeUnit.MILLISECONDS.toNanos(time)
            TimeUnit.SECONDS ->
                TimeUnit.MILLISECONDS.toSeconds(time)
            else -> time
        }
    }
}
