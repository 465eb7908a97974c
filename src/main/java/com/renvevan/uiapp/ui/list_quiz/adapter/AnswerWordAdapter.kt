/*
 * Shows text answer choices as rows in a RecyclerView and lets the user pick one row per question.
 * loadData sets the choices and the index of the correct one, then resets the selected flag.
 * Binding draws either the neutral row style or, after a pick, marks the tapped row and the
 * correct row. A tap records its position, reports right or wrong through
 * AnswerWordAdapterListioner and rebinds all rows. Rows are disabled while a pick is shown, so one
 * answer counts until the next loadData.
 */
package com.renvevan.uiapp.ui.list_quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.sevice.firebase.RemoteConfigUtils
import com.renvevan.uiapp.utils.UtilString

class AnswerWordAdapter(context: Context, listioner: AnswerWordAdapterListioner)
    : RecyclerView.Adapter<AnswerWordAdapter.AnswerHolder>() {
    var data: ArrayList<String>? = ArrayList()
    var context: Context
    private var answer = 0
    var listioner: AnswerWordAdapterListioner
    private var isSelectAnser = false
    private var positionSelect = 0

    init {
        this.context = context
        this.listioner = listioner
    }

    /**
     * Empties the old list in place, adopts the caller's list, and rebinds everything in the
     * unselected state.
     */
    fun loadData(data: ArrayList<String>, answer: Int) {
        this.data!!.clear()
        this.data = data
        isSelectAnser = false
        // Reset a stale selection that would coincide with the new answer
        if (answer == positionSelect) {
            positionSelect = 10
        }
        this.answer = answer
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_answer_word, parent, false)
        return AnswerHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        holder.itemView.isEnabled = !isSelectAnser
        // After a pick only the tapped and correct rows get new styling.
        if (isSelectAnser) {
            if (positionSelect == position) {
                holder.itemView.background = context.getDrawable(R.drawable.shape_answer_wrong)
                holder.imgCheck.setImageDrawable(context.getDrawable(R.drawable.ic_cross))
                holder.imgCheck.visibility = View.VISIBLE
            }
            // This check runs after the tapped-row check, so a correct tap ends with the right
            // background and check icon, not the cross.
            if (position == answer) {
                holder.itemView.background = context.getDrawable(R.drawable.shape_answer_right)
                holder.imgCheck.setImageDrawable(context.getDrawable(R.drawable.ic_check))
                holder.imgCheck.visibility = View.VISIBLE
            }
        } else {
            holder.itemView.background = context.getDrawable(R.drawable.shape_answer)
            holder.imgCheck.visibility = View.GONE
        }
        // Text is rendered through UtilString with a flag from RemoteConfigUtils, both read on
        // every bind.
        UtilString().setTextHtml(holder.tvContentAnwer, data!![position],
                RemoteConfigUtils().activeTextHtmlKey())
        // An empty choice hides its content as INVISIBLE, keeping the row's space in the list.
        val isEmpty = data!![position].isEmpty()
        if (isEmpty) {
            holder.constraintLayout.visibility = View.INVISIBLE
        } else {
            holder.constraintLayout.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            isSelectAnser = true
            positionSelect = position
            // Passes true only when the tapped position equals answer; e.g. answer 1 and a tap on
            // 3 gives false, leaving row 3 wrong and row 1 right.
            listioner.onSelectAnswer(position == answer)
            notifyDataSetChanged()
        }
    }

    class AnswerHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvContentAnwer: TextView = mView.findViewById(R.id.tvContentAnwer)
        val imgCheck: ImageView = mView.findViewById(R.id.imgCheck)
        val constraintLayout: ConstraintLayout = mView.findViewById(R.id.constraintLayout)
    }

    interface AnswerWordAdapterListioner {
        fun onSelectAnswer(isSuccess: Boolean)
    }
}
