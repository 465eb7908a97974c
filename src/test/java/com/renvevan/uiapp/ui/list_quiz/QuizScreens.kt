package com.renvevan.uiapp.ui.list_quiz

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.R
import com.renvevan.uiapp.custom.progressbar_answer.ProgressbarAnswer
import com.renvevan.uiapp.ui.home.HomeFragment
import com.renvevan.uiapp.ui.subtopic.SubTopicFragment
import com.renvevan.uiapp.ui.topics.TopicFragment
import com.renvevan.uiapp.utils.SharePreferencesManager
import org.robolectric.shadows.ShadowDialog
import com.renvevan.uiapp.ui.main.MainActivity as MainScreen

/** The user's way to a quiz (Home → topic → subtopic → mode dialog) and the taps inside it. */
abstract class QuizScreens : AppTest() {
    lateinit var main: MainScreen
    val model: ListQuizModel get() = ListQuizModel.getInstance()

    /** Home's topic page of the first level. */
    fun topicPage(): TopicFragment =
        shown<HomeFragment>().childFragmentManager.fragments.filterIsInstance<TopicFragment>().first()

    /** Starts the app (intro already agreed) unless [started], and opens [mode] of the first subtopic of the first topic. */
    fun openQuiz(mode: Int, started: Boolean = false): Fragment {
        if (!started) {
            SharePreferencesManager.getInstance().setValue("intro_app", false)
            main = launch()
        }
        tap(topicPage().requireView().findViewById(R.id.rvTopic), 0)
        tap(shown<SubTopicFragment>().requireView().findViewById(R.id.rvTopic), 0)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rvListMode), mode)
        return main.supportFragmentManager.fragments.last()
    }

    inline fun <reified T : Fragment> shown(): T =
        main.supportFragmentManager.fragments.filterIsInstance<T>().single { it.isVisible }

    /** The row at [i], scrolled into view first when the short test screen does not show it. */
    fun RecyclerView.row(i: Int): View {
        findViewHolderForAdapterPosition(i)?.let { return it.itemView }
        scrollToPosition(i)
        idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun tap(rv: RecyclerView, i: Int) {
        idle()
        rv.row(i).performClick()
        idle()
    }

    fun click(v: View) {
        v.performClick()
        idle()
    }

    fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    /** Answer marks of the progress dots: 0 not answered, 1 right, 2 wrong. */
    fun Fragment.dots(): List<Int> =
        requireView().findViewById<ProgressbarAnswer>(R.id.progressbarAnswer).adapterLesson!!.items.map { it.answerCode }

    /** The result's word table, row by row: header first, then English and German of each word. */
    fun ResultFragment.table(): List<List<String>> {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvTableCheck)
        idle()
        return (0 until rv.adapter!!.itemCount).map { texts(rv.row(it)) }
    }

    /** The first result of a day comes after the ad (which never fills) and the day streak screen. */
    fun throughStreak(): ResultFragment {
        click(shown<DayStreakFragment>().requireView().findViewById(R.id.btnContinue))
        return shown()
    }
}
