/*
 * Checks a first launch: start_app stays unset, so the splash leads to the main screen. That
 * screen shows the four bottom-bar labels, a visible HomeFragment and the intro dialog.
 */
package com.obnelor.vocabulary

import android.app.Dialog
import android.widget.TextView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.ui.home.HomeFragment
import com.renvevan.uiapp.utils.SharePreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 1: the launcher, the splash and the main screen with its bottom bar and the intro dialog. */
class AppStartTest : AppTest() {

    @Test
    fun firstStartReachesTheMainScreenWithTheIntroDialog() {
        // Touching the lazy server starts it before the app sends requests.
        server
        val main = launch(firstStart = true)
        val screen = texts(main.window.decorView)
        println("Main screen shows: $screen")
        assertTrue(screen.containsAll(listOf("Home", "Levels", "Shop", "Profile")))
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible })

        val intro: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(intro.isShowing)
        println("Intro dialog shows: ${texts(intro.window!!.decorView)}")
        intro.findViewById<TextView>(R.id.btnAgree)!!.performClick()
        idle()
        // The default true makes this fail unless agreeing stored false under intro_app.
        assertFalse(SharePreferencesManager.getInstance().getBoolean("intro_app", true))
        assertFalse(intro.isShowing)
    }
}
