/*
 * Feeds a pager its fragments and tab titles from two parallel lists that addTab grows together,
 * so index i in one matches index i in the other; every change calls notifyDataSetChanged so the
 * pager refreshes.
 */
package com.renvevan.uiapp.ui.subtopic.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PaperAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var listTab: MutableList<Fragment>? = ArrayList()
    private var titleTab: MutableList<String>? = ArrayList()
    public fun setTitleTab(title: String, pos: Int) {
        // Only replaces an existing title: pos must be below the number of tabs already added,
        // since set does not grow the list.
        titleTab!![pos] = title
        notifyDataSetChanged()
    }

    public fun addTab(fragment: Fragment, title: String) {
        listTab!!.add(fragment)
        titleTab!!.add(title)
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleTab!![position]
    }

    override fun getItem(position: Int): Fragment {
        return listTab!!.get(position)
    }

    override fun getCount(): Int {
        return listTab!!.size
    }


}
