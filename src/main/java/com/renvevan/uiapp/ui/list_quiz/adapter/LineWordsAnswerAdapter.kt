/*
 * Lays out several answer words, one row per word, and draws each row as a grid of letter cells
 * through a nested FillInWordsAnswerAdapter. setItems must run first. It splits each word's
 * alphabeticSequence into uppercase letter Items and records the total and the longest letter
 * counts, and the longest count later sets the grid width. fillWord then reveals guessed letters
 * by turning them white and redraws the rows.
 */
package com.renvevan.uiapp.ui.list_quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.FillInWordsAnswerModel

import java.util.Locale

class LineWordsAnswerAdapter(var context: Context) :
    RecyclerView.Adapter<LineWordsAnswerAdapter.QuestionHolder>() {
    var items: ArrayList<FillInWordsAnswerModel>? = arrayListOf()
    /**
     * Running count of letters revealed by fillWord. Only setItems resets it.
     */
    var anwserLength: Int = 0
    var questionAnswerSize: Int = 0
    var questionAnswerMaxSize: Int = 0
    var isSelected: Boolean = false
    fun setItems(answer: List<FillInWordsAnswerModel>) {
        questionAnswerSize = 0;
        questionAnswerMaxSize = 0;
        anwserLength = 0;
        // The list must be an ArrayList at runtime, or this cast throws. The models are kept by
        // reference, and their itemsAlphabet is overwritten below.
        items = answer as ArrayList<FillInWordsAnswerModel>
        for (item in items!!) {
            val arrauAnswer = arrayListOf<FillInWordsAnswerModel.Item>()
            for (charNotSplit in item.alphabeticSequence) {
                var charSplitUpper = charNotSplit.toString().toUpperCase(Locale.ROOT)
                arrauAnswer.add(FillInWordsAnswerModel.Item(charSplitUpper))
            }
            items!![items!!.indexOf(item)].itemsAlphabet = arrauAnswer
            // For the words "cat" and "horse", questionAnswerSize ends at 8 and
            // questionAnswerMaxSize ends at 5.
            questionAnswerSize += arrauAnswer.size
            if (questionAnswerMaxSize < arrauAnswer.size) {
                questionAnswerMaxSize = arrauAnswer.size
            }
        }
        notifyDataSetChanged()

    }


    /**
     * Turns white every letter across all words that equals answer and is not white yet, and
     * counts each one in anwserLength. Returns true if at least one letter changed. Letters are
     * stored uppercase and compared exactly, so "a" matches nothing, while "A" against BANANA
     * turns three cells white and adds 3. Repeating a guess returns false, because those cells are
     * already white.
     */
    fun fillWord(answer: String): Boolean {
        var resultCheck = false
        for (itemAnserModel in items!!) {
            for (item in itemAnserModel.itemsAlphabet) {
                if (item.alphabet == answer && item.color != R.color.white) {
                    anwserLength++
                    items!![items!!.indexOf(itemAnserModel)].itemsAlphabet[itemAnserModel.itemsAlphabet.indexOf(
                        item
                    )].color = R.color.white;
                    resultCheck = true
                }
            }

        }
        notifyDataSetChanged()
        return resultCheck

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_line_word_answer, parent, false)
        return QuestionHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val content = items!![position]
        // A new nested adapter is built on every bind, so after notifyDataSetChanged each row
        // shows the current colours set by fillWord.
        val fillInWordsAnswerAdapter = FillInWordsAnswerAdapter(context)
        // The column count is the longest word's length, capped at 7, and every row uses it so the
        // letters line up. A longest word of 9 letters gives 7 columns, and that word wraps onto a
        // second grid line.
        holder.rvList.layoutManager = GridLayoutManager(
            context,
            if (questionAnswerMaxSize >= 7) 7 else questionAnswerMaxSize,
            GridLayoutManager.VERTICAL,
            false
        )
        holder.rvList.adapter = fillInWordsAnswerAdapter
        fillInWordsAnswerAdapter.setAnswer(content.itemsAlphabet)
    }

   class QuestionHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val rvList = mView.findViewById<RecyclerView>(R.id.rvList)

    }
}
