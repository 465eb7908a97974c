/*
 * Starts the app by seeding the shared DataLayer singleton with the app name and package name,
 * then hands off to LoadScreenActivity and closes itself. The first launch and any later intent
 * take the same route, through onNewIntent into getData. The only extra read from the incoming
 * intent is the "isNoticeClick" flag.
 */
package com.obnelor.vocabulary

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.ui.LoadScreenActivity

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    /**
     * Kept across intents, so an intent that is null leaves the previous value in place.
     */
    var isNoticeClick = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DataLayer.getInstance().apply {
            APP_NAME = resources.getString(R.string.app_name)
            PACKET_NAME = packageName
        }
        // Routing the launch intent through onNewIntent lets the first launch and later deliveries
        // share one path.
        onNewIntent(intent)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the newest intent so that getIntent() returns it rather than the one that first
        // created the activity.
        setIntent(intent)
        getData(intent)
    }

    fun getData(intent: Intent?) {
        try {

            if (intent != null)
                isNoticeClick = intent.getBooleanExtra("isNoticeClick", false)

            val i = Intent(this, LoadScreenActivity::class.java)
            i.putExtra("notifi", false)
            i.putExtra("id_feedback", "")
            i.putExtra("status", "")
            i.putExtra("isNoticeClick", isNoticeClick)
            i.putExtra("isCheckAnswer", false)
            startActivity(i)
            // Finishing here means Back from the loading screen does not return to this activity.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
