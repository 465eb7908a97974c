package com.renvevan.uiapp.sevice.billing.listener

/**
 * Told when a purchase has gone through, with the purchased SKU.
 */
interface OnPaymentListener {
    fun onResponse(orderId: String)
}
