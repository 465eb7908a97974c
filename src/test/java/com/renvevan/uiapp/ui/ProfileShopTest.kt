/*
 * Robolectric tests of the Profile tab's studied-words table and the Shop tab's purchase dialog,
 * run on the MainActivity that launch() returns. tapTab and rows are the shared path: tapTab finds
 * and clicks a bottom-bar item by its text, and rows reads every bound row of the statistics list
 * as text. The profile test seeds statistics rows for chosen dates and derives the expected day,
 * week and month rows from that same list of dates, so it holds on any run date. The shop tests
 * switch Robolectric's active network, then read the latest shown dialog and the stored
 * expiryTimeMillis preference.
 */
package com.renvevan.uiapp.ui

import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.ui.base.ICallBackDismissDialog
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import com.renvevan.uiapp.utils.ext.onViewBanner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Jobs 12 and 13: the Profile tab's statistics and the Shop tab's store dialog. */
class ProfileShopTest : AppTest() {

    /**
     * Searches the bar depth first, but checks every child of a group before going deeper, so a
     * clickable view whose texts are exactly the title at a shallower level wins; the !! throws if
     * no tab matches, and idle() lets the tab switch run before the caller reads views.
     */
    private fun tapTab(main: MainActivity, title: String) {
        val bar = main.findViewById<View>(R.id.bottomNavigation)
        fun find(v: View): View? = if (v is ViewGroup) {
            (0 until v.childCount).map { v.getChildAt(it) }.firstOrNull { it.hasOnClickListeners() && texts(it) == listOf(title) }
                ?: (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        } else null
        find(bar)!!.performClick()
        idle()
    }

    /**
     * Gives one list of strings per adapter position, header included;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so every row
     * must fit on screen.
     */
    private fun rows(main: MainActivity): List<List<String>> {
        val rv = main.findViewById<RecyclerView>(R.id.rvListProfileDay)
        return (0 until rv.adapter!!.itemCount).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView) }
    }

    /**
     * A 1400dp-tall screen keeps the header and all ten rows bound at once, which rows() needs.
     */
    @Test
    @Config(qualifiers = "h1400dp")
    fun profileShowsWordsStudiedPerDayWeekAndMonth() {
        val main = launch()
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        val db = DatabaseAccess.getInstance()
        // Two words studied today, as the vocabulary mode records them, and one on each earlier day, some at the buckets' edges.
        db.checkInsertStaticsDayAnswer(11)
        db.checkInsertStaticsDayAnswer(12)
        // Offsets are in days: 9 is the oldest day shown and 10 the first left out of the day
        // table; 70 lies before the oldest week, whose Monday is at most 69 days back, and 400
        // lies before any month shown.
        val earlier = listOf(1L, 6, 9, 10, 27, 45, 70, 200, 290, 400).map { today.minusDays(it) }
        // Each earlier date is stored as the epoch millis of its local midnight, with its own
        // ImageID counting up from 20.
        for ((i, d) in earlier.withIndex()) db.openUserHelper.writableDatabase.insert("tblStatisticsDayAnswer", null,
            ContentValues().apply { put("Day", d.atStartOfDay(zone).toInstant().toEpochMilli()); put("ImageID", 20 + i) })
        // Every seeded date, with today listed twice, is the source for all expected counts below.
        val studied = listOf(today, today) + earlier
        fun fmt(d: LocalDate, p: String) = d.format(DateTimeFormatter.ofPattern(p))

        tapTab(main, "Profile")
        // Oldest first, from today minus 9 down to today, so today's row, with a count of 2, comes
        // last.
        val days = (9L downTo 0).map { today.minusDays(it) }
        val dayRows = days.map { d -> listOf(fmt(d, "dd/MM"), studied.count { it == d }.toString()) }
        assertEquals(listOf(listOf("Day", "Words")) + dayRows, rows(main))

        main.findViewById<View>(R.id.btnWeek).performClick()
        idle()
        // with(MONDAY) moves to the Monday of the current week, or stays on today if it is Monday;
        // the nine weeks before it follow, oldest first.
        val weeks = (9L downTo 0).map { today.with(DayOfWeek.MONDAY).minusWeeks(it) }
        val weekRows = weeks.mapIndexed { i, w ->
            val label = if (i > 0 && weeks[i - 1].month == w.month) fmt(w, "d") else fmt(w, "d/M")
            // Both ends are inclusive, Monday through Sunday.
            listOf(label, studied.count { it >= w && it <= w.plusDays(6) }.toString())
        }
        assertEquals(listOf(listOf("Week", "Words")) + weekRows, rows(main))

        main.findViewById<View>(R.id.btnMonth).performClick()
        idle()
        // The first days of this month and of the nine before, oldest first, labelled month then
        // four-digit year with no leading zero.
        val months = (9L downTo 0).map { today.withDayOfMonth(1).minusMonths(it) }
        // A date counts for the month whose first day it shares.
        val monthRows = months.map { m -> listOf(fmt(m, "M/yyyy"), studied.count { it.withDayOfMonth(1) == m }.toString()) }
        assertEquals(listOf(listOf("Month", "Words")) + monthRows, rows(main))
        println("Profile, month rows: ${rows(main)}")

        // Going back to Day must rebuild the same day table rather than keep the month rows.
        main.findViewById<View>(R.id.btnDay).performClick()
        idle()
        assertEquals(listOf(listOf("Day", "Words")) + dayRows, rows(main))
    }

    /** Scrolled row by row, only the header row keeps the header colour. */
    @Test
    fun profileRowsScrolledKeepTheHeaderColourOnTheHeaderOnly() {
        val main = launch()
        tapTab(main, "Profile")
        val rv = main.findViewById<RecyclerView>(R.id.rvListProfileDay)
        // Twelve 60-pixel scrolls push rows off screen, so their holders are recycled and rebound
        // to other positions.
        repeat(12) { rv.scrollBy(0, 60); idle() }
        // Maps adapter position to the left cell's text colour for every row still attached after
        // scrolling.
        val colours = (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.associate {
            it.adapterPosition to it.itemView.findViewById<TextView>(R.id.tvContenLeft).currentTextColor }
        // Position 0 must be colorPrimary and every other position text_black; if the header has
        // scrolled away, the map has no key 0 and every row must be black.
        assertEquals(colours.mapValues { ContextCompat.getColor(app, if (it.key == 0) R.color.colorPrimary else R.color.text_black) }, colours)
    }

    @Test
    fun shopOffersThreePackagesAndBuyingStaysUnpaid() {
        val main = launch()
        tapTab(main, "Shop")
        // Tapping Shop opens a store dialog rather than a page, so the test reads the latest
        // dialog.
        val store = ShadowDialog.getLatestDialog()
        assertTrue(store.isShowing)
        val shown = texts(store.window!!.decorView)
        println("Store dialog shows: $shown")
        assertTrue(shown.containsAll(listOf("/1 month", "/3 months", "/6 months", "Later")))

        // Offline, a package keeps the store open and asks for a connection.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the connection can be restored later; null active network info makes the app see
        // no connection.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        store.findViewById<View>(R.id.btnPackage2).performClick()
        idle()
        // The newest dialog is now the connection prompt, shown over the store, which stays open.
        val offline = ShadowDialog.getLatestDialog()
        assertTrue(store.isShowing && offline.isShowing)
        assertTrue(texts(offline.window!!.decorView).any { it.startsWith("Please re-connect to the Internet") })
        offline.findViewById<View>(R.id.btnClose).performClick()

        // Online, the purchase goes to the billing stand-in, which answers unpaid: nothing activates.
        shadowOf(cm).setActiveNetworkInfo(network)
        store.findViewById<View>(R.id.btnPackage1).performClick()
        // idle(2000) lets the posted work of the purchase flow run before the checks.
        idle(2000)
        assertFalse(store.isShowing)
        // No new dialog was opened after the connection prompt.
        assertSame(offline, ShadowDialog.getLatestDialog())
        assertFalse(isActivatePurchase())
        // expiryTimeMillis keeps its default of 0, so no expiry was stored.
        assertEquals(0L, SharePreferencesManager.getInstance().getLong("expiryTimeMillis", 0L))
    }

    /** A stored expiry ahead of now counts as paid (no promotion banner); a past one is reset and stays unpaid. */
    @Test
    fun storedExpiryDecidesPaid() {
        val main = launch()
        val prefs = SharePreferencesManager.getInstance()
        // One minute ahead of now.
        prefs.setValue("expiryTimeMillis", System.currentTimeMillis() + 60_000)
        assertTrue(isActivatePurchase())
        val before = ShadowDialog.getLatestDialog()
        var closed = 0
        // While paid, onViewBanner calls onDismiss exactly once and shows no dialog.
        main.onViewBanner(object : ICallBackDismissDialog { override fun onDismiss() { closed++ } })
        assertEquals(1, closed)
        assertSame(before, ShadowDialog.getLatestDialog())

        // One second in the past: the check itself writes 0 back, as the next line reads.
        prefs.setValue("expiryTimeMillis", System.currentTimeMillis() - 1000)
        assertFalse(isActivatePurchase())
        assertEquals(0L, prefs.getLong("expiryTimeMillis", 0L))
        assertFalse(isActivatePurchase())
    }
}
