/*
 * Drives the app's dialog extensions on the main screen (onSetting, onRating, onDialogApp,
 * onViewBanner) and the splash's version check. Shown dialogs are read through the UiTest helpers
 * dialog, text, texts and click, and started intents through started. Each settings or rating
 * check opens its own dialog again, since most buttons close the one they sit on. The version test
 * raises the server's app version and polls the splash until a dialog or a next screen appears. In
 * finally it sets the version back to 0, so a newer version does not leak into later tests.
 */
package com.renvevan.uiapp.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.WindowManagerGlobal
import com.renvevan.nsfeedback.ui.ReviewRateusActivity
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.ui.base.ICallBackDismissDialog
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import com.renvevan.uiapp.utils.ext.DialogSettingListener
import com.renvevan.uiapp.utils.ext.onDialogApp
import com.renvevan.uiapp.utils.ext.onRating
import com.renvevan.uiapp.utils.ext.onSetting
import com.renvevan.uiapp.utils.ext.onViewBanner
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 18: the settings, rating, about, share, upgrade, promotion and update-app dialogs. */
class DialogsTest : UiTest() {
    /**
     * The store page that the share text must carry.
     */
    private val storeUrl = "https://play.google.com/store/apps/details?id=com.obnelor.learnvocabulary"
    /**
     * Pops the next started activity from the main screen's shadow, so each call consumes one
     * intent.
     */
    private fun started(): Intent = shadowOf(main).nextStartedActivity
    /**
     * Only the store dialog has btnPackage1, so finding it on a showing dialog identifies that
     * dialog.
     */
    private fun isStore(d: Dialog) = d.isShowing && d.findViewById<View>(R.id.btnPackage1) != null

    @Test
    fun settingsDialogButtons() {
        start()
        var profile = 0
        val listener = object : DialogSettingListener { override fun onProfileFragment() { profile++ } }
        main.onSetting(listener)
        var settings = dialog()
        assertEquals(listOf("Sound ON", "Profile", "Store", "Rate us", "Send feedback", "Share", "More apps", "About us"),
            settings.texts())
        // The sound button flips its own label and writes false under "sound" in preferences.
        click(settings.text(R.id.btnSound))
        assertEquals("Sound OFF", settings.text(R.id.btnSound).text)
        assertFalse(SharePreferencesManager.getInstance().getBoolean("sound", true))
        click(settings.text(R.id.btnShare))
        // Share starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("German Vocabulary \n $storeUrl", share.getStringExtra(Intent.EXTRA_TEXT))
        click(settings.text(R.id.btnMoreApps))
        assertTrue(started().dataString!!.startsWith("https://play.google.com/store/apps/dev?id="))
        // More apps starts the developer page and closes the settings dialog.
        assertFalse(settings.isShowing)

        main.onSetting(listener)
        click(dialog().text(R.id.btnProfile))
        assertEquals(1, profile)
        main.onSetting(listener)
        settings = dialog()
        click(settings.text(R.id.btnAboutUs))
        assertFalse(settings.isShowing)
        // About us closes settings and opens a dialog whose only text begins with its title.
        assertTrue(dialog().texts().single().startsWith("About us"))
        main.onSetting(listener)
        click(dialog().text(R.id.btnShop))
        assertTrue(isStore(dialog()))
        main.onSetting(listener)
        click(dialog().text(R.id.btnRateUs))
        assertNotNull(dialog().findViewById<ScaleRatingBar>(R.id.simpleRatingBar))
    }

    @Test
    fun ratingBelowFourOpensTheReviewScreenAndFourOrMoreTheStore() {
        start()
        main.onRating()
        // The rating is left unchanged here, so submitting takes the below-four branch to the
        // review screen.
        click(dialog().text(R.id.btnSubmit))
        val review = started()
        assertEquals(ReviewRateusActivity::class.java.name, review.component!!.className)
        assertEquals(DataLayer.getInstance().APP_KEY_FEEDBACK, review.getStringExtra("app_key"))
        // The below-four branch stores 2 under show_rating_app and the four-or-more branch stores
        // 1, as the later assertion shows.
        assertEquals(2, SharePreferencesManager.getInstance().getValue("show_rating_app", 0))
        assertFalse(dialog().isShowing)

        main.onRating()
        // A rating of 4 is the lowest that sends the user to the store's market link.
        dialog().findViewById<ScaleRatingBar>(R.id.simpleRatingBar).rating = 4f
        click(dialog().text(R.id.btnSubmit))
        assertEquals("market://details?id=com.obnelor.learnvocabulary", started().dataString)
        assertEquals(1, SharePreferencesManager.getInstance().getValue("show_rating_app", 0))

        main.onRating()
        click(dialog().text(R.id.btnLater))
        assertFalse(dialog().isShowing)
        // Later starts nothing, so no intent is waiting.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun upgradeDialogsOfferTheStoreAndTheCongratulationClosesItself() {
        start()
        main.onDialogApp(1, "Level locked", "Finish the level first", null)
        var upgrade = dialog()
        // Type 1 shows a Notice heading, the given title and text, and Later and Upgrade buttons.
        assertEquals(listOf("Notice", "Level locked", "Finish the level first", "Later", "Upgrade"), upgrade.texts())
        click(upgrade.text(R.id.btnLaster))
        assertFalse(upgrade.isShowing)

        main.onDialogApp(2, "", main.getString(R.string.conten_explain_lock_exercise), null)
        upgrade = dialog()
        // With an empty title the title view is gone; with this content the agree button reads
        // Subscribing and leads to the store dialog.
        assertEquals(View.GONE, upgrade.text(R.id.tvTitle).visibility)
        assertEquals("Subscribing", upgrade.text(R.id.btnAgree).text)
        click(upgrade.text(R.id.btnAgree))
        assertFalse(upgrade.isShowing)
        assertTrue(isStore(dialog()))

        main.onDialogApp(3, "", "", null)
        val congrats = dialog()
        // Type 3 is a congratulation with no buttons and a non-empty title of its own; it
        // dismisses itself after a delay.
        assertEquals("Congratulations", congrats.text(R.id.tvNotice).text)
        assertEquals(View.GONE, congrats.findViewById<View>(R.id.viewBtn).visibility)
        assertTrue(congrats.text(R.id.tvTitle).text.isNotEmpty())
        // A screen left before its congratulation closes: at destroy the system removes the
        // screen's windows, and the timer's later dismiss must not crash.
        val left = Robolectric.buildActivity(Activity::class.java).setup()
        left.get().onDialogApp(3, "", "", null)
        // The left screen's window token, used to close its windows as the system does at destroy.
        val leftToken = dialog().window!!.attributes.token
        left.pause().stop().destroy()
        WindowManagerGlobal.getInstance().closeAll(leftToken, null, null)
        // Sleeps past the congratulation's delay, so idle runs the pending dismisses of both
        // dialogs.
        Thread.sleep(5300)
        idle()
        assertFalse(congrats.isShowing)
    }

    @Test
    fun promotionBannerOpensTheStoreAndCallsBackWhenTheStoreCloses() {
        start()
        var closed = 0
        main.onViewBanner(object : ICallBackDismissDialog { override fun onDismiss() { closed++ } })
        val banner = dialog()
        click(banner.findViewById(R.id.btnBanner))
        assertFalse(banner.isShowing)
        val store = dialog()
        assertTrue(isStore(store))
        // Opening the store does not count as closing; the callback fires only when the store
        // dialog closes.
        assertEquals(0, closed)
        click(store.text(R.id.btnLaster))
        assertFalse(store.isShowing)
        assertEquals(1, closed)
    }

    /** The splash's version check: a newer server version offers the update once a day. */
    @Test
    fun updateDialogWhenTheServerHasANewerVersion() {
        // 12 makes the server report a version newer than the app's.
        server.setAppVersion(12)
        try {
            SharePreferencesManager.getInstance().setValue("start_app", true)
            val splash = Robolectric.buildActivity(LoadScreenActivity::class.java).setup().get()
            // Drops the intent the splash started during setup, so check only sees intents from
            // its own version request.
            shadowOf(splash).nextStartedActivity
            // Counts shown dialogs, asks for the version again, then polls 400 times at 25 ms,
            // about 10 s. It returns a new dialog, or the class name of a started screen, and
            // fails if neither appears.
            fun check(): Any {
                val before = ShadowDialog.getShownDialogs().size
                splash.presenter.getHtml(0, splash)
                repeat(400) {
                    Thread.sleep(25)
                    idle()
                    if (ShadowDialog.getShownDialogs().size > before) return dialog()
                    shadowOf(splash).nextStartedActivity?.let { return it.component!!.className }
                }
                throw AssertionError("no answer to the version check")
            }
            val main = com.renvevan.uiapp.ui.main.MainActivity::class.java.name

            var update = check() as Dialog
            assertEquals(listOf("Later", "Update to the new version"), update.texts())
            // Showing the offer stores today's date under day_update_app, which limits it to once
            // a day.
            assertEquals(UtilDate().getDateNow(), SharePreferencesManager.getInstance().getValue("day_update_app"))
            click(update.text(R.id.btnUpdate))
            assertFalse(update.isShowing)
            val market = shadowOf(splash).nextStartedActivityForResult
            assertEquals("market://details?id=com.obnelor.learnvocabulary", market.intent.dataString)
            // Cancelling the market screen makes the splash go on to the main screen.
            shadowOf(splash).receiveResult(market.intent, Activity.RESULT_CANCELED, null)
            assertEquals(main, shadowOf(splash).nextStartedActivity.component!!.className)
            shadowOf(splash).clearNextStartedActivities() // the market intent is listed there too
            // Once a day: the same day goes straight on.
            assertEquals(main, check())

            // Clearing the stored date lets the offer show again.
            SharePreferencesManager.getInstance().setValue("day_update_app", "")
            update = check() as Dialog
            click(update.text(R.id.btnLaster))
            assertFalse(update.isShowing)
            assertEquals(main, shadowOf(splash).nextStartedActivity.component!!.className)

            SharePreferencesManager.getInstance().setValue("day_update_app", "")
            // Version 11 is not treated as newer, so even with the date cleared the splash goes
            // straight on.
            server.setAppVersion(11)
            assertEquals(main, check())
        } finally {
            server.setAppVersion(0)
        }
    }
}
