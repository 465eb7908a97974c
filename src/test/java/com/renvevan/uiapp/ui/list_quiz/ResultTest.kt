package com.renvevan.uiapp.ui.list_quiz

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.ui.subtopic.SubTopicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Job 9 (result, saved progress, its buttons, topic and level finish) and job 10 (day streak). */
class ResultTest : QuizScreens() {

    /** Answers mode 1 (pictures for a word): the first [right] questions right, the rest wrong. */
    private fun answerChooseWord(quiz: QuizChooseWordFragment, right: Int) {
        val rv = quiz.requireView().findViewById<RecyclerView>(R.id.rvAnswer)
        for ((i, q) in model.itemsFindImage.withIndex()) {
            tap(rv, if (i < right) q.answer - 1 else q.answer % 4)
            click(quiz.requireView().findViewById(R.id.btnNext))
        }
    }

    private fun saved() = DatabaseAccess.getInstance().getUserTopicsFinish(1, 1)!!

    private fun ResultFragment.score() = listOf(text(R.id.textView5), text(R.id.tvCorrect), text(R.id.textView7))

    @Test
    fun resultSavesPassWithAtMostTwoMissesAndAgainAndPracticeRerun() {
        answerChooseWord(openQuiz(1) as QuizChooseWordFragment, right = 1)
        var result = throughStreak()
        assertEquals(listOf(listOf("English", "Deutsch")) + model.itemsFindImage.map { listOf(it.english, it.german) },
            result.table())
        assertFalse(saved().chooseWordsFinish)
        assertEquals(1, saved().chooseWordsRightAnswer)

        // Again: the same mode from its first question; the day's second result comes at once.
        click(result.requireView().findViewById(R.id.btnAgain))
        val again = shown<QuizChooseWordFragment>()
        assertTrue(again.text(R.id.tvQuizContent).contains(model.itemsFindImage[0].german))
        answerChooseWord(again, right = 2)
        result = shown()
        assertEquals(listOf("50 %", "Correct : 2", "Incorrect : 2"), result.score())
        assertTrue(saved().chooseWordsFinish)
        assertEquals(2, saved().chooseWordsRightAnswer)

        // Practice: the mode dialog, now with mode 1 checked, opens another mode of the subtopic.
        click(result.requireView().findViewById(R.id.btnPractice))
        val modes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvListMode)
        idle()
        assertEquals(listOf(1), (0..3).filter {
            modes.row(it).findViewById<ImageView>(R.id.imvCheck).visibility == View.VISIBLE
        })
        tap(modes, 0)
        val vocabulary = shown<QuizVocabularyFragment>()
        repeat(model.itemsVocabulary.size) { click(vocabulary.requireView().findViewById(R.id.btnNextQ)) }
        result = shown()
        assertEquals(View.VISIBLE, result.requireView().findViewById<View>(R.id.imageFinish).visibility)
        assertTrue(saved().vocabularyFinish)

        // Continue: back to the subtopic list.
        click(result.requireView().findViewById(R.id.btnContinue))
        assertTrue(shown<SubTopicFragment>().isVisible)
        assertTrue(main.supportFragmentManager.fragments.none { it is ResultFragment || it is QuizChooseWordFragment })
    }

    private fun levelFinished(): Boolean =
        app.openOrCreateDatabase("user_vocabulary.sqlite", 0, null).use { db ->
            db.rawQuery("SELECT LevelsFinish FROM tblUserLevelsFinish WHERE LevelID = 1", null).use {
                it.moveToFirst() && it.getString(0) == "true"
            }
        }

    @Test
    fun finishingTheLastPartMarksTopicAndLevel() {
        // Level 1's other topic is finished, so are this topic's other subtopic and three of the
        // first subtopic's four modes: only mode 1 of the first subtopic is left.
        val db = DatabaseAccess.getInstance()
        val subtopics = db.getSubTopicsByTopics(db.getTopicsByLevel(1, "")[0])
        db.checkInsertUserTopicsFinish(1, 2)
        db.setUserChooseAnswerTest(subtopics[1])
        for (mode in listOf(0, 2, 3)) db.setUserChooseAnswer(app, subtopics[0], mode, 4, true)

        answerChooseWord(openQuiz(1) as QuizChooseWordFragment, right = 4)
        assertEquals(listOf(false, true), db.getTopicsByLevel(1, "").map { it.finished })
        assertFalse(levelFinished())

        // Continue reopens the subtopic list, which marks the topic; back on Home the topic page marks the level.
        click(throughStreak().requireView().findViewById(R.id.btnContinue))
        assertEquals(listOf(true, true), db.getTopicsByLevel(1, "").map { it.finished })
        main.onBackPressed()
        idle()
        assertTrue(levelFinished())
    }

    @Test
    fun firstResultOfTheDayShowsTheDayStreakThenTheResult() {
        val quiz = openQuiz(0) as QuizVocabularyFragment
        repeat(model.itemsVocabulary.size) { click(quiz.requireView().findViewById(R.id.btnNextQ)) }

        val streak = shown<DayStreakFragment>()
        assertTrue(main.supportFragmentManager.fragments.none { it is ResultFragment || it is QuizVocabularyFragment })
        assertEquals(listOf("1", "1 Day Streak"), listOf(streak.text(R.id.tvDay), streak.text(R.id.tvTitleDay)))
        // Monday is 1: today is done, the earlier days of the week missed, the later ones still open.
        val today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        val icons = (1..7).map { if (it == today) R.drawable.ic_check_day_done else if (it < today) R.drawable.ic_check_day_not else R.drawable.ic_check_day_null }
        val days = streak.requireView().findViewById<RecyclerView>(R.id.rvListDayCheckIn)
        idle()
        assertEquals(listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"),
            (0..6).map { days.row(it).findViewById<TextView>(R.id.tvItemDay).text.toString() })
        assertEquals(icons, (0..6).map { shadowOf(days.row(it).findViewById<ImageView>(R.id.imageView5).drawable).createdFromResId })
        assertEquals((1..7).map { if (it == today) 1 else if (it < today) 2 else 0 },
            DatabaseAccess.getInstance().getDayStreakofDay().map { it.type })

        val result = throughStreak()
        assertTrue(result.isVisible)
        assertTrue(main.supportFragmentManager.fragments.none { it is DayStreakFragment })
    }
}
