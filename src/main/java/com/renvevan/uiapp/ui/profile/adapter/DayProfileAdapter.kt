/*
 * A RecyclerView adapter that draws StaticsMonthAnswerModel rows as a bar chart with one
 * selectable bar. setItem scales each row's bar height against the largest numberQuestions, stores
 * the grouping type and redraws the list. onBindViewHolder labels each bar by day, week or month
 * through UtilDate, shows the count only on the selected row and reports that count to the
 * listener. A click stores the row index in pos and rebinds every row, which moves both the
 * visible count and the listener report.
 */
package com.renvevan.uiapp.ui.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.StaticsMonthAnswerModel
import com.renvevan.uiapp.utils.UtilDate

class DayProfileAdapter(
    var context: Context,
    listenner: DayProfileAdapterListenner
) :
    RecyclerView.Adapter<DayProfileAdapter.LevelViewholer>() {
    var items: ArrayList<StaticsMonthAnswerModel> = arrayListOf()
    /**
     * Row index 9 starts out selected, so with fewer than ten items no count shows and the
     * listener stays silent until a click.
     */
    var pos = 9
    var listenner: DayProfileAdapterListenner? = listenner
    var type = DayProfileType.Day
    var month = ""
    enum class DayProfileType {
        Day,
        Week,
        Month
    }

    fun setItem(items: ArrayList<StaticsMonthAnswerModel>, type: DayProfileType) {
        this.items = items
        var max = 0
        items.forEach {
            if (max < it.numberQuestions){
                max =it.numberQuestions
            }
        }
        // When the list is empty or every count is zero, heights are left as they were.
        if (max > 0){
            // Bar height proportional to the largest count, scaled to 500
            items.forEach {
                // Multiplying before dividing keeps integer precision, e.g. counts 2, 5 and 10
                // give max 10 and heights 100, 250 and 500.
                val heght =  it.numberQuestions * 500/ max
                this.items[this.items.indexOf(it)].heght = heght
            }
        }
        this.type = type
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewholer {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_day_profile, parent, false)
        return LevelViewholer(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LevelViewholer, position: Int) {
        val model = items[position]
        holder.tvWords.text = model.numberQuestions.toString()
        if (pos == position ){
            // Because this runs during binding, the listener fires every time the selected row is
            // rebound, not only when it is clicked.
            listenner!!.onClickPos(model.numberQuestions)
            holder.tvWords.visibility=View.VISIBLE
        }
        else{
            holder.tvWords.visibility=View.INVISIBLE
        }
        when(type){
            DayProfileType.Month -> holder.tvDay.text = UtilDate().getTimeMonth(model.startDay)
            DayProfileType.Week -> {
                val timeStamp2 = UtilDate().getTimeStamp2(model.startDay)
                val timePair = timeStamp2.split("/")
                val time = timePair[1]
                // month holds the second "/" field of the row before, so the full getTimeStamp2
                // label appears on the first row and where that field changes, in any bind order.
                month = if (position > 0) UtilDate().getTimeStamp2(items[position - 1].startDay).split("/")[1] else ""
                if (month != time){
                    holder.tvDay.text = timeStamp2
                }else{
                    holder.tvDay.text = UtilDate().getTimeStamp(model.startDay)
                }
            }
            DayProfileType.Day -> {
                // When getTimeStamp returns "1", the row is labelled with the getTimeStamp2 form
                // instead.
                if (UtilDate().getTimeStamp(model.startDay) == "1"){
                    holder.tvDay.text = UtilDate().getTimeStamp2(model.startDay)
                }else{
                    holder.tvDay.text = UtilDate().getTimeStamp(model.startDay)
                }
            }
            else -> {}
        }

        holder.itemView.setOnClickListener {
            // The position is captured at bind time, and the full refresh hides the count on the
            // previously selected row.
            pos = position
            notifyDataSetChanged()
        }
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,if (model.heght ==0 ) 10 else model.heght
        )
        params.setMargins(10,0,10,0)
        holder.viewProgress.layoutParams = params
    }


    class LevelViewholer(view: View) : RecyclerView.ViewHolder(view) {
        val viewBottomRight = view.findViewById<View>(R.id.viewBottomRight)
        val tvWords = view.findViewById<TextView>(R.id.tvWords)
        val tvDay = view.findViewById<TextView>(R.id.tvDay)
        val viewProgress = view.findViewById<View>(R.id.viewProgress)
    }

    /**
     * Receives the numberQuestions of the selected row whenever that row is bound.
     */
    interface DayProfileAdapterListenner {
        fun onClickPos(words: Int)
    }
}
