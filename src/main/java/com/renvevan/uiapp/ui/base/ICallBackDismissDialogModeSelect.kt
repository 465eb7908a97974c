/*
 * Declares one callback, onDismiss, that hands the listener an Int position.
 */
package com.renvevan.uiapp.ui.base

interface ICallBackDismissDialogModeSelect {
    fun onDismiss(pos: Int)
}
