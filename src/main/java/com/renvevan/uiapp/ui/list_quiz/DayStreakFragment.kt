/*
 * Shows a weekly streak popup. When the view is created, it checks the stored attendance counters,
 * rewrites seven day records in the database based on today's position, and shows how many records
 * are marked with type 1. initView drives everything and calls checkDay first; checkDay rebuilds
 * the field listDay as eight formatted dates and may reset preference keys. The day records come
 * from DatabaseAccess, are re-typed against DataLayer's hashMapDayStreak, saved back one at a time
 * and passed to DayStreakAdapter. Leaving goes through onFinish, which needs both listeners set,
 * either by onAttach or by setDayStreakFragmentListener.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.constant.Constant
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.DayStreakModel
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.list_quiz.adapter.DayStreakAdapter
import com.renvevan.uiapp.ui.main.SwitchFragmentListener
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import com.renvevan.uiapp.utils.ext.dayNow
import java.text.SimpleDateFormat

class DayStreakFragment : Fragment() {

    /**
     * Both listeners are lateinit, so reading one before it is assigned throws; onFinish catches
     * that.
     */
    lateinit var listener :DayStreakFragmentListener
    lateinit var listenerMain : SwitchFragmentListener
    private var timerProgress: CountDownTimer? = null
    private var isLoadDoneAds = false
    /**
     * Holds the date strings built by checkDay; initView declares a local list with the same name
     * that hides this field.
     */
    private var listDay = ArrayList<String>()

    fun isLoadDoneAds(): Boolean {
        return isLoadDoneAds
    }

    fun setLoadDoneAds(loadDoneAds: Boolean) {
        isLoadDoneAds = loadDoneAds
    }

    fun getListDay(): ArrayList<String> {
        return listDay
    }

    fun setListDay(listDay: ArrayList<String>) {
        this.listDay = listDay
    }

    fun getTimerProgress(): CountDownTimer? {
        return timerProgress
    }

    fun setTimerProgress(timerProgress: CountDownTimer?) {
        this.timerProgress = timerProgress
    }

    /**
     * Lets a host that does not implement the interfaces supply the listeners; a call made after
     * onAttach replaces what onAttach set.
     */
    fun setDayStreakFragmentListener(listener: DayStreakFragmentListener, listenerMain: SwitchFragmentListener) {
        this.listener = listener
        this.listenerMain = listenerMain
    }

    /**
     * Each listener is assigned only when the host implements that interface; otherwise it stays
     * unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is DayStreakFragmentListener){
            listener = context
        }
        if(context is SwitchFragmentListener){
            listenerMain = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_day_streak, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception thrown inside initView is printed here and the rest of setup is skipped,
        // such as a null from getDateNow or a missing key in hashMapDayStreak. In that case the
        // adapter and the Continue button may never be set up.
        try {
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "screen_LearnStreak")
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView() {
        DataLayer.getInstance().screenAction = "popup_open_streak"
        val dateNow = UtilDate().getDateNow()
        checkDay(dateNow!!)
        val  daynow = dayNow()
        // These are DayStreakModel records, read below through listDay[x-1] for x from 1 to 7, so
        // at least seven rows must come back.
        val listDay = DatabaseAccess.getInstance().getDayStreakofDay()

        val dayStart = UtilDate().convertTime(SharePreferencesManager.getInstance().getValue("monday_treak"))
        val dateMD = UtilDate().convertTime(UtilDate().getDayOfMonDayFromWeek())

        // A new week starts on Monday, or when the stored Monday is older than this week's Monday
        if (daynow =="MONDAY" || dayStart < dateMD) {
            SharePreferencesManager.getInstance().setValue("monday_treak", UtilDate().getDayOfMonDayFromWeek())
            for (e in listDay){
                e.type = 0
                DatabaseAccess.getInstance().updateDayStreakofDay(e)
            }
        }
        // On this path every entry is rewritten: today's entry gets 1, and any entry whose
        // position is above hashMapDayStreak[daynow] gets 0. All others get 2. Example: if the map
        // gives 3 and dayNow(3) is today, the types become [2,2,1,0,0,0,0].
        if(!DatabaseAccess.getInstance().checkStartDayStreakofDay()){
            SharePreferencesManager.getInstance().setValue("monday_treak", UtilDate().getDayOfMonDayFromWeek())
            for(x in 1..7){
                if(daynow == dayNow(x)){
                    // Stores today's 1-based position in the week.
                    SharePreferencesManager.getInstance().setValue("day_streak_last",x)
                    listDay[x-1].type= 1
                }else{
                    if(x > DataLayer.getInstance().hashMapDayStreak[daynow]!!){
                        listDay[x-1].type= 0
                    }else{
                        listDay[x-1].type= 2
                    }
                }
                DatabaseAccess.getInstance().updateDayStreakofDay(listDay[x-1])
            }
        } else {
            // On this path stored types are kept: entries already 1 stay 1, and only entries still
            // 0 placed before today's position become 2. Example: stored [1,0,0,0,0,0,0] with
            // today at 3 gives [1,2,1,0,0,0,0].
            for(x in 1..7){
                if(daynow == dayNow(x)){
                    listDay[x-1].type = 1
                    SharePreferencesManager.getInstance().setValue("day_streak_last",x)
                }
                if(listDay[x-1].type == 0){
                    if(x < DataLayer.getInstance().hashMapDayStreak[daynow]!!){
                        listDay[x-1].type= 2
                    }
                }
                DatabaseAccess.getInstance().updateDayStreakofDay(listDay[x-1])
            }
        }

        // Counts the entries of type 1. The text views are rewritten on each match, so they end on
        // the total. If nothing matches, they keep the layout text. Example: [1,2,1,0,0,0,0] shows
        // "2 Day Streak".
        var streakDays = 0
        for(x in listDay){
            if(x.type == 1){
                streakDays+=1
                requireView().findViewById<TextView>(R.id.tvDay).text = streakDays.toString()
                requireView().findViewById<TextView>(R.id.tvTitleDay).text = "$streakDays Day Streak"
            }
        }

        // getContext()!! throws if the fragment is no longer attached.
        val dayAdapter = DayStreakAdapter(getContext()!!,listDay)
        requireView().findViewById<RecyclerView>(R.id.rvListDayCheckIn).layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvListDayCheckIn).adapter = dayAdapter

        // The button only appears once every earlier step has finished without throwing.
        requireView().findViewById<TextView>(R.id.btnContinue).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnContinue).setOnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_Continue")
            onFinish()
        }
    }

    /**
     * Removes this fragment by its tag name, then reports the result. If a listener was never
     * assigned, the exception is printed and nothing else happens.
     */
    private fun onFinish() {
        try {
            listenerMain.onRemoverFragment("DayStreakFragment")
            listener.onResultFragment()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds listDay as the attendance start date plus 0 to 7 days, then checks whether dateCheck
     * falls exactly count_day days after that start. This method only ever writes 0 to count_day.
     * Example: with count_day 3, today must equal start plus 3 days for the counter to stay
     * unchanged.
     */
    fun checkDay(dateCheck : String){
        val dayCheck = SharePreferencesManager.getInstance().getValue("count_day",0)
        var dayAttendance = SharePreferencesManager.getInstance().getValue("day_attendance",UtilDate().getDateNow())
        val formatter = SimpleDateFormat("dd/MM/yyyy")
        listDay.clear()
        for(i in 0..7){
            // IIME_24H is one day in milliseconds. At i = 7 the product is 604,800,000, which
            // still fits in an Int.
            val date = formatter.format(UtilDate().convertTime(dayAttendance) + Constant.IIME_24H * i)
            listDay.add(date)
        }

        Log.e("CheckDay 2"," $dateCheck $listDay")
        // A count of 0 restarts attendance from today.
        if(dayCheck == 0){
            SharePreferencesManager.getInstance().setValue("day_attendance",UtilDate().getDateNow())
        } else {
            Log.e("CheckDay",listDay[dayCheck]+" "+dateCheck+" "+dayCheck)
            // A match keeps the counter, unless it has reached 7, in which case the cycle
            // restarts. Because count_day is set to 0 before each recursive call, the nested call
            // takes the dayCheck == 0 branch and the recursion stops after one level.
            if(listDay[dayCheck] == dateCheck){
                if(dayCheck >= 7){
                    SharePreferencesManager.getInstance().setValue("count_day",0)
                    checkDay(dateCheck)
                }
            }else{
                SharePreferencesManager.getInstance().setValue("count_day",0)
                checkDay(dateCheck)
            }
        }
    }

    /**
     * Cancels the timer only if one was supplied through setTimerProgress.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(timerProgress != null){
            timerProgress!!.cancel()
        }
    }
    /**
     * Implemented by the host to receive the result when the user presses Continue.
     */
    interface DayStreakFragmentListener{
        fun onResultFragment()
    }
}
