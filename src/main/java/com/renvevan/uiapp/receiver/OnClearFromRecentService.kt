package com.renvevan.uiapp.receiver

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.renvevan.uiapp.data.DataLayer

/**
 * Started by the splash. When the app's task is swiped away from recents, the app is marked
 * closed and the service stops itself.
 */
class OnClearFromRecentService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        DataLayer.getInstance().IS_OPEN_APP = false
        stopSelf()
    }
}
