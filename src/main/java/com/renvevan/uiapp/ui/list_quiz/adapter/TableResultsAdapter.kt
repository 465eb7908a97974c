/*
 * Renders a two-column table from strings that each hold a left cell and a right cell joined by
 * "////". Only the last row shows the bottom divider. loadData takes the list by reference and
 * redraws every row.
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

class TableResultsAdapter( var context: Context) : RecyclerView.Adapter<TableResultsAdapter.AnswerHolder>() {

/**
 * Nullable, but starts empty. getItemCount and onBindViewHolder read it with !!, so it must never
 * be set to null.
 */
var data : ArrayList<String>? = arrayListOf()
    fun loadData(data : ArrayList<String>){
        this.data = data
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_table_results, parent, false)
        return AnswerHolder(view)
    }

    override fun getItemCount(): Int {
      return data!!.size
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {


      try {
          // The divider is hidden on every row before the last, so with three rows only position 2
          // shows lineBottom.
          if (position < data!!.size-1){
              holder.lineBottom.visibility = View.GONE
          }else{
              holder.lineBottom.visibility = View.VISIBLE
          }
          // Row 0 is drawn as a header in colorPrimary, every other row in text_black.
          if (position == 0){
              holder.tvContenLeft.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
              holder.tvContenRight.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
          }else{
              holder.tvContenLeft.setTextColor(ContextCompat.getColor(context,R.color.text_black))
              holder.tvContenRight.setTextColor(ContextCompat.getColor(context,R.color.text_black))
          }
          val value :String = data!![position]
          // For "Score////10" this gives "Score" and "10". Any pieces after the second, such as a
          // third cell, are ignored.
          val stringsDATA :List<String>  = value.split("////")
          if (stringsDATA.isNotEmpty()) {
              holder.tvContenLeft.text =stringsDATA[0]
              // A value without "////" splits into a single piece, so this index throws after the
              // left text is already set. The catch below logs it, and the right cell keeps
              // whatever text the recycled view held.
              holder.tvContenRight.text =stringsDATA[1]
          }
      }catch (e:Exception){
          e.printStackTrace()
      }
    }

   class AnswerHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvContenLeft = mView.findViewById<TextView>(R.id.tvContenLeft)
        val tvContenRight = mView.findViewById<TextView>(R.id.tvContenRight)
        val lineBottom = mView.findViewById<View>(R.id.lineBottom)

    }
}
