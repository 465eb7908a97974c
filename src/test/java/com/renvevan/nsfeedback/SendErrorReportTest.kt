/*
 * Covers the error report from a quiz. The main screen starts the feedback form with an "[ERROR]"
 * subject and a saved screenshot attached; a picker image is added, and sending posts the text and
 * the pictures to the test server. The stored information is the form text, a blank line, then a
 * block that opens with a brace and names the language. The second test cuts connectivity so the
 * send is queued in RealmDB's dataUpdate. It then restores the network, launches the main screen
 * and runs the DataFeedbackService that launch started, until the server has the report and the
 * queue is empty.
 */
package com.renvevan.nsfeedback

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.vocabulary.AppTest
import com.renvevan.nsfeedback.custom.NSAttachImageBox
import com.renvevan.nsfeedback.data.rest.DataFeedbackService
import com.renvevan.nsfeedback.data.rest.RealmDB
import com.renvevan.nsfeedback.ui.FeedbackActivity
import com.renvevan.uiapp.data.DataLayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.renvevan.uiapp.R as UiR

/** Job 15: an error report from a quiz, sent with its screenshot, or queued and resent on the next start. */
class SendErrorReportTest : AppTest() {
    /**
     * A getter, so every read takes the current DataLayer value.
     */
    private val key get() = DataLayer.getInstance().APP_KEY_FEEDBACK

    /**
     * Idles first so pending layout binds the row's view holder, since
     * findViewHolderForAdapterPosition returns null for rows not laid out; idles after so the
     * click's transactions run.
     */
    private fun RecyclerView.tap(position: Int) {
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun aQuizErrorIsReportedWithTheScreenshotAndShowsUnderOpen() {
        server
        device("report-quiz")
        // Without write permission no screenshot file would be saved, and the form would list no
        // image.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = launch()
        // The first tap opens a topic and the second runs a fresh lookup of the same id, which now
        // finds the subtopic list; the third picks the first mode in the dialog.
        main.findViewById<RecyclerView>(UiR.id.rvTopic).tap(0)
        main.findViewById<RecyclerView>(UiR.id.rvTopic).tap(0)
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(UiR.id.rvListMode).tap(0)
        main.findViewById<View>(UiR.id.btnSendFeedBack).performClick()
        idle()

        val feedback = openFeedback(main)
        // Gives the form time to attach the screenshot before its list is read.
        idle(1000)
        val text = feedback.findViewById<EditText>(R.id.edtError)
        assertEquals("[ERROR]\nHi Acme Team", text.text.toString())
        val images = feedback.findViewById<NSAttachImageBox>(R.id.ctnAttachPhoto).listFilePath
        assertEquals(1, images.size)
        assertTrue(images[0].endsWith(".png"))

        // One more picture through the picker.
        val picture = File(app.cacheDir, "word.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        feedback.findViewById<View>(R.id.btnUploadImg).performClick()
        idle()
        val pick = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Feeds the file's URI back as the picker's result; images is the box's live list, so its
        // size grows to 2 without a new lookup.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle(1000)
        assertEquals(2, images.size)

        feedback.findViewById<View>(R.id.btnSendError).performClick()
        await { server.getReports(key, "report-quiz").isNotEmpty() }
        val report = server.getReports(key, "report-quiz").single()
        // Fails if the form text, the blank line or the opening brace of the block is missing.
        assertTrue(report.information.startsWith("[ERROR]\nHi Acme Team\n\n {"))
        assertTrue(report.information.contains("\"English\""))
        assertTrue(report.images.any { it.fileName == "word.png" })

        // The thanks notice; Close returns to the inbox, where the report is under Open.
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val list = feedback.findViewById<RecyclerView>(R.id.rvListError)
        await { texts(list).any { it.startsWith("[ERROR]") } }
    }

    @Test
    fun aReportThatCannotBeSentIsQueuedAndSentOnTheNextStart() {
        server
        device("report-queued")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Keeps the current network info so it can be restored; setting none makes the form treat
        // the send as offline.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val intent = Intent(app, FeedbackActivity::class.java).setAction(FeedbackActivity.ACTION_EXPLANATION)
            .putExtra("subject", "[ERROR]").putExtra("content", "word 7").putExtra("app_key", key)
        val form = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        idle()
        form.findViewById<View>(R.id.btnSendError).performClick()
        idle()
        // One queued entry and nothing on the server show that the report was stored for later
        // instead of sent.
        assertEquals(1, RealmDB.getInstance().dataUpdate.size)
        assertTrue(server.getReports(key, "report-queued").isEmpty())

        connectivity.setActiveNetworkInfo(network)
        launch()
        // Takes started services one by one until the feedback service appears; the sequence ends
        // at null, and first throws if no match was started.
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == DataFeedbackService::class.java.name }
        // Robolectric does not run started services, so the test creates the service from the
        // captured intent and delivers one start command itself.
        Robolectric.buildService(DataFeedbackService::class.java, start).create().startCommand(0, 1)
        await { server.getReports(key, "report-queued").isNotEmpty() }
        // The queued content "word 7" follows the form template after a blank line, as in a direct
        // send.
        assertEquals("[ERROR]\nHi Acme Team\n\nword 7", server.getReports(key, "report-queued").single().information)
        await { RealmDB.getInstance().dataUpdate.isEmpty() }
    }
}
