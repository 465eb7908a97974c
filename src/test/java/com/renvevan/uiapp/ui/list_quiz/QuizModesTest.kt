/*
 * Robolectric tests that open each quiz mode through QuizScreens.openQuiz and answer it as a user
 * would, checking texts, pictures, progress dots, speech, timing and the result screen. Mode
 * indexes 0 to 3 give the vocabulary, choose-word, find-image and write-words fragments, and each
 * test casts to its type. Expected words and answers come from ListQuizModel's lists, whose answer
 * fields are 1-based, hence the answer - 1 row indexes. Every test ends through throughStreak,
 * because the day's first result passes through the day streak screen.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.speech.tts.TextToSpeech
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.ChooseWordsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

/** Jobs 5–8: the four quiz modes, opened from Home and answered right and wrong through to the result. */
class QuizModesTest : QuizScreens() {

    /**
     * Returns the bitmap of the picture in an ImageView; the cast fails if the view holds no
     * BitmapDrawable.
     */
    private fun View.picture(id: Int = R.id.imageAnswer) =
        (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    @Test
    fun learnVocabularyShowsSpeaksStepsAutoAdvancesAndCountsWords() {
        // Robolectric's TextToSpeech shadow must be told that German is available before the
        // fragment asks for it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY)
        val quiz = openQuiz(0) as QuizVocabularyFragment
        val words = model.itemsVocabulary
        val v = quiz.requireView()
        fun shows(i: Int) = assertEquals(listOf(words[i].english, words[i].german),
            listOf(quiz.text(R.id.tvEnglishContent), quiz.text(R.id.tvGermanContent)))
        shows(0)
        assertNotNull(v.picture())
        assertEquals(View.GONE, v.findViewById<View>(R.id.btnPreviousQ).visibility)

        // The instance from before the tap, kept to prove that the play button creates a new
        // engine.
        val before = ShadowTextToSpeech.getLastTextToSpeechInstance()
        click(v.findViewById(R.id.btnPlayMp3))
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertNotSame(before, tts)
        // The shadow never calls onInit on its own; firing SUCCESS lets the fragment speak the
        // current German word.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(words[0].german, shadowOf(tts).lastSpokenText)

        // Next shows word 1 and reveals Previous; Previous goes back and hides itself again on the
        // first word.
        click(v.findViewById(R.id.btnNextQ))
        shows(1)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.btnPreviousQ).visibility)
        click(v.findViewById(R.id.btnPreviousQ))
        shows(0)
        assertEquals(View.GONE, v.findViewById<View>(R.id.btnPreviousQ).visibility)

        // Auto-advance: one bar step a second, the next word after ten.
        click(v.findViewById(R.id.btnPlayAnswer))
        // After 3 s the bar is at 3; 7 s more, 10 in all, moves on to word 1.
        idle(3000)
        assertEquals(3, v.findViewById<ProgressBar>(R.id.progressBarQuiz).progress)
        idle(7000)
        shows(1)
        // A second tap stops auto-advance: twenty seconds later word 1 is still shown.
        click(v.findViewById(R.id.btnPlayAnswer))
        idle(20000)
        shows(1)

        // Statistics: each word shown today counts once.
        assertEquals(2, DatabaseAccess.getInstance().getStaticsAnswer10Day().last().numberQuestions)

        // Starting from word 1, words.size - 1 taps pass the last word and finish the mode.
        repeat(words.size - 1) { click(v.findViewById(R.id.btnNextQ)) }
        val result = throughStreak()
        assertEquals(listOf(listOf("English", "Deutsch")) + words.map { listOf(it.english, it.german) }, result.table())
        // Words seen again through Previous still count once, so the total equals the word count.
        assertEquals(words.size, DatabaseAccess.getInstance().getStaticsAnswer10Day().last().numberQuestions)
    }

    @Test
    fun chooseWordMarksPicturesRightAndWrongAndScores() {
        val quiz = openQuiz(1) as QuizChooseWordFragment
        val items = model.itemsFindImage
        val v = quiz.requireView()
        val rv = v.findViewById<RecyclerView>(R.id.rvAnswer)
        val next = v.findViewById<TextView>(R.id.btnNext)
        assertTrue(quiz.text(R.id.tvQuizContent).contains(items[0].german))
        // Each question offers four picture answers.
        assertEquals(4, rv.adapter!!.itemCount)
        (0..3).forEach { assertNotNull(rv.row(it).picture()) }
        fun crossed() = (0..3).filter { rv.row(it).findViewById<View>(R.id.viewAlpha).visibility == View.VISIBLE }

        // answer is 1-based, so the row index is one less.
        val right0 = items[0].answer - 1
        tap(rv, right0)
        assertEquals(listOf(1, 0, 0, 0), quiz.dots())
        // After any answer, every wrong picture gets its viewAlpha cover and the right one stays
        // clear.
        assertEquals((0..3).filter { it != right0 }, crossed())
        assertTrue(next.isEnabled)

        click(next)
        assertTrue(quiz.text(R.id.tvQuizContent).contains(items[1].german))
        // The next question starts with no covers.
        assertEquals(emptyList<Int>(), crossed())
        val right1 = items[1].answer - 1
        // (right1 + 1) % 4 is always another row; for example, right row 3 gives row 0.
        tap(rv, (right1 + 1) % 4)
        // Dot codes are 1 for right and 2 for wrong.
        assertEquals(listOf(1, 2, 0, 0), quiz.dots())
        assertEquals((0..3).filter { it != right1 }, crossed())

        for (i in 2..3) {
            click(next)
            tap(rv, items[i].answer - 1)
        }
        // On the last question, Next reads FINISH.
        assertEquals("FINISH", next.text.toString())
        assertEquals(listOf(1, 2, 1, 1), quiz.dots())
        click(next)
        val result = throughStreak()
        // 3 right out of 4 gives 75 %.
        assertEquals(listOf("75 %", "Correct : 3", "Incorrect : 1"),
            listOf(result.text(R.id.textView5), result.text(R.id.tvCorrect), result.text(R.id.textView7)))
    }

    @Test
    fun findImageMarksWordsRightAndWrongAndScores() {
        val quiz = openQuiz(2) as QuizFindImageFragment
        // This mode reads itemsChooseWords: one picture and four word rows.
        val items = model.itemsChooseWords
        val v = quiz.requireView()
        val rv = v.findViewById<RecyclerView>(R.id.rvAnswer)
        val next = v.findViewById<TextView>(R.id.btnNext)
        // Idles first so the question picture is loaded.
        idle()
        assertNotNull(v.picture())
        assertEquals(listOf(items[0].answer_1, items[0].answer_2, items[0].answer_3, items[0].answer_4),
            (0..3).map { texts(rv.row(it)).single() })
        fun checked() = (0..3).filter { rv.row(it).findViewById<View>(R.id.imgCheck).visibility == View.VISIBLE }
        // Next stays disabled until an answer is tapped.
        assertFalse(next.isEnabled)

        val right0 = items[0].answer - 1
        tap(rv, right0)
        // A right tap checks only that row.
        assertEquals(listOf(right0), checked())
        assertEquals(listOf(1, 0, 0, 0), quiz.dots())
        assertTrue(next.isEnabled)

        click(next)
        assertEquals(emptyList<Int>(), checked())
        val right1 = items[1].answer - 1
        val wrong1 = (right1 + 1) % 4
        tap(rv, wrong1)
        // A wrong tap checks both the tapped row and the right row.
        assertEquals(listOf(right1, wrong1).sorted(), checked())
        assertEquals(listOf(1, 2, 0, 0), quiz.dots())

        click(next)
        // answer % 4 is a wrong row for any 1-based answer: 4 gives row 0 against right row 3, and
        // 1 gives row 1 against right row 0.
        tap(rv, (items[2].answer) % 4)
        click(next)
        tap(rv, items[3].answer - 1)
        // Right, wrong, wrong, right is 2 out of 4, so 50 %.
        assertEquals(listOf(1, 2, 2, 1), quiz.dots())
        click(next)
        val result = throughStreak()
        assertEquals(listOf("50 %", "Correct : 2", "Incorrect : 2"),
            listOf(result.text(R.id.textView5), result.text(R.id.tvCorrect), result.text(R.id.textView7)))
    }

    @Test
    fun writeWordsFillsLettersFromTilesAndFinishes() {
        val quiz = openQuiz(3) as QuizWriteWordsFragment
        val v = quiz.requireView()
        val tilesRv = v.findViewById<RecyclerView>(R.id.rvListQuestion)
        val lines = v.findViewById<RecyclerView>(R.id.rvListAnswer)
        val next = v.findViewById<TextView>(R.id.btnNext)
        // The right word is the option picked by the 1-based answer.
        fun word(q: ChooseWordsModel) = listOf(q.answer_1, q.answer_2, q.answer_3, q.answer_4)[q.answer - 1]
        // Maps tile letter to position; associateBy keeps one position per letter, so twelve keys
        // mean twelve different letters.
        fun tiles() = (0 until tilesRv.adapter!!.itemCount).associateBy {
            tilesRv.row(it).findViewById<TextView>(R.id.tvContentQuestion).text.toString()
        }
        val white = ContextCompat.getColor(app, R.color.white)
        // Text colours of every letter cell, flattened across all word lines.
        fun letterColors(): List<Int> = (0 until lines.adapter!!.itemCount).flatMap { l ->
            val row = lines.row(l).findViewById<RecyclerView>(R.id.rvList)
            (0 until row.adapter!!.itemCount).map { row.row(it).findViewById<TextView>(R.id.tvContentAnwer).currentTextColor }
        }
        // press clicks the tile's text view at the position currently holding that letter.
        fun press(letter: String) = click(tilesRv.row(tiles().getValue(letter)).findViewById(R.id.tvContentQuestion))

        for ((i, q) in model.itemsChooseWords.withIndex()) {
            idle()
            assertNotNull(v.picture())
            val w = word(q)
            // The letters to press are uppercased, with spaces dropped and each kept once; "der
            // Apfel" gives D, E, R, A, P, F, L.
            val letters = w.uppercase(Locale.ROOT).filter { it != ' ' }.map { it.toString() }.distinct()
            assertEquals(12, tiles().size)
            assertTrue(tiles().keys.containsAll(letters))
            // One answer line per space-separated word.
            assertEquals(w.split(" ").size, lines.adapter!!.itemCount)
            assertFalse(next.isEnabled)
            if (i == 0) {
                // A letter not in the word fills nothing: no dot is set and no letter turns white.
                press(tiles().keys.first { it !in letters })
                assertFalse(next.isEnabled)
                assertEquals(0, quiz.dots()[0])
                assertFalse(white in letterColors())
            }
            // Pressing each distinct letter once completes the word, since one letter fills all
            // its places.
            letters.forEach { press(it) }
            assertTrue(next.isEnabled)
            assertEquals(1, quiz.dots()[i])
            // Once the word is complete, every letter cell is white; their count is the word
            // length without spaces.
            if (i == 0) assertEquals(List(w.length - w.count { it == ' ' }) { white }, letterColors())
            click(next)
        }
        val result = throughStreak()
        // The write mode's result shows the finish image and hides the score view.
        assertEquals(View.VISIBLE, result.requireView().findViewById<View>(R.id.imageFinish).visibility)
        assertEquals(View.GONE, result.requireView().findViewById<View>(R.id.viewReultsAnswer).visibility)
    }
}
