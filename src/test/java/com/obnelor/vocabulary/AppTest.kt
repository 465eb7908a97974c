package com.obnelor.vocabulary

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import com.renvevan.uiapp.ui.LoadScreenActivity
import com.renvevan.uiapp.utils.SharePreferencesManager
import feedbackserver.FeedbackServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.renvevan.uiapp.ui.main.MainActivity as MainScreen

/**
 * Base of the app's tests: Robolectric creates the manifest's Application (App) for each test, the
 * feedback server replacement listens on its default port, and the device has an ANDROID_ID.
 * The app keeps its parts in static singletons; they are cleared after each test so that the next
 * test's App builds them anew on its own context.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    @After
    fun clearSingletons() {
        for (name in SINGLETONS) {
            val (cls, field) = name.split('#')
            try {
                val f = Class.forName(cls).getDeclaredField(field)
                f.isAccessible = true
                f.set(null, null)
            } catch (e: NoSuchFieldException) {
            }
        }
    }

    /** Runs the main looper's work, including what is posted up to [ms] ahead (the app posts with delays). */
    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the launcher → splash → main screen path as a user's tap on the icon does. */
    fun launch(firstStart: Boolean = false): MainScreen {
        if (!firstStart) SharePreferencesManager.getInstance().setValue("start_app", true)
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val splash = Robolectric.buildActivity(LoadScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        if (firstStart) Thread.sleep(2500)
        idle()
        val next = shadowOf(splash.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        val main = Robolectric.buildActivity(MainScreen::class.java, next).setup().get()
        idle()
        return main
    }

    companion object {
        val server: FeedbackServer by lazy { FeedbackServer().apply { start(FeedbackServer.DEFAULT_PORT) } }

        private val SINGLETONS = listOf(
            "com.renvevan.uiapp.data.DataLayer#sInstance",
            "com.renvevan.uiapp.data.database.DatabaseAccess#sInstance",
            "com.renvevan.uiapp.utils.SharePreferencesManager#sInstance",
            "com.renvevan.uiapp.ui.list_quiz.ListQuizModel#sInstance",
            "com.renvevan.uiapp.sevice.admod.AdManager#singleton",
            "com.renvevan.uiapp.sevice.billing.BillingManager#sInstance",
            "com.renvevan.uiapp.sevice.billing.BillingClientLifecycle#sInstance",
            "com.renvevan.nsfeedback.data.rest.RealmDB#instance",
            "com.google.firebase.FirebaseApp#defaultApp",
            "com.google.firebase.messaging.FirebaseMessaging#instance",
            "com.google.firebase.iid.FirebaseInstanceId#instance",
            "org.greenrobot.eventbus.EventBus#defaultInstance",
        )

        /** The texts of the visible TextViews (and Buttons) under a view, in layout order. */
        fun texts(view: View): List<String> {
            if (view.visibility != View.VISIBLE) return emptyList()
            if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
            if (view !is ViewGroup) return emptyList()
            return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        }
    }
}
