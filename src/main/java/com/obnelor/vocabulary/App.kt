package com.obnelor.vocabulary

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.SharePreferencesManager

/**
 * Creates what the code reads through getInstance() before the launcher runs. The preferences
 * come first: DataLayer reads them while it is built.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        SharePreferencesManager.initializeInstance(this)
        FirebaseApp.initializeApp(this)
        FeedbackNetworkUtil.init(this)
        AnalyticsUtils.initCrashlytics(this)
        DataLayer.initializeInstance(this)
        DatabaseAccess.initializeInstance(this)
        Fresco.initialize(this)
    }
}
