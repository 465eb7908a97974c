// Replacement for AHBottomNavigation (com.aurelhubert:ahbottomnavigation), not served here:
// AHBottomNavigationItem, one tab of the bar given by its title and icon resources.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {

    private final int titleRes;
    private final int drawableRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }

    String getTitle(Context context) {
        return context.getString(titleRes);
    }

    Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
