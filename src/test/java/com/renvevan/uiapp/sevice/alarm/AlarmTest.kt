/*
 * Checks that the first start of the main screen schedules exactly one repeating RTC_WAKEUP alarm
 * for the next 20:00:00 local time. The start also stores setAlarmNotification, so a later start
 * schedules nothing. The test then hands the alarm's saved intent to AlarmReceiver directly and
 * checks the posted notification. Its title must be the app name, and its content intent must open
 * MainActivity as an activity.
 */
package com.renvevan.uiapp.sevice.alarm

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.obnelor.vocabulary.AppTest
import com.obnelor.vocabulary.MainActivity
import com.renvevan.uiapp.utils.SharePreferencesManager
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 17: the daily reminder set on the main screen's first start, and the notification it posts. */
class AlarmTest : AppTest() {

    @Test
    fun firstStartSetsTheDailyReminderWhoseReceiverNotifiesAndOpensTheLauncher() {
        val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarms = shadowOf(manager)
        // Taken before launch, so a trigger after it and within one day can only be the coming
        // 20:00.
        val before = System.currentTimeMillis()
        launch()
        val alarm = alarms.scheduledAlarms.single()
        assertTrue(SharePreferencesManager.getInstance().getBoolean("setAlarmNotification", false)!!)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(20, 0, 0), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)))
        assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= before + AlarmManager.INTERVAL_DAY)

        // Only the first start sets it.
        val operation = alarm.operation!!
        // Cancelling first leaves zero alarms, so the check after the second launch shows that
        // this start added none.
        manager.cancel(operation)
        launch()
        assertEquals(0, alarms.scheduledAlarms.size)

        val fired: Intent = shadowOf(operation).savedIntent
        // Delivers the intent the pending operation holds, as the alarm would on firing.
        AlarmReceiver().onReceive(app, fired)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = notifications.allNotifications.single()
        assertEquals("German Vocabulary", posted.extras.getString("android.title"))
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(shadowOf(posted.contentIntent).isActivity)
    }
}
