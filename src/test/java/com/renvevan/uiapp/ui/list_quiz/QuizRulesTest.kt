/*
 * Tests ProgressbarAnswer and LineWordsAnswerAdapter built directly on the application context,
 * with no screen launched. ProgressbarAnswer is set up by setView with the question count, after
 * which setPosAnswer, setPosAnswerReverd and setData change its cells and bars; the tests read the
 * answer codes of both cell rows and the progress of both bars. LineWordsAnswerAdapter takes words
 * through setItems and fills letters through fillWord, tracking filled and total letter counts.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.view.View
import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.custom.progressbar_answer.ProgressbarAnswer
import com.renvevan.uiapp.data.model.FillInWordsAnswerModel
import com.renvevan.uiapp.ui.list_quiz.adapter.LineWordsAnswerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the quiz screens rest on: the answer progress dots and bars, and the fill-in-words letters. */
class QuizRulesTest : AppTest() {

    /**
     * Codes of the first row, then of the second, each in display order.
     */
    private fun ProgressbarAnswer.codes() =
        listOf(adapterLesson!!.items.map { it.answerCode }, adapterMixed!!.items.map { it.answerCode })

    @Test
    fun progressbarPutsAnswersOneToTenInTheFirstRowAndElevenToTwentyReversedInTheSecond() {
        val bar = ProgressbarAnswer(app)
        // Fourteen questions still give twenty named cells: 1 to 10 in the first row, then 20 down
        // to 11 in the second.
        bar.setView(14)
        assertEquals((1..10).map { "$it" }, bar.adapterLesson!!.items.map { it.name })
        assertEquals((20 downTo 11).map { "$it" }, bar.adapterMixed!!.items.map { it.name })
        assertEquals(View.VISIBLE, bar.rvList2!!.visibility)

        bar.setPosAnswer(0, true)
        bar.setPosAnswer(9, false)
        bar.setPosAnswer(10, true)
        bar.setPosAnswer(13, false)
        bar.setPosAnswer(20, true)
        // Positions are 0-based: 10 is question 11, the second row's last cell, and 13 is question
        // 14, its seventh cell; 20 lies past every cell and changes nothing.
        assertEquals(listOf(listOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 2), listOf(0, 0, 0, 0, 0, 0, 2, 0, 0, 1)), bar.codes())
        // setPosAnswerReverd clears a position back to 0.
        bar.setPosAnswerReverd(13)
        bar.setPosAnswerReverd(9)
        assertEquals(listOf(listOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 0), listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 1)), bar.codes())

        // Over ten questions both bars start at 5 and step 10; step 10 (the 11th) moves neither.
        val fresh = ProgressbarAnswer(app)
        fresh.setView(14)
        val bars = { listOf(fresh.progressBar!!.progress, fresh.progressBar2!!.progress) }
        assertEquals(listOf(5, 5), bars())
        // Step 3 moves only the first bar, to 15; step 11 is the first to move the second bar.
        fresh.setData(fresh.item, fresh.itemMixed, 3)
        assertEquals(listOf(15, 5), bars())
        fresh.setData(fresh.item, fresh.itemMixed, 10)
        assertEquals(listOf(15, 5), bars())
        fresh.setData(fresh.item, fresh.itemMixed, 11)
        assertEquals(listOf(15, 15), bars())
    }

    @Test
    fun progressbarSizesItsRowsAndStepsByTheQuestionCount() {
        val four = ProgressbarAnswer(app)
        // With four questions there are four cells, the second row and bar are hidden, and the bar
        // starts at 13, which neither step 1 nor clearing position 2 changes.
        four.setView(4)
        assertEquals(4, four.adapterLesson!!.itemCount)
        assertEquals(listOf(View.GONE, View.GONE), listOf(four.rvList2!!.visibility, four.progressBar2!!.visibility))
        assertEquals(13, four.progressBar!!.progress)
        four.setData(four.item, four.itemMixed, 1)
        four.setPosAnswerReverd(2)
        assertEquals(13, four.progressBar!!.progress)

        val many = ProgressbarAnswer(app)
        // Twenty-one questions, more than the twenty cells, hide both rows and both bars.
        many.setView(21)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE),
            listOf(many.rvList, many.rvList2, many.progressBar, many.progressBar2).map { it!!.visibility })
    }

    @Test
    fun aLetterFillsEveryOpenPlaceInEveryWordAndCountsOnce() {
        val lines = LineWordsAnswerAdapter(app)
        lines.setItems(arrayListOf(FillInWordsAnswerModel("der"), FillInWordsAnswerModel("Apfel")))
        // 8 letters in all, and the longest word has 5.
        assertEquals(listOf(8, 5), listOf(lines.questionAnswerSize, lines.questionAnswerMaxSize))
        // Letters are uppercased and kept in word order.
        assertEquals(listOf("D", "E", "R", "A", "P", "F", "E", "L"),
            lines.items!!.flatMap { w -> w.itemsAlphabet.map { it.alphabet } })

        // E fills one place in each word, so the count becomes 2; a repeated or absent letter
        // returns false and adds nothing.
        assertTrue(lines.fillWord("E"))
        assertEquals(2, lines.anwserLength)
        assertFalse(lines.fillWord("E"))
        assertFalse(lines.fillWord("Z"))
        assertEquals(2, lines.anwserLength)
        // The six other letters fill the remaining six places, reaching all 8.
        for (letter in listOf("D", "R", "A", "P", "F", "L")) assertTrue(lines.fillWord(letter))
        assertEquals(lines.questionAnswerSize, lines.anwserLength)

        // A new word starts the counts again.
        lines.setItems(arrayListOf(FillInWordsAnswerModel("Ei")))
        assertEquals(listOf(0, 2, 2), listOf(lines.anwserLength, lines.questionAnswerSize, lines.questionAnswerMaxSize))
    }
}
