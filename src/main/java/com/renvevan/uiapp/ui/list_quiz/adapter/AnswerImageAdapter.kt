/*
 * Shows answer choices as images in a RecyclerView and lets the user pick one choice per question.
 * loadData installs the image sources and the index of the correct choice, and it clears the
 * selected flag. onBindViewHolder draws each cell from that state. A tap sets the flag, reports
 * right or wrong through AnswerImageAdapterListioner and rebinds every cell. The selected flag is
 * state shared by all cells, switching them together from the neutral look to the revealed look.
 */
package com.renvevan.uiapp.ui.list_quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.utils.ImageUtils

import io.github.florent37.shapeofview.shapes.RoundRectView

class AnswerImageAdapter(context: Context,
                         listioner: AnswerImageAdapterListioner)
    : RecyclerView.Adapter<AnswerImageAdapter.AnswerHolder>() {
    var data: ArrayList<String>? = ArrayList()
    var context: Context
    /**
     * Index into data of the correct image; each tap compares its adapter position against it.
     */
    private var answer = 0
    var listioner: AnswerImageAdapterListioner
    private var isSelectAnser = false
    private var positionSelect = 0

    init {
        this.context = context
        this.listioner = listioner
    }

    /**
     * The previously held list is emptied in place before the reference is swapped for the
     * caller's list, and the final rebind shows the new question unselected.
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
                .inflate(R.layout.item_answer_image, parent, false)
        return AnswerHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        // Grey is the border every cell keeps until a choice has been made.
        var strokeColor = ContextCompat.getColor(context, R.color.grey4)
        // After a pick every cell is disabled, so further taps are not delivered until loadData
        // clears the flag.
        holder.itemView.isEnabled = !isSelectAnser
        holder.viewAlpha.setImageDrawable(null)
        // An empty string marks a slot with no image; further down its frame becomes INVISIBLE
        // rather than GONE, so the slot keeps its space.
        val isImage = data!![position].isNotEmpty()
        // The correct cell is revealed whatever was tapped: with answer 2 and a tap on 0, the
        // listener gets false, cell 2 gets the green border and cells 0, 1 and 3 get the cancel
        // icon and the other border colour.
        if (isSelectAnser) {
            if (position == answer) {
                strokeColor = ContextCompat.getColor(context, R.color.green_gray3)
                holder.viewAlpha.setImageDrawable(null)
                holder.viewAlpha.visibility = View.GONE
            } else {
                holder.viewAlpha.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cancel))
                strokeColor = ContextCompat.getColor(context, R.color.sample_progress_gradient_end)
                if (isImage) {
                    holder.viewAlpha.visibility = View.VISIBLE
                }
            }
        } else {
            holder.viewAlpha.visibility = View.GONE
        }

        holder.viewImage.setBorderColor(strokeColor)
        if (!isImage) {
            holder.viewImage.visibility = View.INVISIBLE
        } else {
            holder.viewImage.visibility = View.VISIBLE
            ImageUtils().setImage(context, holder.imageAnswer, data!![position])
        }
        holder.itemView.setOnClickListener {
            isSelectAnser = true
            positionSelect = position
            // True only when the tapped position equals answer.
            listioner.onSelectAnswer(position == answer)
            notifyDataSetChanged()
        }
    }

    class AnswerHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val imageAnswer: ImageView = mView.findViewById(R.id.imageAnswer)
        val viewAlpha: ImageView = mView.findViewById(R.id.viewAlpha)
        val viewImage: RoundRectView = mView.findViewById(R.id.viewImage)
    }

    interface AnswerImageAdapterListioner {
        fun onSelectAnswer(isSuccess: Boolean)
    }
}
