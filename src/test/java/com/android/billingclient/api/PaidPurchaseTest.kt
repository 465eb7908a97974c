package com.android.billingclient.api

import android.view.View
import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.R
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * The isActivatePurchase expiry rule, with the billing stand-in's test store answering paid: a
 * paid subscription runs until its period's end, a stored expiry in the past no longer counts.
 */
class PaidPurchaseTest : AppTest() {

    @After
    fun closeStore() {
        BillingClient.testStore = null
    }

    @Test
    fun paidPurchaseActivatesUntilItsExpiry() {
        val bought = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000
        BillingClient.testStore = BillingClient.TestStore().apply {
            for ((sku, period) in listOf("008_sub_01month" to "P1M", "008_sub_03months" to "P3M", "008_sub_06months" to "P6M")) {
                skuDetails.add(SkuDetails("""{"productId":"$sku","price":"€$period","subscriptionPeriod":"$period"}"""))
            }
            ownedPurchases.add(Purchase("""{"productId":"008_sub_01month","purchaseTime":$bought,"purchaseToken":"t"}""", ""))
        }
        val main = launch()
        val prefs = SharePreferencesManager.getInstance()
        assertTrue(isActivatePurchase())
        val expiry = prefs.getLong("expiryTimeMillis", 0L)
        assertTrue(expiry > System.currentTimeMillis() && expiry <= bought + 31L * 24 * 60 * 60 * 1000)
        assertEquals(View.GONE, main.findViewById<View>(R.id.viewBanner).visibility)

        // Buying through the store dialog ends in the premium notice for the package's 30 days.
        main.billingManager.onViewPurchase(main, "no_sale", 5.0, null)
        val store = ShadowDialog.getLatestDialog()
        assertTrue(texts(store.window!!.decorView).contains("€P1M/1 month"))
        store.findViewById<View>(R.id.btnPackage1).performClick()
        idle(1000)
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        assertTrue(texts(notice.window!!.decorView).contains("You have activated the premium feature for 30 days"))

        // Once the stored expiry has passed, the purchase no longer counts, and it stays so.
        prefs.setValue("expiryTimeMillis", System.currentTimeMillis() - 1000)
        assertFalse(isActivatePurchase())
        assertEquals(0L, prefs.getLong("expiryTimeMillis", 0L))
        assertFalse(isActivatePurchase())
    }
}
