// Replacement for Kongzue DialogV3 (com.kongzue.dialog_v3:dialog), not served here:
// OnDialogButtonClickListener, a dialog button's click; returning true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
