package com.ixravia.appbase.extension

import java.time.Duration
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Time difference between dates, based on the timeUnit given.
 */
fun Date.timeDifference(otherDate: Date, timeUnit: TimeUnit): Long {
  // Rejecting negative times keeps the millisecond difference within Long, so distantFuture
  // against Date(0) still converts.
  if (otherDate.time < 0 || this.time < 0) {
    throw IllegalArgumentException("Date is too far in the past, this will cause Arithmetic Overflow, please use Date(0) to represent a distant past date")
  }

  val duration = Duration.between(otherDate.toInstant(), this.toInstant())
  // The result is positive when this is after otherDate. The conversion truncates, so 90,000 ms in
  // MINUTES gives 1.
  return timeUnit.convert(duration.toMillis(), TimeUnit.MILLISECONDS)
}

/**
 * Returns Date(0), used to represent a distant past date
 */
val Date.distantPast: Date
  get() = Date(0)

/**
 * Returns the maximum Date value possible
 */
val Date.distantFuture: Date
  get() = Date(Long.MAX_VALUE)
