/*
 * Static helper that hides the soft keyboard; a null view or context, or no input method service,
 * makes it do nothing.
 */
package com.renvevan.nsfeedback.uitl;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /** Hides the soft keyboard shown for the window of view. */
    public static void closeKeyBord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
