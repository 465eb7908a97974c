/*
 * Turns incoming push messages into system notifications and shares their details with the rest of
 * the app through the DataLayer singleton. handleIntent rebuilds a RemoteMessage from the raw
 * intent extras and passes it to onMessageReceived. onMessageReceived acts only when the data map
 * is not empty, and then calls showNotifi. showNotifi picks which activity to open based on
 * DataLayer's IS_OPEN_APP, writes the feedback id, the status and an incremented counter into
 * DataLayer, and posts a high-priority notification on the "english" channel. Its notification id
 * comes from the "fid" value.
 */
package com.obnelor.vocabulary.notice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.Html
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obnelor.vocabulary.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.ui.main.MainActivity
import org.greenrobot.eventbus.EventBus

class MyFirebaseMessagingService() : FirebaseMessagingService() {
    private val TAG = "MyFirebaseMsgService"
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A missing "fid", "status" or notification payload, or a non-numeric "fid", throws inside
        // showNotifi. This catch swallows it, so no notification is shown.
        try {
            Log.e("onMessageReceived", "true")
            Log.e("onMessageReceived", "data" + remoteMessage.data.toString())
            Log.e("onMessageReceived", "getNotification " + remoteMessage.notification)
            // Messages with no data entries are logged and then dropped.
            if (remoteMessage.data.size > 0) {
                showNotifi(remoteMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageSent(s: String) {
        super.onMessageSent(s)
        Log.e("onMessageSent", "s:" + s)
    }

    override fun handleIntent(intent: Intent) {
        Log.e(TAG, "handleIntent")
        try {
            if (intent.getExtras() != null) {
                // Rebuild the message from the raw intent extras and deliver it ourselves
                val builder = RemoteMessage.Builder("MyFirebaseMessagingService")
                // Every value is turned into text with toString, so a null extra becomes the text
                // "null".
                for (key in intent.extras!!.keySet()) {
                    builder.addData(key, intent.extras!!.get(key).toString())
                }
                onMessageReceived(builder.build())
            } else {
                // With no extras there is nothing to rebuild, so the superclass handles the
                // intent.
                super.handleIntent(intent)
            }
        } catch (e: Exception) {
            // Any failure while rebuilding falls back to the superclass's own handling.
            super.handleIntent(intent)
        }

    }

    fun showNotifi(remoteMessage: RemoteMessage) {
        var status = ""
        var id_feedback = ""
        if (remoteMessage.data != null) {
            // The !! makes a missing "fid" or "status" key throw instead of defaulting to an empty
            // string.
            id_feedback = remoteMessage.data.get("fid")!!
            status = remoteMessage.data.get("status")!!
        }
        var messageBody = remoteMessage.notification!!.body
        var intent: Intent = Intent()
        // When IS_OPEN_APP is set, the notification opens the inner MainActivity with the feedback
        // details. It also refreshes the notice count and posts a single EventBus string built
        // from the body, a fixed separator and the feedback id.
        if (DataLayer.getInstance().IS_OPEN_APP) {
            DataLayer.getInstance().getCountNoice(this)
            EventBus.getDefault().post(messageBody + "@`23" + id_feedback)
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("status", status)
            intent.putExtra("notifi", true)
            intent.putExtra("id_feedback", id_feedback)

        } else {
            // When IS_OPEN_APP is not set, the notification opens the launcher activity. That
            // activity forwards isNoticeClick on to LoadScreenActivity.
            intent = Intent(
                this,
                com.obnelor.vocabulary.MainActivity::class.java
            )
            intent.putExtra("isNoticeClick", true)
            intent.putExtra("isCheckAnswer", true)

        }
        // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing instance through
        // onNewIntent instead of creating a new one. NEW_TASK is needed because a service has no
        // task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // A unique action keeps each pending intent distinct
        intent.action = System.currentTimeMillis().toString()

        // Request code 0 is shared, so only the unique action set above keeps each PendingIntent
        // from matching an earlier one. ONE_SHOT lets it be fired once.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        // These DataLayer fields are written before notify. If "fid" later fails to parse as an
        // Int, they stay updated even though no notification appears.
        DataLayer.getInstance().id_feedback = id_feedback
        DataLayer.getInstance().notifi = true
        DataLayer.getInstance().status = status
        DataLayer.getInstance().COUT_NOTIFIACTION =
            DataLayer.getInstance().COUT_NOTIFIACTION + 1
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "english")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle("You have a new message")
            .setContentText(Html.fromHtml(messageBody!!).toString())
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O. Creating the same channel id again leaves the
        // existing channel in place.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            val channel = NotificationChannel("english","channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
            // The "fid" value is the notification id. A second message with the same fid replaces
            // the earlier notification, while different fids stack. A fid that is not an integer
            // throws here.
            notificationManager.notify(id_feedback.toInt()/*ID of notification*/,notificationBuilder.build())

    }
}
