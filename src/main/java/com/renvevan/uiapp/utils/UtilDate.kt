/*
 * Converts between epoch milliseconds and day-first date strings, and works out day counts and
 * week or month boundaries in the device's default time zone. Two methods keep state in
 * SharePreferencesManager: coutDateStart reads the install date under "date_start_install", and
 * isStreakDay reads and rewrites "day_old". Both parse the stored value as dd/MM/yyyy, the form
 * getDateNow writes. Several methods cut a time down to local midnight by formatting a Calendar as
 * dd/MM/yyyy and parsing it back. The class has no fields, so each call builds its own Calendar
 * and SimpleDateFormat.
 */
package com.renvevan.uiapp.utils

import android.text.TextUtils
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class UtilDate {
    // Number of whole days since the stored install date, 0 on failure
    fun coutDateStart(): Int? {
        // A missing value throws at strDate!!, and the broad catch turns that into a result of 0,
        // not null.
        var result: Int? = 0
        val c = Calendar.getInstance()
        val strDate =
            SharePreferencesManager.getInstance().getValue("date_start_install")
        // SimpleDateFormat here uses the default locale and time zone, so both dates are local
        // midnights.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        try {
            val firstDate: Date? = sdf.parse(strDate!!)
            val currentDay: String = sdf.format(c.time)
            // Formatting today and parsing it back gives local midnight, so both dates have no
            // time part and the difference is in whole days, give or take a daylight-saving hour.
            val date: Date? = sdf.parse(currentDay)
            val duration = date!!.time - firstDate!!.time
            // 86400000 ms is one day, e.g. a difference of 259200000 ms gives 3; rounding absorbs
            // the daylight-saving hour.
            result = Math.round(duration / 86400000.0).toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    // True when the stored day is today; otherwise stores today and returns false
    fun isStreakDay(): Boolean {
        var result = false
        val c = Calendar.getInstance()
        val strDate = SharePreferencesManager.getInstance().getValue("day_old")
        Log.e("strDate", strDate.toString())
        // On the first call nothing is stored yet, so today is saved and the result is false.
        if (TextUtils.isEmpty(strDate)) {
            SharePreferencesManager.getInstance().setValue("day_old", UtilDate().getDateNow())
            result = false
        } else {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            try {
                val firstDate: Date? = sdf.parse(strDate!!)
                val currentDay: String = sdf.format(c.time)
                val date: Date? = sdf.parse(currentDay)
                val duration = date!!.time - firstDate!!.time
                val diff: Int = Math.round(duration / 86400000.0).toInt()
                // A stored date of yesterday gives diff 1, so the result is false and today is
                // stored; a second call on the same day then gets diff 0 and true. A future stored
                // date gives a negative diff and is also replaced.
                if (diff != 0) {
                    result = false
                    SharePreferencesManager.getInstance().setValue("day_old", UtilDate().getDateNow())
                } else {
                    result = true
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                result = true
            }
        }
        return result
    }


    fun getDateNow(): String {
        var result: String = ""
        val c = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        result = sdf.format(c.time)
        return result
    }

    /**
     * Gives the day of the month without a leading zero, e.g. "05" becomes "5" and "15" stays.
     */
    fun getTimeStamp(timeinMillies: Long): String? {
        var result: String? = null
        val df = SimpleDateFormat("dd")
        val dateText = df.format(Date(timeinMillies))
        result =
            if (dateText.subSequence(
                    0,
                    1
                ) == "0"
            ) dateText.subSequence(1, 2)
                .toString() else dateText
        return result
    }

    fun getTimeStamp2(timeinMillies: Long): String {
        var result: String? = null
        val sb = StringBuffer()
        val df = SimpleDateFormat("dd/MM")
        val dateText = df.format(Date(timeinMillies))
        val arr: List<String> = dateText.split("/")
        var day: String = arr[0]
        var month: String = arr[1]
        // Only one leading zero is stripped from each part, so "05/03" becomes "5/3" and "10/03"
        // becomes "10/3".
        day = if (day.subSequence(
                0,
                1
            ) == "0"
        ) day.subSequence(1, day.length)
            .toString() else day
        month = if (month.subSequence(
                0,
                1
            ) == "0"
        ) month.subSequence(1, month.length)
            .toString() else month
        sb.append(day)
            .append("/")
            .append(month)
        result = sb.toString()
        return result
    }

    fun getTimeStamp3(timeinMillies: Long): String {
        var result: String? = null
        val df = SimpleDateFormat("dd/MM")
        // Unlike getTimeStamp2, both parts keep their zero padding.
        val dateText = df.format(Date(timeinMillies))
        result = dateText
        return result
    }

    fun getTimeMonth(timeinMillies: Long): String? {
        var result: String? = null
        val df = SimpleDateFormat("MM/yyyy")
        val dateText = df.format(Date(timeinMillies))
        // Only the month's leading zero is removed, since it is the first character: "03/2024"
        // becomes "3/2024".
        result =
            if (dateText.subSequence(
                    0,
                    1
                ) == "0"
            ) dateText.subSequence(1, dateText.length)
                .toString() else dateText
        return result
    }

    fun convertTime(time: String?): Long {
        val dt = "dd/MM/yyyy"
        var date: Date = Date()
        val sdf = SimpleDateFormat(dt)
        sdf.setTimeZone(TimeZone.getDefault())
        try {
            // An empty string gives today's local midnight. A null time throws at time!!, and that
            // is not caught because only ParseException is handled. An unparseable string leaves
            // date at the current instant.
            date = if (time!!.isEmpty()) sdf.parse(getDateNow()) else sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.getTime()
    }


    fun timeLong(): Long {
        val cal = Calendar.getInstance()
        val currentLocalTime = cal.time
        // Same value as System.currentTimeMillis().
        return currentLocalTime.time
    }

    fun getTimeCurrent(): String {
        val dt = "HH:mm:ss dd/MM/yyyy"
        val sdf = SimpleDateFormat(dt)
        sdf.setTimeZone(TimeZone.getDefault())
        return sdf.format(Date())
    }

    fun convertTime2(time: String?): Long {
        // This pattern uses dashes in the date, so strings from getTimeCurrent, which uses
        // slashes, fail to parse and the current instant is returned.
        val dt = "HH:mm:ss dd-MM-yyyy"
        var date: Date = Date()
        val sdf = SimpleDateFormat(dt)
        sdf.setTimeZone(TimeZone.getDefault())
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.getTime()
    }

    // Current time in seconds
    fun getTimeNow(): Long {
        val date = Date(System.currentTimeMillis())
        val timeStp: Long = date.time / 1000
        return timeStp
    }

    fun getDayOfMonDayFromWeek(): String {
        val ft = "dd/MM/yyyy"
        val df = SimpleDateFormat(ft)
        val cal = Calendar.getInstance()
        cal.setFirstDayOfWeek(Calendar.MONDAY)
        // With Monday as the first day, this moves to Monday of the current week and keeps the
        // time of day. The output has convertTime's day-first form, which DayStreakFragment compares.
        cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        return df.format(cal.time)
    }

    fun convertDateStringToLong(stringUTCDate: String): Long {
        // The pattern is month-first, and the day starts at UTC midnight, not local midnight as in
        // the other methods.
        val dateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        val localDateTime = LocalDate.parse(stringUTCDate, dateTimeFormatter).atStartOfDay()
        return localDateTime.atOffset(ZoneOffset.UTC).toInstant().toEpochMilli()
    }

    // Start of this week's Monday (walking back from today)
    fun getMonDayOfWeek(): Long {
        val cal = Calendar.getInstance()
        // On a Monday the loop does not run, so today is used.
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.add(Calendar.DAY_OF_MONTH, -1)
        }
        val ft = "dd/MM/yyyy"
        val df = SimpleDateFormat(ft)

        var stDate: String? = df.format(cal.time)
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        sdf.setTimeZone(TimeZone.getDefault())
        // Formatting and parsing back drops the time of day, which gives Monday's local midnight.
        var date: Date? = sdf.parse(stDate)
        return date!!.time
    }

    // Day before the next Monday
    private fun getSunDayOfWeek(): Long {
        val cal = Calendar.getInstance()
        // This goes forward to the next Monday, or stays on today if it is Monday, and then steps
        // back one day.
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        cal.add(Calendar.DAY_OF_MONTH, -1)
        val ft = "dd/MM/yyyy"
        val df = SimpleDateFormat(ft)
        var stDate: String? = df.format(cal.time)
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        sdf.setTimeZone(TimeZone.getDefault())
        var date: Date? = sdf.parse(stDate)
        return date!!.time
    }

    fun getFirstDateOfCurrentMonth(date: Long): Long {
        val cal = Calendar.getInstance()
        cal.setTime(Date(date))
        // The actual minimum is 1 for every month in the Gregorian calendar.
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
        var stDate: String? = SimpleDateFormat("dd/MM/yyyy").format(cal.time)
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        sdf.setTimeZone(TimeZone.getDefault())
        // The round trip through the string removes the input's time of day, which leaves local
        // midnight of the first.
        var d: Date? = sdf.parse(stDate)
        return d!!.time
    }

    fun getNoOfDaysInAMonth(date: Long): Int {
        val cal = Calendar.getInstance()
        cal.setTime(Date(date))
        // For example, a February in a leap year gives 29.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun getNoOfDayEndsInAMonth(date: Long): Long {
        val cal = Calendar.getInstance()
        cal.setTime(Date(date))
        // This keeps the input's time of day, so the result is that moment on the last day, not
        // the end of that day.
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        return cal.getTimeInMillis()
    }
}
