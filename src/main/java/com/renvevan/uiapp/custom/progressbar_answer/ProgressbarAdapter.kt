/*
 * Each dot is a 24 dp circle with a white number, built in code. It is filled red for answer code
 * 2, the sample_progress_gradient_end colour for 1, and grey for every other code. setAllItems
 * swaps in a whole list, and setItem recolours one dot after an answer by rebinding only that
 * position.
 */
package com.renvevan.uiapp.custom.progressbar_answer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.utils.UtilDp

/**
 * The numbered answer dots of one ProgressbarAnswer row, each coloured by its answer code.
 * The mixed row always holds the ten labels 20 down to 11; only the countInUse of them that
 * stand for real questions (11 upwards) are shown.
 */
class ProgressbarAdapter(
    private val context: Context,
    private val isMixed: Boolean,
    private val countInUse: Int
) : RecyclerView.Adapter<ProgressbarAdapter.ViewHolder>() {

    val answerNot = 0
    val answerRight = 1
    val answerWrong = 2

    var items = ArrayList<DataProgressbar>()

    fun setAllItems(list: ArrayList<DataProgressbar>) {
        // The caller's list itself becomes items, not a copy, so later changes to it show up at
        // the next rebind.
        items = list
        notifyDataSetChanged()
    }

    fun setItem(item: DataProgressbar, pos: Int) {
        // pos must already exist in items, because the list's set replaces an entry rather than
        // adding one.
        items[pos] = item
        notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The dot is fixed at 24 dp square, centred in a cell that spans the full column width.
        val size = UtilDp().getValueInDP(context, 24)
        val cell = FrameLayout(context)
        cell.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val tvNumber = TextView(context)
        tvNumber.gravity = Gravity.CENTER
        tvNumber.textSize = 11f
        tvNumber.setTextColor(Color.WHITE)
        cell.addView(tvNumber, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        return ViewHolder(cell, tvNumber)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Example for a mixed row of ten with countInUse 3: positions 0 to 6 (labels 20 to 14) are
     * made INVISIBLE and keep their space, and positions 7 to 9 (labels 13 to 11) are shown.
     * Visibility is set on every bind, so recycled cells do not keep an earlier state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvNumber.text = item.name
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        dot.setColor(colorOf(item.answerCode))
        holder.tvNumber.background = dot
        // Mixed row: labels 20..11 at positions 0..9, so label 11 + k is in use for k < countInUse.
        holder.itemView.visibility =
            if (isMixed && position < items.size - countInUse) View.INVISIBLE else View.VISIBLE
    }

    private fun colorOf(answerCode: Int): Int {
        // Any code other than 1 or 2, answerNot included, falls to grey.
        return when (answerCode) {
            answerRight -> ContextCompat.getColor(context, R.color.sample_progress_gradient_end)
            answerWrong -> COLOR_WRONG
            else -> ContextCompat.getColor(context, R.color.grey4)
        }
    }

    class ViewHolder(itemView: View, val tvNumber: TextView) : RecyclerView.ViewHolder(itemView)

    companion object {
        private val COLOR_WRONG = Color.parseColor("#E53935")
    }
}
