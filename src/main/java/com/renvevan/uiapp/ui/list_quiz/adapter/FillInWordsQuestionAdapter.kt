/*
 * Shows each candidate string as a tappable text cell and reports the tapped string to the host
 * through FillInWordsAdapterListioner. The isClick flag controls both whether a cell looks enabled
 * and whether its taps are passed on, and every setQuestion call turns it back on.
 */
package com.renvevan.uiapp.ui.list_quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R

class FillInWordsQuestionAdapter(
    var context: Context, listioner: FillInWordsAdapterListioner
) :
    RecyclerView.Adapter<FillInWordsQuestionAdapter.QuestionHolder>() {
    var listioner: FillInWordsAdapterListioner? = listioner
    var data: ArrayList<String> = arrayListOf()
    /**
     * This flag is read twice: when a row is bound, to set isEnabled, and again when it is tapped.
     * Setting it false stops taps from being passed on right away, but rows already on screen keep
     * their enabled look until they are bound again.
     */
    var isClick = true
    fun setQuestion(answer: List<String>) {
        isClick = true
        // The list must be an ArrayList at runtime, or this cast throws. It is kept by reference,
        // not copied.
        data = answer as ArrayList<String>
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fill_in_words_question, parent, false)
        return QuestionHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val content = data[position]
        holder.tvContentQuestion.text = content
        holder.tvContentQuestion.isEnabled = isClick
        // The string is captured when the row is bound, so a tap reports the text that row showed
        // at its last bind.
        holder.tvContentQuestion.setOnClickListener {
            if (isClick) {
                listioner!!.onSelectAnswer(content)
            }
        }
    }

   class QuestionHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvContentQuestion = mView.findViewById<TextView>(R.id.tvContentQuestion)

    }

    interface FillInWordsAdapterListioner {
        fun onSelectAnswer(answer: String)

    }
}
