/*
 * Lists four exercise modes for one subtopic and level, shows a check mark on each mode the user's
 * stored record marks finished, and passes the tapped position to the listener. The completion
 * record is read from DatabaseAccess once, while the adapter is built. That same record drives
 * both the check marks and the analytics check made on each click. One analytics event is sent on
 * construction when no purchase is active, and another on each click when the record exists but
 * not all four modes are finished.
 */
package com.renvevan.uiapp.ui.subtopic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.BtnChooseModeExeModel
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.data.model.english.UserChooseWordsModel
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.ext.isActivatePurchase

class SelectModeAdapter(context: Context, subtopics: Subtopics, listioner: SelectModeAdapterListioner) : RecyclerView.Adapter<SelectModeAdapter.TopickViewHolder>() {
    var context: Context = context
    var listioner: SelectModeAdapterListioner = listioner
    val itemsMode = ArrayList<BtnChooseModeExeModel>()
    /**
     * Null when no record exists for this subtopic and level; then every mode shows unchecked and
     * clicks send no incomplete-topic event.
     */
    var user: UserChooseWordsModel? = DatabaseAccess.getInstance().getUserTopicsFinish(subtopics.subtopicID, subtopics.levelID)

    init {
        var vocabularyFinish = false
        var findImageFinish = false
        var chooseWordsFinish = false
        var findWordsFinish = false
        user?.let {
            vocabularyFinish = it.vocabularyFinish
            chooseWordsFinish = it.chooseWordsFinish
            findImageFinish = it.findImageFinish
            findWordsFinish = it.findWordsFinish
        }
        // Logged once per adapter creation, not per click, whenever the purchase check fails.
        if (!isActivatePurchase()) {
            AnalyticsUtils.initAnalyticsEventNoParam(context, "popup_FinalExam_SubscriptionRequired")
        }

        // The order of these adds fixes the positions passed to onClickMode: 0 vocabulary, 1
        // pictures, 2 images, 3 fill-in; the second entry takes chooseWordsFinish and the third
        // findImageFinish.
        itemsMode.add(BtnChooseModeExeModel(context.getString(R.string.learn_vocabulary), vocabularyFinish))
        itemsMode.add(BtnChooseModeExeModel(context.getString(R.string.find_words_for_pictures), chooseWordsFinish))
        itemsMode.add(BtnChooseModeExeModel(context.getString(R.string.find_images_for_words), findImageFinish))
        itemsMode.add(BtnChooseModeExeModel(context.getString(R.string.fill_in_words), findWordsFinish))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopickViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_select_mode, parent, false)
        return TopickViewHolder(v)
    }

    override fun getItemCount(): Int {
        return itemsMode.size
    }

    override fun onBindViewHolder(holder: TopickViewHolder, position: Int) {
        val model: BtnChooseModeExeModel = itemsMode.get(position)
        holder.tvTitleMode.text = model.title
        if (model.isChecked) {
            holder.imvCheck.visibility = View.VISIBLE

        } else {
            // GONE rather than INVISIBLE, so the icon takes no space in an unfinished row.
            holder.imvCheck.visibility = View.GONE

        }

        holder.itemView.setOnClickListener {
            // Reads the record's flags, not itemsMode: flags true, true, false, true contain a
            // false, so the event fires before the listener runs; all four true, or a null record,
            // skip it.
            if (user != null && (!user!!.vocabularyFinish || !user!!.chooseWordsFinish || !user!!.findImageFinish || !user!!.findWordsFinish)) {
                AnalyticsUtils.initAnalyticsEventNoParam(context, "popup_FinalExam_IncompleteTopic")
            }
            // Passes the position captured when this row was bound.
            this.listioner.onClickMode(position)
        }

    }

    class TopickViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvTitleMode: TextView = mView.findViewById(R.id.tvTitleMode)
        val imvCheck: ImageView = mView.findViewById(R.id.imvCheck)
    }

    interface SelectModeAdapterListioner {
        fun onClickMode(pos: Int)
    }

}
