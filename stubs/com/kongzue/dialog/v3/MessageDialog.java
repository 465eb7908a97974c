// Replacement for Kongzue DialogV3 (com.kongzue.dialog_v3:dialog), not served here: MessageDialog, a
// title + message dialog with an OK button, shown as an android.app.AlertDialog (Material style,
// light or dark theme). The OK button's listener runs on a tap, and the dialog closes unless it
// returns true.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {

    private final Activity activity;
    private DialogSettings.THEME theme = DialogSettings.THEME.LIGHT;
    private boolean cancelable = true;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okButton = "OK";
    private OnDialogButtonClickListener onOkButtonClickListener;
    private AlertDialog alertDialog;

    private MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public static MessageDialog build(Activity activity) {
        return new MessageDialog(activity);
    }

    /**
     * The style argument is ignored here, so every dialog is drawn as a platform Material alert,
     * whereas the library's setStyle switches between its own dialog styles.
     */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public MessageDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(CharSequence okButton, OnDialogButtonClickListener listener) {
        this.okButton = okButton;
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog show() {
        int themeRes = theme == DialogSettings.THEME.DARK
                ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;
        alertDialog = new AlertDialog.Builder(activity, themeRes)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okButton, null)
                .create();
        alertDialog.show();
        // Set after show() so that the listener decides whether the dialog closes.
        final Button ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkButtonClickListener == null || !onOkButtonClickListener.onClick(MessageDialog.this, v)) {
                    doDismiss();
                }
            }
        });
        return this;
    }

    @Override
    public void doDismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
