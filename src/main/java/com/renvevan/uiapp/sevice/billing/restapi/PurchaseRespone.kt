package com.renvevan.uiapp.sevice.billing.restapi

/**
 * State of a subscription: paymentState 1 = payment received; expiryTimeMillis = when it ends.
 */
class PurchaseRespone(
    var paymentState: Int = 0,
    var expiryTimeMillis: Long = 0L
)
