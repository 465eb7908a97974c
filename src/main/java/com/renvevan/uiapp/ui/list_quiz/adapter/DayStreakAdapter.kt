/*
 * Lists the days of a streak, one cell per DayStreakModel. Each cell shows the model's day label
 * and an icon chosen from the model's numeric type. The adapter holds the caller's list and
 * context as given and only reads them while binding.
 */
package com.renvevan.uiapp.ui.list_quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.DayStreakModel

class DayStreakAdapter(context: Context, items: ArrayList<DayStreakModel>) :
    RecyclerView.Adapter<DayStreakAdapter.LevelViewholer>() {
    var items: ArrayList<DayStreakModel> = items
    var context: Context = context

    override fun onBindViewHolder(holder: LevelViewholer, position: Int) {
        val model = items[position]
        holder.tvItemDay.text = model.dayOfWeek
        // Type 1 shows the done icon, 2 the not-done icon, and 0 the empty icon; this method sets
        // no image for any other value.
        when (model.type) {
            1 -> holder.imageView.setImageResource(R.drawable.ic_check_day_done);
            2 -> holder.imageView.setImageResource(R.drawable.ic_check_day_not);
            0 -> holder.imageView.setImageResource(R.drawable.ic_check_day_null);
        }

    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewholer {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_day_streak, parent, false)
        // Each cell inflates item_day_streak and looks up its image and day label once in the
        // holder.
        return DayStreakAdapter.LevelViewholer(view)
    }

    class LevelViewholer(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView5)
        val tvItemDay: TextView = view.findViewById(R.id.tvItemDay)
    }
}
