/*
 * Checks UtilDate against java.time values computed in the system default zone: day, day/month and
 * month/year labels, the three date text formats it parses, week and month boundaries, days since
 * install and the once-a-day streak check. The ms helpers turn a LocalDate at start of day, or a
 * LocalDateTime, into epoch milliseconds in that zone. The text helper writes a date as
 * dd/MM/yyyy, the form in which the install and streak preferences are stored.
 */
package com.renvevan.uiapp.utils

import com.obnelor.vocabulary.AppTest
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** UtilDate's conversions that the statistics, the profile labels and the day streak rest on. */
class UtilDateTest : AppTest() {
    private val zone = ZoneId.systemDefault()
    private val today = LocalDate.now(zone)
    private fun ms(d: LocalDate) = d.atStartOfDay(zone).toInstant().toEpochMilli()
    private fun ms(t: LocalDateTime) = t.atZone(zone).toInstant().toEpochMilli()
    private fun text(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    @Test
    fun labelsDropLeadingZeros() {
        val u = UtilDate()
        // Day 5 and month 9 have one digit each, so the labels read "5" and "5/9" unpadded, while
        // getTimeStamp3 pads to "05/09". The 23:30 time shows the labels follow the local date,
        // not the hour.
        val early = ms(LocalDateTime.of(2026, 9, 5, 23, 30))
        val late = ms(LocalDate.of(2025, 11, 17))
        assertEquals(listOf("5", "5/9", "05/09", "9/2026"), listOf(u.getTimeStamp(early), u.getTimeStamp2(early), u.getTimeStamp3(early), u.getTimeMonth(early)))
        assertEquals(listOf("17", "17/11", "17/11", "11/2025"), listOf(u.getTimeStamp(late), u.getTimeStamp2(late), u.getTimeStamp3(late), u.getTimeMonth(late)))
    }

    @Test
    fun conversionsToStartOfDayWeekAndMonth() {
        val u = UtilDate()
        assertEquals(text(today), u.getDateNow())
        assertEquals(ms(LocalDate.of(2026, 9, 5)), u.convertTime("05/09/2026"))
        // An empty string gives today's start of day, while unparseable text gives the current
        // time, hence the check between two clock readings.
        assertEquals(ms(today), u.convertTime(""))
        val before = System.currentTimeMillis()
        val bad = u.convertTime("not a date")
        assertTrue(bad >= before && bad <= System.currentTimeMillis())
        // The time comes first, then day-month-year with dashes, so this is 13:04:05 local time on
        // 5 September 2026.
        assertEquals(ms(LocalDateTime.of(2026, 9, 5, 13, 4, 5)), u.convertTime2("13:04:05 05-09-2026"))
        // Month first, read as midnight UTC
        assertEquals(LocalDate.of(2026, 9, 5).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), u.convertDateStringToLong("09/05/2026"))

        assertEquals(ms(today.with(DayOfWeek.MONDAY)), u.getMonDayOfWeek())
        // DayStreakFragment reads this Monday back through convertTime to compare weeks
        assertEquals(ms(today.with(DayOfWeek.MONDAY)), u.convertTime(u.getDayOfMonDayFromWeek()))
        // 2028 is a leap year, so February ends on the 29th, and the end-of-month value keeps the
        // input's 10:15 instead of moving to midnight.
        val leapDay = ms(LocalDateTime.of(2028, 2, 14, 10, 15))
        assertEquals(ms(LocalDate.of(2028, 2, 1)), u.getFirstDateOfCurrentMonth(leapDay))
        assertEquals(ms(LocalDateTime.of(2028, 2, 29, 10, 15)), u.getNoOfDayEndsInAMonth(leapDay))
        assertEquals(29, u.getNoOfDaysInAMonth(leapDay))
    }

    @Test
    fun daysSinceInstallAndStreakDay() {
        val prefs = SharePreferencesManager.getInstance()
        assertEquals(0, UtilDate().coutDateStart())
        prefs.setValue("date_start_install", text(today.minusDays(40)))
        assertEquals(40, UtilDate().coutDateStart())

        // The first call of a day (the app's start makes it) stores the day and answers false;
        // later calls that day answer true; an earlier stored day is replaced by today.
        for (stored in listOf("", text(today.minusDays(1)))) {
            // An empty value and yesterday's date are both treated as a new day.
            prefs.setValue("day_old", stored)
            assertFalse(UtilDate().isStreakDay())
            assertEquals(text(today), prefs.getValue("day_old"))
            assertTrue(UtilDate().isStreakDay())
        }
    }
}
