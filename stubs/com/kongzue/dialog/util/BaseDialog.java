// Replacement for Kongzue DialogV3 (com.kongzue.dialog_v3:dialog), not served here: BaseDialog, what
// a button listener is handed: the dialog, which it can close.
package com.kongzue.dialog.util;

public abstract class BaseDialog {

    public abstract void doDismiss();
}
