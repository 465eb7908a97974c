/*
 * Provides shared behaviour for the app's activities: turning notification extras into a feedback
 * send, drawing a notification count badge, swapping fragments in the R.id.flMain container and
 * shrinking long titles. Notification state lives in the public fields and is filled by getData,
 * which onNewIntent calls after setIntent, while DataLayer supplies fallback values and the
 * refreshed count. onActivityResult closes the loop when the feedback screen returns, clearing
 * DataLayer's feedback state and refreshing the count again. Every fragment helper targets
 * R.id.flMain, so a subclass layout needs that container.
 */
package com.renvevan.uiapp.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.renvevan.uiapp.R
import com.renvevan.uiapp.constant.Constant
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.ext.onSendFeedback

 abstract class BaseActivity : AppCompatActivity() {
    val context: Context? = null
    /**
     * Notification state written by getData; id_feedback and status start empty so the
     * TextUtils.isEmpty check works before any intent has been read.
     */
    var isCheckAnswer = false
    var notifi = false
    var isNoticeClick = false
    var id_feedback = ""
    var status = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("BaseActivity", "onCreate")
    }

    var isPauseActivity = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new extras, then parses it.
        setIntent(intent)
        getData(intent)
    }
    /**
     * Reads the notification flags from the intent, fills gaps from DataLayer and sends feedback
     * only when notifi ends up true. An absent string extra reads as empty.
     */
    fun getData(intent: Intent?) {
        try {
            if (intent != null) {
                isCheckAnswer = intent.getBooleanExtra("isCheckAnswer", false)
                notifi = intent.getBooleanExtra("notifi", false)
                isNoticeClick = intent.getBooleanExtra("isNoticeClick", false)
                id_feedback = intent.getStringExtra("id_feedback") ?: ""
                status = intent.getStringExtra("status") ?: ""
            }
            Log.e("notifi intent", "$notifi  $id_feedback $status")
            if (TextUtils.isEmpty(id_feedback)) {
                id_feedback = DataLayer.getInstance().id_feedback
            }
            // DataLayer's notifi is used only when the intent came from a notice click but carried
            // no notifi flag, e.g. isNoticeClick true with notifi false takes DataLayer's value.
            if (!notifi && isNoticeClick) {
                notifi = DataLayer.getInstance().notifi
            }
            // status is replaced by DataLayer's value whatever the intent held.
            status = DataLayer.getInstance().status
            Log.e("notifi KeyApp", "$notifi  $id_feedback $status")
            if (notifi) {
                onSendFeedback(id_feedback, status, "", "", "firebase_msg", "")
                DataLayer.getInstance().getCountNoice(this)
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Shows the badge only when the count is positive and APP_KEY_FEEDBACK is non-empty, capping
     * the text: 7 shows "7", 150 shows "99+", 0 hides it. A null view does nothing.
     */
    fun initViewTop(tvCoutNotice: TextView?) {
        if (tvCoutNotice != null) {
            val cout_NOTIFIACTION = DataLayer.getInstance().COUT_NOTIFIACTION
            if (cout_NOTIFIACTION > 0 && !TextUtils.isEmpty(DataLayer.getInstance().APP_KEY_FEEDBACK)) {
                tvCoutNotice.setVisibility(View.VISIBLE)
                if (cout_NOTIFIACTION > 99) {
                    tvCoutNotice.setText("99+")
                } else {
                    tvCoutNotice.setText(cout_NOTIFIACTION.toString() + "")
                }
            } else {
                tvCoutNotice.setVisibility(View.GONE)
            }
        }
    }

    /**
     * An already-added fragment with this tag is shown again instead of re-added, otherwise the
     * given one is added to flMain; every other added fragment is hidden, not removed, so its
     * state persists.
     */
    fun switchFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        val existingFragment =
            supportFragmentManager.findFragmentByTag(tag)
        if (existingFragment != null && existingFragment.isAdded) {
            transaction.show(existingFragment)
        } else {
            transaction.add(R.id.flMain, fragment, tag)
        }
        // A fragment added by this transaction isn't in the manager's list until the commit
        // executes, so it is not hidden here.
        val fragments = supportFragmentManager.fragments
        if (fragments.size > 0) {
            for (frag in fragments) {
                if (frag !== existingFragment) {
                    if (frag.isAdded) transaction.hide(frag)
                }
            }
        }
        transaction.commit()
    }

    /**
     * Replaces whatever is in flMain with no animation, using the passed activity's fragment
     * manager; with isBackStack the replacement is recorded under tag so Back restores the
     * previous fragment.
     */
    fun switchFragmentNoAnimation(
        context: AppCompatActivity,
        fragment: Fragment,
        tag: String,
        isBackStack: Boolean
    ) {
        val fragmentManager: FragmentManager = context.getSupportFragmentManager()
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            .replace(R.id.flMain, fragment, tag)
        if (isBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Same replace as switchFragmentNoAnimation but with slide animations for enter, exit,
     * pop-enter and pop-exit in that order; a null fragment throws NullPointerException at the !!.
     */
    fun switchFragment(
        context: AppCompatActivity,
        fragment: Fragment?,
        tag: String?,
        isTaskback: Boolean
    ) {
        val fragmentManager: FragmentManager = context.getSupportFragmentManager()
        val transaction: FragmentTransaction =
            fragmentManager.beginTransaction().setCustomAnimations(
                R.animator.slide_in_left, R.animator.slide_out_left,
                R.animator.slide_out_right, R.animator.slide_in_right
            )
                .replace(R.id.flMain, fragment!!, tag)
        if (isTaskback) transaction.addToBackStack(tag)
        transaction.commit()
    }


    fun setSizeTitle(tvTitleView: TextView) {
        // Posted so lineCount is read after layout, since before layout it is 0. Four or more
        // lines use text_line_3, exactly three use text_line_2, and two or fewer keep the current
        // size.
        tvTitleView.post(object : Runnable {
            override fun run() {
                if (tvTitleView.lineCount > 3) {
                    tvTitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.text_line_3)
                    )
                } else if (tvTitleView.lineCount > 2) {
                    tvTitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.text_line_2)
                    )
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            Log.e("onActivityResult", "$requestCode $resultCode")
            // Only the feedback screen's result is handled. A null data throws at the !! and is
            // swallowed by the catch.
            if (resultCode == Constant.FEEDBACK_ACTIVITY_FINISH) {
                val countUserOpen = data!!.getIntExtra("USER_OPNEN_MESSAGE", 0)
                Log.e("countUserOpen", countUserOpen.toString())
                if (countUserOpen > 0) {
                    // Logs one analytics event per opened message, e.g. a count of 3 makes three
                    // calls; a count of 0 or less skips the loop.
                    for (i in 1..countUserOpen) {
                        AnalyticsUtils.initAnalyticsCountUserOpenMessage(this)
                        if (i == countUserOpen) break
                    }
                }
                // Clears DataLayer's feedback flag and id so getData's fallback no longer finds
                // this id, then refreshes the count.
                DataLayer.getInstance().isOpenFeedbackActivity = false
                DataLayer.getInstance().id_feedback = ""

                DataLayer.getInstance().getCountNoice(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
