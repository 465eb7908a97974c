/*
 * Shows the letters of a fill-in-words answer in a RecyclerView, each letter drawn in its own
 * colour. setAnswer replaces the whole list and rebinds. Binding copies each item's alphabet text
 * into the cell and resolves its colour.
 */
package com.renvevan.uiapp.ui.list_quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.FillInWordsAnswerModel

class FillInWordsAnswerAdapter(context: Context) : RecyclerView.Adapter<FillInWordsAnswerAdapter.AnswerHolder>() {

    var data: ArrayList<FillInWordsAnswerModel.Item>? = ArrayList()
    var context: Context = context

    fun setAnswer(answer: List<FillInWordsAnswerModel.Item>) {
        // The list must be an ArrayList at runtime, or the cast throws ClassCastException; the
        // reference is kept, not copied, so later changes to it show up on the next rebind.
        data = answer as ArrayList<FillInWordsAnswerModel.Item>

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_fill_in_words_answer, parent, false)
        return AnswerHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        val item = data!![position]

        holder.tvContentAnwer.text = item.alphabet
        // item.color is treated as a colour resource id and resolved through the context, so it
        // must name a valid colour resource.
        holder.tvContentAnwer.setTextColor(ContextCompat.getColor(context, item.color))
    }

    class AnswerHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvContentAnwer: TextView = mView.findViewById(R.id.tvContentAnwer)
        val viewShadow: View = mView.findViewById(R.id.viewShadow)
    }
}
