/*
 * Base class for tests that launch MainActivity with the intro_app flag set to false and then act
 * on it. start() must run first, since every helper reads main. Clicks and row reads idle the
 * looper so posted work runs, and dialog() returns the latest dialog Robolectric recorded.
 */
package com.renvevan.uiapp.ui

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.utils.SharePreferencesManager
import org.robolectric.shadows.ShadowDialog
import com.renvevan.uiapp.ui.main.MainActivity as MainScreen

/** Taps on the main screen as a user makes them (intro already agreed). */
abstract class UiTest : AppTest() {
    /**
     * Set only by start(); reading it earlier throws.
     */
    lateinit var main: MainScreen

    fun start(): MainScreen {
        SharePreferencesManager.getInstance().setValue("intro_app", false)
        main = launch()
        return main
    }

    /**
     * single throws unless exactly one visible fragment of type T is attached.
     */
    inline fun <reified T : Fragment> shown(): T =
        main.supportFragmentManager.fragments.filterIsInstance<T>().single { it.isVisible }

    /**
     * Idles first so pending layout binds the rows; nothing scrolls, so an off-screen row fails
     * the !!.
     */
    fun RecyclerView.row(i: Int): View {
        idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun RecyclerView.rows(): List<View> = (0 until adapter!!.itemCount).map { row(it) }

    fun click(v: View) {
        v.performClick()
        idle()
    }

    /** A tap on the bottom bar's tab with this title. */
    fun tab(title: String) = click(main.findViewById<View>(com.renvevan.uiapp.R.id.bottomNavigation)
        .findViewsWithText(title).parent())

    /**
     * FIND_VIEWS_WITH_TEXT matches by case-insensitive containment, so an exact-text filter
     * follows; first throws when no view matches.
     */
    private fun View.findViewsWithText(text: String): TextView {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.filterIsInstance<TextView>().first { it.text.toString() == text }
    }

    /**
     * tab() clicks this parent of the matching label, not the label itself.
     */
    private fun View.parent() = parent as View

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.text(id: Int): TextView = findViewById(id)

    fun Dialog.texts() = texts(window!!.decorView)
}
