package com.renvevan.nsfeedback

import android.app.Activity
import android.provider.Settings
import com.obnelor.vocabulary.AppTest
import com.renvevan.nsfeedback.data.rest.RestAPI
import com.renvevan.nsfeedback.ui.FeedbackActivity
import com.renvevan.uiapp.data.DataLayer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Small helpers shared by the feedback and push tests.

/** Gives the device its own ANDROID_ID (before launch), so that the server's reports for it are this test's. */
fun AppTest.device(id: String) = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)

/** Runs the main looper until [done] holds: the server's answers arrive from background threads. */
fun AppTest.await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        idle(100)
        Thread.sleep(20)
    }
    idle()
}

/** Sends a report for the app's feedback key through the app's own REST client; returns the server's id. */
fun seedReport(androidId: String, text: String): String {
    fun t(s: String) = RequestBody.create(MediaType.parse("text/plain"), s)
    val key = DataLayer.getInstance().APP_KEY_FEEDBACK
    return RestAPI.getRestAPIFeedback().sendError(t(key), t(androidId), t(text), t(""), t(""), t("0"), emptyList())
        .toBlocking().single().feedbackId
}

/** Creates the FeedbackActivity that [from] started, as the system would. */
fun openFeedback(from: Activity): FeedbackActivity {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
}
