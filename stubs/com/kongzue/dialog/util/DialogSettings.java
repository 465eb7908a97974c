// Replacement for Kongzue DialogV3 (com.kongzue.dialog_v3:dialog), not served here: DialogSettings,
// the look of a dialog: its style and its light/dark theme.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_MATERIAL
    }

    public enum THEME {
        LIGHT,
        DARK
    }
}
