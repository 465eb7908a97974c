/*
 * Shows answer progress for up to twenty questions as two progress bars, each paired with a
 * one-row grid of numbered cells. The second pair is used only when there are more than ten
 * questions. setView must be called first: it picks each bar's start value and per-answer step
 * from the two size tables, then builds both adapters and their item lists. setPosAnswer colours
 * one cell right or wrong, setData moves a bar forward by the step, and setPosAnswerReverd clears
 * a cell and moves its bar back. Each public method catches and prints its exceptions, so a
 * failure stops at the failing step instead of crashing.
 */
package com.renvevan.uiapp.custom.progressbar_answer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R

class ProgressbarAnswer : ConstraintLayout {
    var progressBar: ProgressBar? = null
    var rvList: RecyclerView? = null
    var rvList2: RecyclerView? = null
    var viewLine: View? = null
    var progressBar2: ProgressBar? = null
    var item = arrayListOf<DataProgressbar>()
    var itemMixed = arrayListOf<DataProgressbar>()
    var size = 0
    var mapProgressStart = HashMap<Int, Int>()
    var mapProgress = HashMap<Int, Int>()
    /**
     * Step added or removed per answer, taken from mapProgress in setView; the same step drives
     * both bars.
     */
    var progress = 0
    var adapterMixed: ProgressbarAdapter? = null
    var adapterLesson: ProgressbarAdapter? = null


    /**
     * The !! makes a null context throw here, before initView runs.
     */
    constructor(context: Context?) : super(context!!) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context?) {
        try {
            val view: View = inflate(context!!, R.layout.view_progressbar_answer, this)
            progressBar = view.findViewById(R.id.progressBar)
            progressBar2 = view.findViewById(R.id.progressBar2)
            rvList = view.findViewById(R.id.rvList)
            rvList2 = view.findViewById(R.id.rvList2)
            viewLine = view.findViewById(R.id.viewLine)


            // Initial progress per number of questions
            mapProgressStart[1] = 100
            mapProgressStart[2] = 25
            mapProgressStart[3] = 16
            // For four questions the bar starts at 13 and each answer adds 25, so after three
            // answers it reads 88.
            mapProgressStart[4] = 13
            mapProgressStart[5] = 10
            mapProgressStart[6] = 8
            mapProgressStart[7] = 7
            mapProgressStart[8] = 6
            mapProgressStart[9] = 6
            mapProgressStart[10] = 5

            // Progress step per answered question
            mapProgress[1] = 100
            mapProgress[2] = 50
            mapProgress[3] = 34
            mapProgress[4] = 25
            mapProgress[5] = 20
            mapProgress[6] = 17
            mapProgress[7] = 14
            mapProgress[8] = 12
            mapProgress[9] = 11
            mapProgress[10] = 10


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setView(size:Int) {
        try {
            this.size = size
            // Above twenty questions both rows and bars are hidden and no adapters are made.
            // Unless an earlier call created them, the other methods then hit null adapters and
            // only print the exception.
            if (size > 20) {
                rvList!!.visibility = View.GONE
                rvList2!!.visibility = View.GONE
                progressBar!!.visibility = View.GONE
                progressBar2!!.visibility = View.GONE
                return
            }
            var countInUse = 0
            // A size of zero or below has no table entry, so the !! on the lookup throws and setup
            // ends in the catch.
            if (size <= 10) {
                progressBar!!.progress = mapProgressStart.get(size)!!
                progress = mapProgress.get(size)!!
                progressBar2!!.visibility = View.GONE
                rvList2!!.visibility = View.GONE
                viewLine!!.visibility = View.GONE
            } else {
                // From eleven to twenty questions both bars start and step as for ten; for
                // example, size 14 starts each at 5 and adds 10 per answer.
                progressBar!!.progress = mapProgressStart.get(10)!!
                progressBar2!!.progress = mapProgressStart.get(10)!!
                progress = mapProgress.get(10)!!

                rvList2!!.visibility = View.VISIBLE
                progressBar2!!.visibility = View.VISIBLE

                // countInUse is the count of questions past the first ten. For size 14 it is 4.
                countInUse = size - 10
            }


            adapterLesson = ProgressbarAdapter(context!!, false, 0)
            adapterMixed = ProgressbarAdapter(context!!, true, countInUse)

            // Only the first ten numbers go to the first row; for size 14 it holds 1 to 10.
            for (i in 1..size) {
                if (i <= 10) {
                    item.add(DataProgressbar(i.toString(), adapterLesson!!.answerNot))
                }
            }

            // The second row is always filled with all ten labels, from 20 down to 11, whatever
            // the size. countInUse passed to adapterMixed carries how many of them are in use.
            for (i in 20 downTo 11) {
                itemMixed.add(DataProgressbar(i.toString(), adapterMixed!!.answerNot))
            }

            // A span count equal to the item count places every cell on a single grid row.
            rvList!!.layoutManager = GridLayoutManager(context, item.size, GridLayoutManager.VERTICAL, false)
            rvList!!.adapter = adapterLesson
            adapterLesson!!.setAllItems(item)
            if (itemMixed.size > 0) {
                // Unlike rvList, this grid passes reverseLayout as true.
                rvList2!!.layoutManager = GridLayoutManager(context, itemMixed.size, GridLayoutManager.VERTICAL, true)
                rvList2!!.adapter = adapterMixed
                adapterMixed!!.setAllItems(itemMixed)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun setData(
        item: ArrayList<DataProgressbar>,
        itemMixed: ArrayList<DataProgressbar>,
        pos: Int
    ) {
        try {
            // pos is zero-based. Values 0 to 9 advance the first bar, 10 only recolours the
            // divider line without moving either bar, and 11 and above advance the second bar.
            if (pos < 10) {
                this.item = item
                adapterLesson!!.setAllItems(item)

                progressBar!!.progress = progressBar!!.progress+progress
            } else if (pos == 10) {
                viewLine!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.blue2))
            } else {
                this.itemMixed = itemMixed
                adapterMixed!!.setAllItems(itemMixed)
                progressBar2!!.progress = progressBar2!!.progress+progress
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    fun setPosAnswer(pos: Int, isAnswerQuestion: Boolean) {
        try {
            // Both rows take their right and wrong colours from adapterLesson.
            val colorAnswer = if (isAnswerQuestion) adapterLesson!!.answerRight else adapterLesson!!.answerWrong

            // Positions above 19 are ignored; a negative one throws on item[pos] and is caught.
            if (pos > 19) return
            if (pos < 10) {
                val progressbar = DataProgressbar(item[pos].name, colorAnswer)
                adapterLesson!!.setItem(progressbar, pos)
            } else {
                // The second row is stored from 20 down to 11, so pos maps to index 19 - pos; pos
                // 12 gives index 7, the cell labelled 13.
                val i = 19 - pos
                val progressbar = DataProgressbar(itemMixed[i].name, colorAnswer)
                adapterMixed!!.setItem(progressbar, i)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setPosAnswerReverd(pos: Int) {
        // This range check sits outside the try; the row split and index mapping then match
        // setPosAnswer.
        if (pos > 19) return
        try {

            if (pos < 10) {
                val progressbar = adapterLesson!!.items[pos]
                // answerNot marks the item as unanswered. The item is changed in place before
                // being set again, then one step is taken back off the matching bar.
                progressbar.answerCode = adapterLesson!!.answerNot
                adapterLesson!!.setItem(progressbar, pos)
                // The bar is lowered by the same step that setData adds for this row.
                progressBar!!.progress = progressBar!!.progress-progress
            } else {
                val i = 19 - pos
                val progressbar = adapterMixed!!.items[i]
                progressbar.answerCode = adapterMixed!!.answerNot
                adapterMixed!!.setItem(progressbar, i)
                progressBar2!!.progress = progressBar2!!.progress-progress
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
