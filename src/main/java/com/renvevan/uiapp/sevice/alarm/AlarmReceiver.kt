/*
 * Runs when the daily reminder alarm fires. It builds a tap intent for MainActivity and makes sure
 * the notification channel exists on Android 8 and later. It then posts the reminder. The alarm's
 * type extra is added to NOTIFICATION_ID, so each type gets its own notification slot instead of
 * replacing the others.
 */
package com.renvevan.uiapp.sevice.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obnelor.vocabulary.R

/**
 * Posts the daily study reminder; tapping it opens the app through the launcher.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val openApp = Intent(context, com.obnelor.vocabulary.MainActivity::class.java)
        openApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_IMMUTABLE is only added from Android 6 on, where the flag exists.
        // FLAG_UPDATE_CURRENT makes a repeated firing reuse request code 0 and refresh the extras
        // of the PendingIntent already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(context, 0, openApp, flags)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, "Study reminder",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists only updates its name, so doing it on
            // every firing leaves one channel.
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("Time for today's vocabulary practice")
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // Example: type 2 posts id 1002, while a missing extra gives type 0 and id 1000.
        notificationManager.notify(NOTIFICATION_ID + intent.getIntExtra(EXTRA_TYPE, 0), notification)
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val CHANNEL_ID = "study_reminder"
        const val NOTIFICATION_ID = 1000
    }
}
