/*
 * Shows a list of Levels in a RecyclerView, using either a horizontal or a vertical row layout
 * picked by the constructor's viewType. The horizontal mode highlights the selected row. It also
 * blocks taps when both DatabaseAccess.checkInsertUserLevelFinish and isActivatePurchase return
 * false; in that case it logs an analytics event and shows a notice. The vertical mode passes
 * every tap straight to the listener. Both setPositionSelect and the horizontal click handler
 * write posSelect and then redraw all rows. Creating the adapter at once reports the first item to
 * the listener with isClick false.
 */
package com.renvevan.uiapp.ui.level.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.Levels
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import com.renvevan.uiapp.utils.ext.onNotifiEmpty

class LevelsAdapter(
    context: Context,
    items: ArrayList<Levels>,
    listioner: LevelsAdapterListioner,
    viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listioner: LevelsAdapterListioner? = null
    var context: Context
    var items: ArrayList<Levels> = arrayListOf()
    var posSelect: Int = 0

    var viewType: Int = 0

    interface LevelsAdapterListioner {
        fun onClickLevel(levles: Levels, pos: Int, isClick: Boolean)
    }

    init {
        this.context = context
        this.items = items
        this.listioner = listioner
        // The list must hold at least one item, or items[0] throws. The false flag lets listeners
        // tell this first report apart from a real tap.
        listioner.onClickLevel(items[0], 0, false)
        // The cast needs an Activity context, but it only runs while PACKET_NAME is still empty.
        if (TextUtils.isEmpty(DataLayer.getInstance().PACKET_NAME)) DataLayer.getInstance().PACKET_NAME = (context as Activity).packageName
        this.viewType = viewType
    }

    /**
     * Redrawing every row clears the old highlight and shows the new one in one pass.
     */
    fun setPositionSelect(position: Int) {
        posSelect = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout depends on the adapter's own view type, not on the viewType argument
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        // A value of 0 gives horizontal rows; any other value gives vertical rows.
        if (this.viewType == 0) {
            val view = layoutInflater.inflate(R.layout.item_levels_horizontal, parent, false)
            viewHolder = LevelHorizontalViewholer(view)

        } else {
            val view = layoutInflater.inflate(R.layout.item_levels_vertical, parent, false)
            viewHolder = LevelVerticalViewholer(view)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return items.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.get(position)
        if (holder is LevelHorizontalViewholer) {
            val viewholer = holder
            viewholer.tvTitleLevel.text = item.levelName
            // Only the row whose position equals posSelect shows viewSelect. INVISIBLE keeps that
            // view's space, so rows do not shift when the selection moves.
            if (posSelect == position) {
                viewholer.viewSelect.visibility = View.VISIBLE
            } else {
                viewholer.viewSelect.visibility = View.INVISIBLE
            }

            viewholer.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(viewItem: View?) {
                    // A tap is rejected only when both checks return false; if either returns
                    // true, the tap goes through.
                    if (!DatabaseAccess.getInstance().checkInsertUserLevelFinish(item.levelID)
                        && !isActivatePurchase()
                    ) {
                        AnalyticsUtils.initAnalyticsEventNoParam(
                            context,
                            "screen_LEVEL_${item.levelName}_Fail"
                        )
                        (context as Activity).onNotifiEmpty(
                            context.resources.getString(
                                R.string.next_level_content
                            ),
                            null
                        )
                        // Returning here skips the listener and leaves posSelect unchanged, so the
                        // highlight stays on the earlier row.
                        return
                    }

                    // The listener is called before posSelect changes. The rebind that follows
                    // gives every row a fresh click handler with its current position.
                    listioner!!.onClickLevel(item, position, true)
                    posSelect = position
                    notifyDataSetChanged()

                }

            })
        } else {
            val viewholer = holder as LevelVerticalViewholer
            viewholer.tvTitleLevel.text = item.levelName

            // Vertical rows have no gate and no selection state, so each tap reaches the listener
            // with isClick true.
            viewholer.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(viewItem: View?) {

                    listioner!!.onClickLevel(item, position, true)
                }

            })
        }
    }

    class LevelHorizontalViewholer(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitleLevel = itemView.findViewById<TextView>(R.id.tvTitleLevel)
        val viewSelect = itemView.findViewById<View>(R.id.viewSelect)
    }


    class LevelVerticalViewholer(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitleLevel = itemView.findViewById<TextView>(R.id.tvTitleLevel)
    }

}
