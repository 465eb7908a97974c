/*
 * A fragment that inflates the shop layout and hides its viewMain container. On every start it
 * asks the host MainActivity's billingManager to show the purchase view with "no_sale" and the
 * screen size. It must be hosted by MainActivity, and billingManager must be set before onStart
 * runs.
 */
package com.renvevan.uiapp.ui.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.renvevan.uiapp.R
import com.renvevan.uiapp.ui.main.MainActivity
import com.renvevan.uiapp.utils.ext.getScreenSizeInches

class ShopFragment : Fragment() {

    lateinit var mainActivity : MainActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not MainActivity, and doing it in onCreate makes the
        // field ready before onStart.
        mainActivity = activity as MainActivity

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE hides viewMain but keeps its space in the layout.
        requireView().findViewById<LinearLayout>(R.id.viewMain).visibility =  View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again each time the fragment becomes visible, so the purchase view is
        // requested every time.
        mainActivity.billingManager!!.onViewPurchase(mainActivity,"no_sale",mainActivity.getScreenSizeInches(mainActivity), null)

    }
}
