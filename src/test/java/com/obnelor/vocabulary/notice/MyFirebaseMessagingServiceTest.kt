/*
 * Drives MyFirebaseMessagingService directly with a start intent that carries fid, status and a
 * notification body. It then inspects what the shadow NotificationManager received. The first test
 * checks the notification itself, and the second opens MainScreen the way a notice tap does. The
 * third runs the whole loop against the feedback server: a seeded report with two unread replies,
 * the in-app notice dialog, the thread and the unread count falling back to zero.
 */
package com.obnelor.vocabulary.notice

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import com.obnelor.vocabulary.AppTest
import com.obnelor.vocabulary.MainActivity
import com.renvevan.nsfeedback.await
import com.renvevan.nsfeedback.device
import com.renvevan.nsfeedback.openFeedback
import com.renvevan.nsfeedback.seedReport
import com.renvevan.nsfeedback.ui.FeedbackActivity
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.utils.SharePreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.renvevan.nsfeedback.R as FeedbackR
import com.renvevan.uiapp.R as UiR
import com.renvevan.uiapp.ui.main.MainActivity as MainScreen

/** Job 16: a push message delivered to the service, with the app closed and with it open. */
class MyFirebaseMessagingServiceTest : AppTest() {
    /**
     * A getter, so each use reads the shadow belonging to the current test's Application.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Delivers a message as the messaging library does: the service started with the message's fields. */
    private fun push(fid: String, body: String) {
        val intent = Intent(app, MyFirebaseMessagingService::class.java)
            .putExtra("fid", fid).putExtra("status", "1").putExtra("gcm.notification.body", body)
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aMessagePostsANotificationThatOpensTheApp() {
        push("41", "<b>Your report</b> has a reply")
        // The fid doubles as the notification id, so fid 41 is looked up as id 41.
        val posted = notifications.getNotification(41)
        assertEquals("You have a new message", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The HTML tags of the body are expected to be stripped from the text.
        assertEquals("Your report has a reply", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("isNoticeClick", false))
        // Posting also stores the fid in DataLayer, which the next test relies on.
        assertEquals("41", DataLayer.getInstance().id_feedback)
    }

    /** A notice click that carries no feedback id or status opens the stored message's thread. */
    @Test
    fun aNoticeClickWithoutIdOrStatusOpensTheStoredThread() {
        push("42", "Support replied")
        // The intent carries only isNoticeClick, so the id and status must come from what the push
        // stored.
        val main = Robolectric.buildActivity(MainScreen::class.java,
            Intent(app, MainScreen::class.java).putExtra("isNoticeClick", true)).setup().get()
        idle()
        val inbox = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, inbox.component!!.className)
        assertEquals("firebase_msg", inbox.action)
        // "1" is the status that push sends.
        assertEquals(listOf("42", "1"), listOf(inbox.getStringExtra("id_feedback"), inbox.getStringExtra("status")))
    }

    @Test
    fun withTheAppOpenTheNoticeReadsTheThreadAndTheUnreadCountFollowsTheServer() {
        server
        device("push-open")
        val id = seedReport("push-open", "Sound does not play")
        // Two unread replies give the count of 2 expected after the push.
        server.support(id, "Which word?", false)
        server.support(id, "Please update the app", false)
        val main = launch()
        // Right after launch the replies are not counted yet; the count reaches 2 only after the
        // push.
        assertEquals(0, DataLayer.getInstance().COUT_NOTIFIACTION)

        push(id, "Support replied")
        assertTrue(notifications.getNotification(id.toInt()) != null)
        // With the app open the push also shows an in-app dialog, and await polls until one with
        // btnRead is showing.
        await { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(UiR.id.btnRead) != null } }
        assertEquals(2, DataLayer.getInstance().COUT_NOTIFIACTION)
        // The count is mirrored in preferences under count.
        assertEquals(2, SharePreferencesManager.getInstance().getValue("count", 0))

        val notice = ShadowDialog.getShownDialogs().last { it.findViewById<View>(UiR.id.btnRead) != null }
        notice.findViewById<View>(UiR.id.btnRead).performClick()
        idle()
        // Reading the notice cancels the system notification with the same id.
        assertNull(notifications.getNotification(id.toInt()))
        val inbox = openFeedback(main)
        assertEquals("firebase_msg", inbox.intent.action)
        val thread = inbox.findViewById<View>(FeedbackR.id.container)
        // Replies load asynchronously, so the thread is polled for the last reply before the
        // report's own text is checked once.
        await { "Please update the app" in texts(thread) }
        assertTrue("Sound does not play" in texts(thread))

        // Closing the inbox hands its result to the main screen, which asks the server again: all read now.
        inbox.finish()
        // Robolectric does not deliver activity results by itself, so the inbox's result is handed
        // to the main screen by hand.
        shadowOf(main).receiveResult(inbox.intent, shadowOf(inbox).resultCode, shadowOf(inbox).resultIntent)
        await { DataLayer.getInstance().COUT_NOTIFIACTION == 0 }
        // The preference copy follows the count back to zero.
        assertEquals(0, SharePreferencesManager.getInstance().getValue("count", 0))
    }
}
