/*
 * Runs the main screen through a connectivity change. With no active network, neither launching
 * nor a CONNECTIVITY_ACTION broadcast sets the internet code above 0 or starts a banner load. Once
 * a connected Wi-Fi network is set, the next broadcast sets the code to 1 within 100 ms, while the
 * banner load follows only within about two more seconds.
 */
package com.renvevan.uiapp.ui.main

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.sevice.admod.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Job 19: a connectivity change reaching the main screen reloads the banner once the device is online. */
class ConnectivityTest : AppTest() {

    @Suppress("DEPRECATION")
    @Test
    fun connectivityChangeReloadsTheBannerOnlyWhenOnline() {
        // The shadow decides what getActiveNetworkInfo returns; null means no network at all, and
        // it is set before launch() so the screen starts offline.
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(null)
        launch()
        assertEquals(0, DataLayer.getInstance().codeCheckInternet)
        assertFalse(AdManager.instance.isLoadBanner)

        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // 2500 ms outlasts the later 100 + 2000 ms wait, so a banner load scheduled by the offline
        // broadcast would already show here.
        idle(2500)
        assertEquals(0, DataLayer.getInstance().codeCheckInternet)
        assertFalse(AdManager.instance.isLoadBanner)

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(100)
        assertEquals(1, DataLayer.getInstance().codeCheckInternet)
        assertFalse(AdManager.instance.isLoadBanner)
        idle(2000)
        assertTrue(AdManager.instance.isLoadBanner)
    }
}
