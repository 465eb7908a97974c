/*
 * Shows the host MainActivity's level list as a vertical RecyclerView. A tap on a level asks the
 * host, through SwitchFragmentListener, to show a TopicFragment built from that level as JSON.
 * onAttach stores the listener, onCreate reads the levels from MainActivity, and onViewCreated
 * builds the adapter, so the list is in place before any adapter uses it.
 */
package com.renvevan.uiapp.ui.list_level

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.Levels
import com.renvevan.uiapp.ui.level.adapter.LevelsAdapter
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.ui.main.SwitchFragmentListener
import com.renvevan.uiapp.ui.topics.TopicFragment
import com.renvevan.uiapp.utils.GsonUtil

class ListLevelFragment : Fragment() {
    var listener: SwitchFragmentListener? = null
    lateinit var mainActivity: MainActivity
    var itemsLevel: ArrayList<Levels> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement SwitchFragmentListener, listener stays null and taps do
        // nothing.
        if (context is SwitchFragmentListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity, or this cast throws.
        mainActivity  = activity as MainActivity
        itemsLevel = mainActivity.itemsLevel
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_level, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An error here, such as an empty level list making the adapter's items[0] fail, is
        // printed and the screen stays without an adapter instead of crashing.
        try {
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView() {
        // The trailing 1 selects the vertical layout, so every tap is forwarded with no purchase
        // gate.
        val listAdapter: LevelsAdapter = LevelsAdapter(
            requireContext(),
            itemsLevel,
            object : LevelsAdapter.LevelsAdapterListioner {
                override fun onClickLevel(levles: Levels, pos: Int, isClick: Boolean) {
                    // This skips the adapter's first report, which has isClick false, so the
                    // screen does not switch as soon as it is built.
                    if (isClick && listener != null) {
                        listener!!.onSwitchFragment(
                            TopicFragment.newInstance(
                                GsonUtil.toJson(levles), "TopicsActivity"
                            ),
                            "TopicFragment",
                            true
                        )
                    }
                }
            },
            1
        )
        requireView().findViewById<RecyclerView>(R.id.rvListLevel).layoutManager =
            LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvListLevel).adapter = listAdapter
    }
}
