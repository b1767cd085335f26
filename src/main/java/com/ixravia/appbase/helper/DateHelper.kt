/*
 * Parses and formats dates, shifts them by days or months, reads single calendar fields, compares
 * dates and builds relative-time text in Portuguese. Most methods build a fresh Calendar or
 * formatter per call in the default time zone. formatDate(date) instead reuses one lazily created
 * formatter with the default pattern and the locale that is current at first use.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateHelper {
    /**
     * Pattern with milliseconds and an RFC 822 zone offset such as +0100.
     */
    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    val defaultDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
    }

    private val SECOND_MILLIS = 1000L
    private val MINUTE_MILLIS = 60 * SECOND_MILLIS
    private val HOUR_MILLIS = 60 * MINUTE_MILLIS
    private val DAY_MILLIS = 24 * HOUR_MILLIS
    private val WEEK_MILLIS = 7 * DAY_MILLIS
    /**
     * These are fixed lengths, not calendar ones: a month is 4 weeks (28 days) and a year is 12 of
     * those (336 days). getRelativeTimeSpanString counts with them.
     */
    private val MONTH_MILLIS = 4 * WEEK_MILLIS
    private val YEAR_MILLIS = 12 * MONTH_MILLIS

    /**
     * Recomputed from the current time on each read.
     */
    val currentDateWithoutTime: Date
        get() = getDateWithoutTime(Date())

    @JvmOverloads
    @Throws(ParseException::class)
    fun parseDate(dateStr: String, format: String = DEFAULT_DATE_FORMAT, locale: Locale = Locale.getDefault()): Date {
        val sdf = SimpleDateFormat(format, locale)
        // Throws ParseException when the start of dateStr doesn't match; text after a matching
        // prefix is ignored.
        return sdf.parse(dateStr)
    }

    fun formatDate(date: Date, format: String): String {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        return formatter.format(date)
    }

    fun formatDate(date: Date): String {
        return defaultDateFormat.format(date)
    }

    fun getDateChangedByDays(baseDate: Date, daysToAdd: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = baseDate
        // Adding to DAY_OF_YEAR carries over month and year ends, and a negative daysToAdd moves
        // backward across them too.
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd)
        return calendar.time
    }

    fun getDateChangedByMonths(baseDate: Date, monthsToAdd: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = baseDate
        // Calendar.add keeps the day of month when it can and otherwise clamps it to the target
        // month's last day, so a 31st shifted by one month into a 30-day month lands on the 30th.
        calendar.add(Calendar.MONTH, monthsToAdd)
        return calendar.time
    }

    fun getDateLocaleString(context: Context, date: Date): String {
        return DateFormat.getDateFormat(context).format(date)
    }

    fun getLongDateLocaleString(context: Context, date: Date): String {
        return DateFormat.getLongDateFormat(context).format(date)
    }

    fun getLongDateLocaleString(date: Date?, locale: Locale): String {
        // Uses java.text.DateFormat.LONG in the given locale, independent of the device settings.
        return SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG, locale).format(date)
    }

    fun getTimeString(context: Context, date: Date?): String {
        return DateFormat.getTimeFormat(context).format(date)
    }

    /**
     * Get a Date without Time
     *
     * @param date The Date
     * @return The date without Time
     */
    fun getDateWithoutTime(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Rebuilding from year, month and day alone yields midnight in the default time zone, with
        // hours, minutes, seconds and milliseconds all zero.
        return GregorianCalendar(year, month, day).time
    }

    /**
     * Get Year from Date
     *
     * @param date The Date
     * @return The Year
     */
    fun getYear(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.YEAR)
    }

    /**
     * Get Day of Month from Date
     *
     * @param date The Date
     * @return The Day of Month
     */
    fun getDayOfMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Get Day of Year from Date
     *
     * @param date The Date
     * @return The Day of Year
     */
    fun getDayOfYear(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Get Day of Week from Date
     *
     * @param date The Date
     * @return The Day of Week
     */
    fun getDayOfWeek(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar numbers weekdays from Sunday = 1 to Saturday = 7.
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * Get Month from Date
     *
     * @param date The Date
     * @return The Month number
     */
    fun getMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Zero-based: January is 0 and December is 11.
        return calendar.get(Calendar.MONTH)
    }

    /**
     * Get Month Name from Date
     *
     * @param date The Date
     * @return The Month name
     */
    fun getShortMonthName(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
    }

    /**
     * Get Month Name from Date
     *
     * @param date The Date
     * @return The Month name
     */
    fun getLongMonthName(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
    }

    fun areEquals(context: Context, date1: Date, date2: Date): Boolean {
        // Two dates match when their long, locale-formatted texts match ignoring case, so the time
        // of day plays no part.
        return getLongDateLocaleString(context, date1).equals(getLongDateLocaleString(context, date2), true)
    }

    fun areEquals(context: Context, date1: Date, date2: Date, calendarValue: Int): Boolean {
        // Configure calendar
        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2

        // calendarValue is a Calendar field constant, and only that field is compared: with
        // Calendar.MONTH, two dates in the same month of different years are equal.
        return cal1.get(calendarValue) == cal2.get(calendarValue)
    }

    fun isSameMonth(date1: Date, date2: Date): Boolean {
        // Configure calendar
        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
    }

    fun isSameDay(date1: Date, date2: Date): Boolean {
        // Configure calendar
        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2

        // Year is checked along with day of year so the same day number in different years doesn't
        // match.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    fun isBetween(startDate: Date, betweenDate: Date, endDate: Date): Boolean {
        // Both ends are excluded: a date equal to startDate or endDate gives false.
        return betweenDate.after(startDate) && betweenDate.before(endDate)
    }

    fun isBefore(startDate: Date, endDate: Date): Boolean {
        return startDate.before(endDate)
    }

    fun getRelativeTimeSpanString(time: Long): String? {
        var finalString: String? = null

        val now = System.currentTimeMillis()
        // Future times and times of 0 or less give null instead of text.
        if (time > now || time <= 0) {
            return finalString
        }

        // TODO: localize
        val diff = now - time
        // Each band picks a unit and divides by it, truncating. A diff of 90 minutes is under 2
        // hours, so it reads "há 1 hora". A diff of 45 days is at least one 28-day month and under
        // two, so it reads "há 1 mês".
        if (diff < MINUTE_MILLIS) {
            finalString = "agora mesmo"
        } else if (diff < 2 * MINUTE_MILLIS) {
            finalString = "há " + diff / MINUTE_MILLIS + " minuto"
        } else if (diff < HOUR_MILLIS) {
            finalString = "há " + diff / MINUTE_MILLIS + " minutos"
        } else if (diff < 2 * HOUR_MILLIS) {
            finalString = "há " + diff / HOUR_MILLIS + " hora"
        } else if (diff < DAY_MILLIS) {
            finalString = "há " + diff / HOUR_MILLIS + " horas"
        } else if (diff < 2 * DAY_MILLIS) {
            finalString = "há " + diff / DAY_MILLIS + " dia"
        } else if (diff < WEEK_MILLIS) {
            finalString = "há " + diff / DAY_MILLIS + " dias"
        } else if (diff < 2 * WEEK_MILLIS) {
            finalString = "há " + diff / WEEK_MILLIS + " semana"
        } else if (diff < MONTH_MILLIS) {
            finalString = "há " + diff / WEEK_MILLIS + " semanas"
        } else if (diff < 2 * MONTH_MILLIS) {
            finalString = "há " + diff / MONTH_MILLIS + " mês"
        } else if (diff < YEAR_MILLIS) {
            finalString = "há " + diff / MONTH_MILLIS + " meses"
        } else if (diff < 2 * YEAR_MILLIS) {
            finalString = "há " + diff / YEAR_MILLIS + " ano"
        } else {
            // Here the count still divides by 336-day years, so a diff of 700 days gives "há 2
            // anos".
            finalString = "há " + diff / YEAR_MILLIS + " anos"
        }

        return finalString
    }
}
