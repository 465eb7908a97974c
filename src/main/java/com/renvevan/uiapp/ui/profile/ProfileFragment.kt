/*
 * Shows answer statistics as a two-column table grouped by day, week or month. initView puts a
 * TableResultsAdapter on the list and loads day statistics. Each tab button then fetches its list
 * from DatabaseAccess, sets type and calls loadDataStatic. loadDataStatic turns the rows into
 * "label////count" strings according to type and hands them to the adapter. type and month are
 * shared state: type must be set before each load, and month carries over between rows and loads.
 */
package com.renvevan.uiapp.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.StaticsMonthAnswerModel
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.list_quiz.adapter.TableResultsAdapter
import com.renvevan.uiapp.ui.profile.adapter.DayProfileAdapter
import com.renvevan.uiapp.utils.UtilDate

import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.android.synthetic.main.fragment_profile.view.*

class ProfileFragment : Fragment() {
    // Rebuilt on every load as a header entry followed by one entry per statistics row, each
    // joining two columns with "////".
    var dataTable = ArrayList<String>()
    var tableResultsAdapter: TableResultsAdapter? = null
    // Picks the date formatting in loadDataStatic; it starts as Day to match the initial
    // getStaticsAnswer10Day load.
    var type: DayProfileAdapter.DayProfileType = DayProfileAdapter.DayProfileType.Day
    // Holds the month part of the last Week row formatted. It is never reset, so the first row of
    // a new Week load is compared against the last row of the previous one.
    var month = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception from analytics or initView is printed and swallowed, so the screen stays
        // visible without data.
        try {
            AnalyticsUtils.setCurrentScreen(requireContext(), "PROFILE")
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "screen_Profile")

            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView() {
        // This must run before loadDataStatic, which dereferences tableResultsAdapter with !!.
        tableResultsAdapter = TableResultsAdapter(requireContext())
        requireView().rvListProfileDay.layoutManager = LinearLayoutManager(requireContext())
        requireView().rvListProfileDay.adapter = tableResultsAdapter

        val listStatics = DatabaseAccess.getInstance().getStaticsAnswer10Day()
        loadDataStatic(listStatics)

        // Each tab handler sets type before calling loadDataStatic, because the formatting depends
        // on it. It then gives its own button turquoise text and the rounded white background, and
        // resets the other two to black text on a transparent background.
        requireView().btnDay.setOnClickListener {
            val listStatics = DatabaseAccess.getInstance().getStaticsAnswer10Day()
            type = DayProfileAdapter.DayProfileType.Day
            loadDataStatic(listStatics)

            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_Profile")
            btnDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.turquoise))
            btnWeek.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
            btnMonth.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
            btnDay.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_white_rd5)
            btnWeek.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparency))
            btnMonth.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparency))
        }

        requireView().btnWeek.setOnClickListener {
            val listStatics = DatabaseAccess.getInstance().getStaticsAnswer10Week()
            type = DayProfileAdapter.DayProfileType.Week
            loadDataStatic(listStatics)

            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_Profile")
            btnDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
            btnWeek.setTextColor(ContextCompat.getColor(requireContext(), R.color.turquoise))
            btnMonth.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
            btnWeek.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_white_rd5)
            btnDay.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparency))
            btnMonth.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparency))
        }

        requireView().btnMonth.setOnClickListener {
            val listStatics = DatabaseAccess.getInstance().getStaticsAnswer10Month()
            type = DayProfileAdapter.DayProfileType.Month
            loadDataStatic(listStatics)

            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_Profile")
            btnDay.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
            btnWeek.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
            btnMonth.setTextColor(ContextCompat.getColor(requireContext(), R.color.turquoise))
            btnMonth.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_white_rd5)
            btnDay.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparency))
            btnWeek.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparency))
        }

    }


    private fun loadDataStatic(listStatics: ArrayList<StaticsMonthAnswerModel>) {
        var date = ""
        dataTable.clear()
        // The header uses the enum name, so type Week gives "Week////Words".
        dataTable.add("$type////Words")
        for (i in listStatics.indices) {
            when (type) {
                DayProfileAdapter.DayProfileType.Day -> date = UtilDate().getTimeStamp3(listStatics[i].startDay)

                // The label is the getTimeStamp2 form, and its second "/"-separated field is kept
                // as the month key. When that key equals the previous row's key, the label
                // switches to the getTimeStamp form. For example, take three rows where the first
                // two share the key: row one keeps getTimeStamp2, row two uses getTimeStamp, and
                // row three, with a new key, keeps getTimeStamp2.
                DayProfileAdapter.DayProfileType.Week -> {
                    date = UtilDate().getTimeStamp2(listStatics[i].startDay)
                    val monthShow = date.split("/")[1]
                    if (month == monthShow) {
                        date = UtilDate().getTimeStamp(listStatics[i].startDay)!!
                    }
                    month = monthShow
                }

                DayProfileAdapter.DayProfileType.Month -> date = UtilDate().getTimeMonth(listStatics[i].startDay)!!
            }
            // Each row entry is the formatted date, the separator, then the number of questions.
            dataTable.add(date + "////" + listStatics[i].numberQuestions)
        }
        // This replaces the adapter's content with the fully rebuilt table.
        tableResultsAdapter!!.loadData(dataTable)
    }
}
