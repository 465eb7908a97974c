/*
 * Shows a list of Subtopics in one of two row layouts, chosen once through the constructor's
 * viewType, and routes taps to the listener. viewType 0 gives numbered rows with a check icon and
 * an image, where a long press also reports the item for the finish test. Any other value gives
 * title-only rows that report only taps. loadData swaps in a new list and redraws every row.
 */
package com.renvevan.uiapp.ui.subtopic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.utils.ImageUtils

class SubtopickAdapter(context: Context, viewType: Int, listioner: TopickPakageAdapterListioner) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context
    /**
     * Applies to every row: 0 selects the horizontal layout, any other value the vertical one.
     */
    var viewType: Int = viewType
    var listioner: TopickPakageAdapterListioner = listioner
    var items: ArrayList<Subtopics> = arrayListOf()
    /**
     * Set by loadData together with the list.
     */
    var isMixed = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        lateinit var holder: RecyclerView.ViewHolder

        // Checks the field, not the parameter; the parameter stays 0 because getItemViewType is
        // not overridden, so all rows share one holder class.
        if (this.viewType == 0) {
            val v = inflater.inflate(R.layout.item_subtopic, parent, false)
            holder = TopickHorizontalHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_levels_vertical, parent, false)
            holder = TopickVerticalHolder(v)
        }


        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopickHorizontalHolder) {
            // Numbers rows from 1, so position 0 with subtopicName Animals shows 1.Animals.
            holder.tvTitleTopickPackage.text = (position + 1).toString() + "." + items[position].subtopicName
            if (items[position].checked) {
                holder.iconCheck.visibility = View.VISIBLE
            } else {
                holder.iconCheck.visibility = View.GONE

            }
            // The image is looked up by subtopicImageName through ImageUtils on every bind.
            ImageUtils().setImage(context, holder.image, items[position].subtopicImageName)
            holder.itemView.setOnLongClickListener {
                listioner.onClickSubTopicFinishTest(items[position])
                // Returning false leaves the long press unconsumed, so the view may still treat
                // the release as a click and call onClickTopic as well.
                return@setOnLongClickListener false
            }
            holder.itemView.setOnClickListener {

                this.listioner.onClickTopic(items[position])
            }
        } else {
            // Any holder that is not horizontal was built as vertical in onCreateViewHolder, which
            // keys off the same field.
            holder as TopickVerticalHolder
            holder.tvTitleTopickPackage.text = items[position].subtopicName
            holder.itemView.setOnClickListener {

                this.listioner.onClickTopic(items[position])
            }
        }
    }

    class TopickVerticalHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvTitleTopickPackage: TextView = mView.findViewById(R.id.tvTitleLevel)
    }

    class TopickHorizontalHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvTitleTopickPackage: TextView = mView.findViewById(R.id.tvTitleTopickPackage)
        val iconCheck: ImageView = mView.findViewById(R.id.iconCheck)
        val image: SimpleDraweeView = mView.findViewById(R.id.image)
    }

    interface TopickPakageAdapterListioner {
        fun onClickTopic(item: Subtopics)
        fun onClickSubTopicFinishTest(item: Subtopics)
    }

    fun loadData(items: java.util.ArrayList<Subtopics>, isMixed: Boolean) {
        this.isMixed = isMixed
        // The old list is emptied only when the new one has elements; either way the field then
        // points at the caller's list object, not a copy, so later edits the caller makes to it
        // appear after the next notify.
        if (items.size > 0) {
            this.items.removeAll(this.items)
        }
        this.items = items
        notifyDataSetChanged()
    }
}
