/*
 * Shows a horizontal strip of levels above a ViewPager of TopicFragment pages and keeps the two in
 * step. The level list comes from the hosting MainActivity in onCreate; onViewCreated may show an
 * intro dialog and then initView builds both adapters. Clicking a strip item moves the pager, and
 * a page change highlights the strip item, posts an "onEventLevelID_" string on EventBus and logs
 * analytics. The fragment also listens on EventBus for "onEventNextLevel" to advance one page,
 * registering in initView and unregistering in onDestroy.
 */
package com.renvevan.uiapp.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.renvevan.uiapp.R
import com.renvevan.uiapp.constant.Constant
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.Levels
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.ICallBackDismissDialog
import com.renvevan.uiapp.ui.level.adapter.LevelsAdapter
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.ui.subtopic.adapter.PaperAdapter
import com.renvevan.uiapp.ui.topics.TopicFragment
import com.renvevan.uiapp.utils.GsonUtil
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.ext.onDialogApp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : Fragment() {
    private var listener: OnFragmentInteractionListener? = null
    lateinit var mainActivity: MainActivity
    var itemsLevel: ArrayList<Levels> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException unless the host is MainActivity.
        mainActivity = activity as MainActivity
        itemsLevel = mainActivity.itemsLevel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so a host that doesn't implement the listener fails here
        // before the cast in onCreate is reached.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing preference counts as true, so the intro dialog shows on first run; initView
        // below runs at once either way, not after the dialog is dismissed.
        val isIntroApp = SharePreferencesManager.getInstance()
            .getBoolean("intro_app", true)
        if (isIntroApp) {
            (getActivity() as MainActivity?)!!.onDialogApp(
                Constant.DIALOG_INTRO_APP,
                "" ,"",
                object : ICallBackDismissDialog {
                    override fun onDismiss() {
                        showAttendanceFragmentABTest()
                    }
                })
        } else {
            showAttendanceFragmentABTest()
        }
        initView()
    }

    private  fun initView() {
        try {
            // Guarded because EventBus throws if the same subscriber registers twice, and initView
            // runs on every view creation while registration lasts until onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }

            val levelsAdapter = LevelsAdapter(
                requireContext(),
                itemsLevel,
                object : LevelsAdapter.LevelsAdapterListioner {
                    // A strip click smooth-scrolls the pager to the same index.
                    override fun onClickLevel(levles: Levels, pos: Int, isClick: Boolean) {
                        AnalyticsUtils.initAnalyticsEventNoParam(
                            requireContext(),
                            "btn_LEVEL_" + levles.levelName
                        )
                        requireView().findViewById<ViewPager>(R.id.vpTopic)
                            .setCurrentItem(pos, true);
                    }

                },
                0
            )
            requireView().findViewById<RecyclerView>(R.id.rvLevel).setLayoutManager(
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            )
            requireView().findViewById<RecyclerView>(R.id.rvLevel).setAdapter(levelsAdapter)

            val adapter =
                PaperAdapter(childFragmentManager)
            // The first level always gets a tab; any other level only when
            // checkInsertUserLevelFinish returns true for its levelID, so levels A, B, C with only
            // C true give tabs A and C. Each page receives the level as JSON plus the last level's
            // name.
            for (level in itemsLevel) {
                if (DatabaseAccess.getInstance()
                        .checkInsertUserLevelFinish(level.levelID) || itemsLevel.indexOf(level) == 0
                ) {
                    adapter.addTab(
                        TopicFragment.newInstance(
                            GsonUtil.toJson(level),
                            itemsLevel[itemsLevel.size - 1].levelName
                        ),
                        level.levelName
                    )
                }
            }
            requireView().findViewById<ViewPager>(R.id.vpTopic).setAdapter(adapter)
            requireView().findViewById<ViewPager>(R.id.vpTopic).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // The page position indexes itemsLevel directly, and the event string is the
                    // prefix plus levelID, e.g. "onEventLevelID_5" for levelID 5.
                    override fun onPageSelected(position: Int) {
                        levelsAdapter.setPositionSelect(position)
                        EventBus.getDefault().post("onEventLevelID_" + itemsLevel.get(position).levelID)
                        AnalyticsUtils.setCurrentScreen(
                            requireContext(),
                            "LEVEL_" + itemsLevel[position].levelName
                        )
                        AnalyticsUtils.initAnalyticsEventNoParam(
                            requireContext(), "screen_LEVEL_" + itemsLevel[position].levelName
                                    + "_Success"
                        )
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            // The listener was added after the adapter, so it never reports the starting page; the
            // first level's event is posted here instead, 200 ms later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    EventBus.getDefault().post("onEventLevelID_" + itemsLevel.get(0).levelID)
                }
            }, 200)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showAttendanceFragmentABTest() {
    }

    /**
     * Receives every String posted on the bus, including this fragment's own level events, and
     * reacts only to "onEventNextLevel"; ViewPager clamps the index, so on the last page nothing
     * moves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventNextLevel(event: String) {
        try {
            if (event.equals("onEventNextLevel")) {
                requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem = requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem + 1
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference taken in onAttach.
        listener = null
    }

    /**
     * The host activity must implement this, or onAttach throws.
     */
    interface OnFragmentInteractionListener {
        fun onClickButton(type: Int)
    }
}
