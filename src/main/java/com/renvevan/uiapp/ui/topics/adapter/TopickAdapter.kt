/*
 * Shows a list of Topics in a RecyclerView and picks one row layout for the whole list from the
 * constructor's viewType. loadData swaps in a new list and redraws every row. onBindViewHolder
 * fills each row according to which holder class was created for it. Taps on any row go to the
 * TopickHomeAdapterListioner supplied by the caller. Horizontal rows also show a finished check
 * mark and an image loaded from assets through ImageUtils.
 */
package com.renvevan.uiapp.ui.topics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.Topics
import com.renvevan.uiapp.utils.ImageUtils

class TopickAdapter(
    var context: Context,
    var viewType: Int,
    var listioner: TopickAdapter.TopickHomeAdapterListioner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; loadData replaces this reference
     * with the caller's list.
     */
    var items: ArrayList<Topics> = ArrayList()
    var isMixed = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The layout comes from the adapter-wide viewType field, not from the per-position
        // viewType argument, so every row uses the same holder: 0 gives horizontal rows and any
        // other value gives vertical ones.
        return if (this.viewType == 0) {
            val view = inflater.inflate(R.layout.item_topic_horizontal, parent, false)
            TopickHorizontalHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_levels_vertical, parent, false)
            TopickVerticalHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val topics = items[position]
        // Branches on the holder's class because onCreateViewHolder already fixed the layout;
        // vertical rows show only the topic name.
        if (holder is TopickHorizontalHolder) {
            holder.tvTitleTopickPackage.text = topics.topicName
            // GONE rather than INVISIBLE, so rows for unfinished topics do not keep space for the
            // icon.
            holder.iconCheck.visibility = if (topics.finished) View.VISIBLE else View.GONE
            // imageName is a bare file name that ImageUtils looks up under the image folder in
            // assets.
            ImageUtils().setImage(context, holder.image, topics.imageName)
        } else {
            val holder = holder as TopickVerticalHolder
            holder.tvTitleLevel.text = topics.topicName
        }
        // The listener looks up the item by the position captured at bind time and reads it when
        // the tap happens.
        holder.itemView.setOnClickListener {
            listioner.onClickTopic(items[position])
        }
    }

    fun loadData(items: ArrayList<Topics>, isMixed: Boolean) {
        // Stores isMixed, then points items at the caller's list, so the adapter and the caller
        // share one list object; notifyDataSetChanged then rebinds all visible rows.
        this.isMixed = isMixed
        if (items.size > 0) {
            this.items.removeAll(this.items)

        }
        this.items = items
        notifyDataSetChanged()
    }


    class TopickHorizontalHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvTitleTopickPackage = mView.findViewById<TextView>(R.id.tvTitleTopickPackage)
        val iconCheck = mView.findViewById<ImageView>(R.id.iconCheck)
        val image = mView.findViewById<ImageView>(R.id.image)
    }


    class TopickVerticalHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvTitleLevel = mView.findViewById<TextView>(R.id.tvTitleLevel)
    }

    /**
     * Implemented by the screen that owns the adapter to receive topic taps.
     */
    interface TopickHomeAdapterListioner {
        fun onClickTopic(item: Topics)
        fun onClickSubTopicFinishTest(item: Topics)
    }

}
