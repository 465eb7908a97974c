package com.renvevan.uiapp.ui.base

/**
 * Single callback run when a dialog is dismissed.
 */
interface ICallBackDismissDialog {
    fun onDismiss()
}
