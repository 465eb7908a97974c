/*
 * Shows the subtopics of one topic, loaded from the local database, as a vertical list or a
 * two-column grid. The topic arrives as JSON in the arguments set by newInstance and is decoded in
 * onCreate. After that, initView, onResume and onHiddenChanged read it, and each reports the topic
 * name to the host only while the back stack holds at most one entry. Tapping a subtopic opens a
 * mode dialog, and the position picked there starts ListQuizModel unless a network check hands
 * control to the host. The host's tab bar is turned off in onResume and back on in onDestroy.
 */
package com.renvevan.uiapp.ui.subtopic

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.data.model.english.Topics
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.ICallBackDismissDialogModeSelect
import com.renvevan.uiapp.ui.list_quiz.ListQuizModel
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.ui.main.SwitchFragmentListener
import com.renvevan.uiapp.ui.subtopic.adapter.SubtopickAdapter
import com.renvevan.uiapp.utils.ext.activeInternet
import com.renvevan.uiapp.utils.ext.dialogSelectMode
import com.renvevan.uiapp.utils.ext.fromJson
import com.renvevan.uiapp.utils.ext.toJson

import kotlinx.android.synthetic.main.activity_subtopics.*

class SubTopicFragment : Fragment() {

    // Decoded in onCreate; every later read uses !!, so it must be set before the view is built.
    var topics: Topics? = null

    // A value of 1 selects a vertical list in initView, and any other value, including the default
    // 0, selects a two-column staggered grid; it is also passed to the adapter.
    var type: Int = 0

    // Assigned in onCreate by casting the host, so a host that is not a MainActivity throws there.
    lateinit var mainActivity: MainActivity

    // Replaced in initView by the database result; onResume passes its size to the finish check.
    var subTopicsList: ArrayList<Subtopics> = arrayListOf()

    // Stays null when the host does not implement SwitchFragmentListener, and every call on it is
    // then skipped.
    var listener: SwitchFragmentListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SwitchFragmentListener) {
            listener = context
        }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Only the first screen of the back stack reports its title
            if(requireActivity().supportFragmentManager.backStackEntryCount <= 1)
                listener?.onResumeFragment(topics!!.topicName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = activity as MainActivity
        // Reverses newInstance, which stores the topic as a JSON string; !! throws if the "topics"
        // key is absent.
        topics = fromJson(requireArguments().getString("topics")!!, Topics::class.java)
        // Uses the field's current value, 0, as the default when "type" is missing.
        type = requireArguments().getInt("type", type)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_subtopics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        if(requireActivity().supportFragmentManager.backStackEntryCount <= 1)
            listener?.onResumeFragment(topics!!.topicName)

        subTopicsList = DatabaseAccess.getInstance().getSubTopicsByTopics(topics!!)
        val packageAdapter = SubtopickAdapter(
            requireContext(),
            type,
            object: SubtopickAdapter.TopickPakageAdapterListioner {
                override fun onClickTopic(item: Subtopics) {
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_FinalExam")
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_${item.topicName}_Subtopic_${item.subtopicName}")
                    Log.e("subTopicsList", toJson(item))
                    requireActivity().dialogSelectMode(item, object : ICallBackDismissDialogModeSelect {
                        override fun onDismiss(pos: Int) {
                            // The host is asked to check the network only when all three
                            // conditions hold: offline, activeInternet() returns "on", and
                            // codeCheckInternet is 1. Otherwise the quiz starts for the chosen
                            // position, even while offline.
                            if (!FeedbackNetworkUtil.isOnline() && activeInternet() == "on" && DataLayer.getInstance().codeCheckInternet == 1) {
                                listener?.onCheckNetwork()
                            } else {
                                requireActivity().runOnUiThread{
                                    ListQuizModel.initializeInstance(requireContext(), pos)
                                }
                            }
                        }
                    })
                }

                override fun onClickSubTopicFinishTest(item: Subtopics) {
                    DatabaseAccess.getInstance().setUserChooseAnswerTest(item)
                    Toast.makeText(requireContext(), "Finish Subtopic", Toast.LENGTH_LONG).show()
                    Log.e("TopicID", item.subtopicID.toString())
                }
            }
        )

        // For example, type 1 gives one column, and type 2 gives a grid with 2 spans.
        if (type == 1) {
            rvTopic.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        } else {
            rvTopic.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        }
        rvTopic.adapter = packageAdapter
        packageAdapter.loadData(subTopicsList, true)
    }

    override fun onResume() {
        super.onResume()

        // With a back stack count of 2 or more, neither the title report nor the finish check
        // runs.
        if(requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            listener?.onResumeFragment(topics!!.topicName)
            DatabaseAccess.getInstance().checkInsertUserTopicsFinish(requireContext(), subTopicsList.size, topics!!)
        }


        AnalyticsUtils.setCurrentScreen(requireContext(), "SUBTOPIC")
        // Hidden for as long as this fragment is shown, and restored only in onDestroy.
        mainActivity.isShowTabbar = false

    }

    override fun onDestroy() {
        super.onDestroy()
        mainActivity.isShowTabbar = true
    }

    companion object {
        /**
         * Builds the only argument bundle onCreate can read: "type" as an Int and "topics" as
         * JSON.
         */
        fun newInstance(type: Int, topics: Topics): SubTopicFragment {
            val fragment = SubTopicFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("topics", toJson(topics))
            fragment.arguments = bundle
            return fragment
        }
    }
}
