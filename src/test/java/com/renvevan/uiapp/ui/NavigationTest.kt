/*
 * Drives Home, SubTopicFragment, the mode dialog and Back on the main screen. Progress is written
 * straight into DatabaseAccess before the lists are read. page reaches a topic page's RecyclerView
 * through the PaperAdapter fragment, titles reads one TextView per row, and checked returns the
 * indices of rows whose marker view is visible. The Back test pops a quiz twice, the second time
 * with no ad to show. It then checks the 3 s double tap at the root and catches the process exit
 * with a SecurityManager.
 */
package com.renvevan.uiapp.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.ui.home.HomeFragment
import com.renvevan.uiapp.ui.list_quiz.QuizChooseWordFragment
import com.renvevan.uiapp.ui.list_quiz.QuizWriteWordsFragment
import com.renvevan.uiapp.ui.subtopic.SubTopicFragment
import com.renvevan.uiapp.ui.subtopic.adapter.PaperAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.renvevan.uiapp.ui.main.MainActivity as MainScreen

/** Jobs 2, 3, 4 and 11: Home's levels and topics, a topic's subtopics, the mode dialog, and Back. */
class NavigationTest : UiTest() {
    private val db get() = DatabaseAccess.getInstance()

    private fun home() = shown<HomeFragment>().requireView()
    /**
     * getItem returns the page fragment, and requireView throws if that page's view has not been
     * created.
     */
    private fun page(i: Int) = (home().findViewById<ViewPager>(R.id.vpTopic).adapter as PaperAdapter).getItem(i)
        .requireView().findViewById<RecyclerView>(R.id.rvTopic)
    private fun RecyclerView.titles(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }
    /**
     * Only VISIBLE counts, so GONE and INVISIBLE markers both read as unchecked.
     */
    private fun RecyclerView.checked(id: Int) = rows().indices.filter { row(it).findViewById<View>(id).visibility == View.VISIBLE }
    private fun openFood(): RecyclerView {
        // Row 0 of the first page is Food, per the first test's titles.
        click(page(0).row(0))
        return shown<SubTopicFragment>().requireView().findViewById(R.id.rvTopic)
    }

    @Test
    fun homeShowsLevelsAndTheirTopicPagesAndFinishedTopics() {
        start()
        val levels = home().findViewById<RecyclerView>(R.id.rvLevel)
        val pager = home().findViewById<ViewPager>(R.id.vpTopic)
        assertEquals(listOf("Beginner", "Intermediate"), levels.titles(R.id.tvTitleLevel))
        assertEquals(2, pager.adapter!!.count)
        assertEquals(listOf("Food", "Animals"), page(0).titles(R.id.tvTitleTopickPackage))
        assertEquals(emptyList<Int>(), page(0).checked(R.id.iconCheck))

        click(levels.row(1))
        assertEquals(1, pager.currentItem)
        // Only the tapped level, index 1, shows its selection view, and the pager follows to page
        // 1.
        assertEquals(listOf(1), levels.checked(R.id.viewSelect))
        assertEquals(listOf("Body", "City"), page(1).titles(R.id.tvTitleTopickPackage))

        // Marks a topic finished behind the UI; leaving Home and returning rebuilds the pages, so
        // row 1 then shows its check.
        db.checkInsertUserTopicsFinish(1, 2)
        tab("Levels")
        tab("Home")
        assertEquals(listOf(1), page(0).checked(R.id.iconCheck))
    }

    @Test
    fun topicOpensItsNumberedSubtopicsCheckedWhenAllFourModesAreDone() {
        start()
        val fruit = db.getSubTopicsByTopics(db.getTopicsByLevel(1, "Beginner")[0])[0]
        (0..3).forEach { db.setUserChooseAnswer(app, fruit, it, 4, true) }
        val list = openFood()
        // Subtopic titles are numbered from 1 in list order.
        assertEquals(listOf("1.Fruit", "2.Drinks"), list.titles(R.id.tvTitleTopickPackage))
        assertEquals(listOf(0), list.checked(R.id.iconCheck))
        assertEquals("Food", main.findViewById<TextView>(R.id.tvTitleView).text)
        // The subtopic screen hides the bottom navigation and shows the topic name as its title.
        assertEquals(View.GONE, main.findViewById<View>(R.id.bottomNavigation).visibility)
    }

    @Test
    fun subtopicOpensTheModeDialogWhoseModeOpensItsQuiz() {
        start()
        val fruit = db.getSubTopicsByTopics(db.getTopicsByLevel(1, "Beginner")[0])[0]
        // Only modes 0 and 2 are finished, so only those dialog rows show their check.
        db.setUserChooseAnswer(app, fruit, 0, 4, true)
        db.setUserChooseAnswer(app, fruit, 2, 4, true)
        click(openFood().row(0))
        val modes = dialog().findViewById<RecyclerView>(R.id.rvListMode)
        assertEquals(listOf("Learn vocabulary", "Find words for pictures", "Find images for words", "Fill in words"),
            modes.titles(R.id.tvTitleMode))
        assertEquals(listOf(0, 2), modes.checked(R.id.imvCheck))

        // Row 3, "Fill in words", opens QuizWriteWordsFragment and makes Fruit the current
        // subtopic and the title.
        click(modes.row(3))
        assertFalse(dialog().isShowing)
        assertTrue(main.supportFragmentManager.fragments.last() is QuizWriteWordsFragment)
        assertEquals("Fruit", DataLayer.getInstance().subtopics!!.subtopicName)
        assertEquals("Fruit", main.findViewById<TextView>(R.id.tvTitleView).text)
    }

    @Test
    fun backPopsTheQuizThroughTheUnfilledAdAndQuitsAtTheRootOnTheSecondTapWithin3s() {
        start()
        click(openFood().row(0))
        click(dialog().findViewById<RecyclerView>(R.id.rvListMode).row(1))
        assertTrue(main.supportFragmentManager.fragments.last() is QuizChooseWordFragment)
        main.onBackPressed()
        idle()
        // Leaving the quiz clears the quiz flag.
        assertFalse(DataLayer.getInstance().islistQuizModel)
        // An ad is due again, but with the ad ids not loaded there is none: Back still pops the quiz.
        click(shown<SubTopicFragment>().requireView().findViewById<RecyclerView>(R.id.rvTopic).row(0))
        click(dialog().findViewById<RecyclerView>(R.id.rvListMode).row(1))
        DataLayer.getInstance().isStreakDay = false
        DataLayer.getInstance().ID_ADMOD_BANNER = ""
        main.onBackPressed()
        idle()
        shown<SubTopicFragment>()
        main.onBackPressed()
        idle()
        shown<HomeFragment>()
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)

        // The first Back at the root only shows the quit toast.
        main.onBackPressed()
        assertEquals("Tap Back one more time to quit!", ShadowToast.getTextOfLatestToast())
        // Waits past 3 s, so the next Back counts as a first tap again: a second toast and no
        // finish.
        idle(3100)
        main.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)

        // The second tap finishes and ends the process: the exit is stopped here and its status kept.
        var status: Int? = null
        // The empty checkPermission lets installing this manager and other checks pass; checkExit
        // records the status and throws, so the process keeps running.
        val guard = object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit")
            }
        }
        System.setSecurityManager(guard)
        try {
            main.onBackPressed()
        } catch (e: SecurityException) {
        } finally {
            // Removes the manager whether or not the exit was reached, so later tests run without
            // it.
            System.setSecurityManager(null)
        }
        assertTrue(main.isFinishing)
        assertEquals(0, status)
    }

    @Test
    fun aScreenStartedOnTheProfileTabIsLeftByItsBackButton() {
        start()
        // openTypeMain 1 together with tab 3 starts a separate main screen on the profile tab.
        DataLayer.getInstance().openTypeMain = 1
        MainScreen.start(main, 3)
        val profile = Robolectric.buildActivity(MainScreen::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertEquals(View.GONE, profile.findViewById<View>(R.id.bottomNavigation).visibility)
        click(profile.findViewById(R.id.btnBack))
        assertTrue(profile.isFinishing)
        // Back on that screen finishes it and resets openTypeMain to 0.
        assertEquals(0, DataLayer.getInstance().openTypeMain)
    }
}
