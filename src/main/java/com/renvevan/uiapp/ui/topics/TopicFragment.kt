/*
 * Shows the topics of one level in a two-column staggered grid and sends a tapped topic to a
 * subtopic screen. newInstance stores a JSON-encoded level and a mode string as arguments.
 * onCreate decodes the level and loads its topics from the database. The grid is built in
 * onViewCreated when the mode is "TopicsActivity", or later when an EventBus string such as
 * "onEventLevelID_3" names this level. The host activity gets title and navigation calls through
 * SwitchFragmentListener, and the EventBus registration made in onViewCreated is released in
 * onDestroy.
 */
package com.renvevan.uiapp.ui.topics

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.Levels
import com.renvevan.uiapp.data.model.english.Topics
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.main.SwitchFragmentListener
import com.renvevan.uiapp.ui.subtopic.SubTopicFragment
import com.renvevan.uiapp.ui.topics.adapter.TopickAdapter
import com.renvevan.uiapp.utils.GsonUtil
import com.renvevan.uiapp.utils.ext.activeInternet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicFragment : Fragment() {

    var level: Levels? = null
    var LevelID: Int = 0
    var listener: SwitchFragmentListener? = null
    var itemsTopics: ArrayList<Topics> = arrayListOf()
    lateinit var topickAdapter: TopickAdapter
    var title: String = ""
    var LevelName: String = ""
    var LevelNameLength: String = ""
    var isAddScroll: Boolean = true
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, listener stays null and every listener?.
        // call below does nothing.
        if (context is SwitchFragmentListener)
            listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws when the fragment was created without arguments, so newInstance is the
        // expected way to build it.
        val dataLevel = arguments!!.getString("dataLevel")
        LevelNameLength = arguments!!.getString("LevelNameLength", "")!!

        level = GsonUtil.fromJson(dataLevel, Levels::class.java)
        LevelID = level!!.levelID
        LevelName = level!!.levelName!!
        // The title is looked up with the level id plus one as a string, so level 2 queries "3".
        title = DatabaseAccess.getInstance().getLevelName((LevelID + 1).toString())

        if (itemsTopics.size == 0) {
            itemsTopics = getDataTopic(LevelID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topic_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            listener?.onResumeFragment(title)

            requireView().findViewById<TextView>(R.id.btnNextLevel).visibility = View.GONE
            // The isRegistered check stops EventBus from throwing on a second register call when
            // the view is created again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            requireView().findViewById<TextView>(R.id.btnNextLevel).setOnClickListener {
                // Every String subscriber receives this post, including onEventLevelID here, which
                // ignores it because the first part is not "onEventLevelID".
                EventBus.getDefault().post("onEventNextLevel")
            }


            // Builds the grid at once with adapter type 1; other modes wait for the matching level
            // event, which uses type 0.
            if (LevelNameLength == "TopicsActivity") {
                initView(1)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            listener?.onResumeFragment(getString(R.string.app_name))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLevelID(event: String) {
        try {
            Log.e("onEventLevelID", " " + event)


            // For "onEventLevelID_3" the parts are ["onEventLevelID", "3"], and the grid is built
            // only when LevelID is 3. A bare "onEventLevelID" makes list[1] throw, and the catch
            // below absorbs it.
            val list = event.split("_")
            if (list[0] == "onEventLevelID") {
                if (list[1] == LevelID.toString()) {
                    initView(0)
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.setCurrentScreen(requireContext(), "TOPIC")
        // Passes the current topic count and level id to the database on every resume.
        DatabaseAccess.getInstance().checkInsertUserLevelFinish(itemsTopics.size, LevelID)
    }

    override fun onDestroy() {

        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView(type: Int) {
        listener?.onResumeFragment(getString(R.string.app_name))
        requireView().findViewById<TextView>(R.id.btnNextLevel).visibility = View.GONE
        topickAdapter =
            TopickAdapter(requireContext(), type, object : TopickAdapter.TopickHomeAdapterListioner {
                override fun onClickTopic(item: Topics) {
                    // Offline with the setting "on" and code 0 reports the network problem and
                    // stops. Code 1 reports it but still opens the topic. In any other case it
                    // goes straight on.
                    if (!FeedbackNetworkUtil.isOnline() && activeInternet() == "on" && DataLayer.getInstance().codeCheckInternet == 0) {
                        listener?.onCheckNetwork()
                        return
                    } else if (!FeedbackNetworkUtil.isOnline() && activeInternet() == "on" && DataLayer.getInstance().codeCheckInternet == 1) {
                        listener?.onCheckNetwork()
                    }
                    AnalyticsUtils.initAnalyticsEventNoParam(
                        requireContext(),
                        "btn_" + LevelName + "_Topic_" + item.topicName
                    )
                    listener?.onSwitchFragment(
                        SubTopicFragment.newInstance(0, item),
                        "SubTopicActivity",
                        true
                    )
                }

                override fun onClickSubTopicFinishTest(item: Topics) {
                    // Records the topic as finished for its level before showing the toast.
                    DatabaseAccess.getInstance().checkInsertUserTopicsFinish(item.levelID, item.topicID)
                    Toast.makeText(requireContext(), "Finish topic", Toast.LENGTH_LONG).show()
                }
            })

        // Two vertical columns whose items may differ in height.
        requireView().findViewById<RecyclerView>(R.id.rvTopic).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvTopic).adapter = topickAdapter
        topickAdapter.loadData(itemsTopics, false)
    }

    private fun getDataTopic(levelID: Int): ArrayList<Topics> {
        val mTopics = DatabaseAccess.getInstance().getTopicsByLevel(levelID, LevelName)
        Log.e("topicsList", mTopics.toString())
        return mTopics
    }

    companion object {
        /**
         * levels must be a JSON form of Levels, because onCreate decodes it with GsonUtil.
         */
        fun newInstance(levels: String, levelNameLength: String): TopicFragment {
            return TopicFragment().apply {
                arguments = Bundle().apply {
                    putString("dataLevel", levels)
                    putString("LevelNameLength", levelNameLength)
                }
            }
        }
    }
}
