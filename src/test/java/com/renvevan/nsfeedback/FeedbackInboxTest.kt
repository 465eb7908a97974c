/*
 * Exercises the feedback inbox against the test server. Reports are seeded through the app's REST
 * client and support answers are attached on the server; each test then drives a FeedbackActivity
 * in Robolectric and waits with await, because the list fills from background threads. The mailbox
 * test follows one path: main screen, Open and Done tabs, a thread, Back and the new-report form.
 * The other tests cover the tab chosen by the status extra, the first page and tab replacement,
 * the empty notice, and the form's refusals. device must run before any launch, so the server's
 * reports for that ANDROID_ID belong to this test alone.
 */
package com.renvevan.nsfeedback

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.vocabulary.AppTest
import com.renvevan.nsfeedback.ui.FeedbackActivity
import com.renvevan.nsfeedback.ui.SendErrorFragment
import com.renvevan.uiapp.data.DataLayer
import feedbackserver.FeedbackServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.renvevan.uiapp.R as UiR

/** Job 14, the inbox against the server replacement, and the rules of its list and of the send form. */
class FeedbackInboxTest : AppTest() {

    /**
     * Returns the same RecyclerView for the activity's whole life, so a test can keep one
     * reference and re-read its texts after each await.
     */
    private fun FeedbackActivity.list() = findViewById<RecyclerView>(R.id.rvListError)
    private fun FeedbackActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun mailboxOpensTheInboxWithItsTabsAThreadAndTheForm() {
        // Reads the shared server before the device id is set and anything is launched, so the
        // seeded requests below have a server to reach.
        server
        device("inbox-job")
        val main = launch()
        val open = seedReport("inbox-job", "Words are wrong")
        val done = seedReport("inbox-job", "Picture missing")
        // The first report gets an unread support reply and stays under Open; the second is closed
        // with no reply, which is why it shows only under Done.
        server.support(open, "Fixed in the next update", false)
        server.support(done, null, true)

        main.findViewById<View>(UiR.id.btnMailbox).performClick()
        idle()
        // The main screen only starts an intent with this action, and openFeedback then builds the
        // inbox from that same intent.
        assertEquals("open_msg", shadowOf(main).peekNextStartedActivity().action)
        val inbox = openFeedback(main)
        val list = inbox.list()
        await { "Words are wrong" in texts(list) }
        println("Open tab: ${texts(list)}")
        assertFalse("Picture missing" in texts(list))
        // The badge text comes from the support reply that has not been opened yet.
        assertTrue("a support reply not yet read is marked", "New reply" in texts(list))

        inbox.click(R.id.btnDone)
        await { "Picture missing" in texts(list) }
        assertFalse("Words are wrong" in texts(list))

        inbox.click(R.id.btnOpen)
        await { "Words are wrong" in texts(list) }
        // Position 0 is "Words are wrong", because the Open tab holds only that report.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val thread = inbox.findViewById<View>(R.id.container)
        await { "Fixed in the next update" in texts(thread) }
        println("Thread: ${texts(thread)}")
        assertTrue(texts(thread).containsAll(listOf("Words are wrong", "Support")))

        // Back closes the thread; the list reloads, the reply now read.
        inbox.click(R.id.btnBack)
        await { "Words are wrong" in texts(list) }
        // Back hides the thread container instead of removing it, so the same view reference can
        // be checked.
        assertEquals(View.GONE, thread.visibility)
        // Opening the thread marked the reply read, so the reloaded row loses its badge.
        assertFalse("New reply" in texts(list))

        inbox.click(R.id.btnCreateNew)
        idle()
        // The form is a fragment placed in frameFeedback; its text is the subject and the content
        // joined by a newline.
        val form = inbox.supportFragmentManager.findFragmentById(R.id.frameFeedback)
        assertTrue(form is SendErrorFragment)
        assertEquals("[Feedback]\nHi Acme Team", form!!.requireView().findViewById<EditText>(R.id.edtError).text.toString())
    }

    /**
     * Builds the inbox directly from an ACTION_OPEN_MSG intent; the status extra picks the tab it
     * opens on, "1" by default and "5" for Done.
     */
    private fun inbox(androidId: String, status: String = "1"): FeedbackActivity {
        device(androidId)
        val intent = Intent(app, FeedbackActivity::class.java).setAction(FeedbackActivity.ACTION_OPEN_MSG)
            .putExtra("status", status).putExtra("app_key", DataLayer.getInstance().APP_KEY_FEEDBACK)
        return Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
    }

    /** ListFeedBackFragment: status 5 opens on Done, a tab switch replaces the list, one page is 20 newest first. */
    @Test
    fun theListOpensOnItsTabReplacesOnSwitchAndShowsTheFirstPage() {
        server
        // 22 reports is more than one page, so the Open tab has to cut its list at
        // FeedbackServer.PAGE_SIZE.
        val ids = (1..22).map { seedReport("inbox-pages", "Report $it") }
        // Only the oldest report is closed, so Done holds exactly 1 and Open holds 21; the
        // newest-first order puts "Report 22" in row 0.
        server.support(ids[0], null, true)

        val inbox = inbox("inbox-pages", status = "5")
        val list = inbox.list()
        await { list.isShown }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue("Report 1" in texts(list))

        inbox.click(R.id.btnOpen)
        // The list stays shown across the switch, so the wait also needs the count to leave 1;
        // otherwise it could pass on the old Done data.
        await { list.isShown && list.adapter!!.itemCount != 1 }
        assertEquals(FeedbackServer.PAGE_SIZE, list.adapter!!.itemCount)
        assertEquals("Report 22", texts(list.findViewHolderForAdapterPosition(0)!!.itemView)[0])

        inbox.click(R.id.btnDone)
        await { list.isShown }
        // After switching back and forth the counts are 1 and PAGE_SIZE again, not sums, which
        // shows each switch replaces the list.
        assertEquals(1, list.adapter!!.itemCount)
        inbox.click(R.id.btnOpen)
        await { list.isShown }
        assertEquals(FeedbackServer.PAGE_SIZE, list.adapter!!.itemCount)
    }

    @Test
    fun anEmptyInboxSaysSo() {
        server
        // No reports are seeded for this id, so the first load is empty, textView36 is shown and
        // the list is hidden.
        val inbox = inbox("inbox-empty")
        val empty = inbox.findViewById<View>(R.id.textView36)
        await { empty.isShown }
        assertFalse(inbox.list().isShown)
    }

    /** SendErrorFragment: the unedited template (any case) and an empty text are refused with the form's error. */
    @Test
    fun theFormRefusesTheTemplateAndAnEmptyReport() {
        server
        device("form-checks")
        val intent = Intent(app, FeedbackActivity::class.java).setAction(FeedbackActivity.ACTION_FEED_BACK)
            .putExtra("subject", "[Feedback]").putExtra("content", "Hi Acme Team")
            .putExtra("app_key", DataLayer.getInstance().APP_KEY_FEEDBACK)
        // The subject and content extras make the form text "[Feedback]" plus a newline and the
        // content, the template the form refuses.
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        idle()
        val text = activity.findViewById<EditText>(R.id.edtError)
        val send = activity.findViewById<View>(R.id.btnSendError)

        send.performClick()
        assertEquals("Please enter your content !", text.error)
        // The same template in upper and lower case is still refused, so the check ignores case.
        text.setText("[FEEDBACK]\nhi acme team")
        // Clears the error first, so the next assertion can only pass on a freshly set message.
        text.error = null
        send.performClick()
        assertEquals("Please enter your content !", text.error)
        text.setText("")
        send.performClick()
        // Empty text gets its own message, distinct from the template refusal.
        assertEquals("Content empty", text.error)

        // Sleeps and idles so any delayed work from the clicks can run before the checks: the
        // button must still be enabled and the server must have no report for this device.
        Thread.sleep(300)
        idle()
        assertTrue(send.isEnabled)
        assertTrue(server.getReports(DataLayer.getInstance().APP_KEY_FEEDBACK, "form-checks").isEmpty())
    }
}
