// Replacement for AHBottomNavigation (com.aurelhubert:ahbottomnavigation), not served here: a bottom
// navigation bar. Each item shows its icon above its title in one horizontal row of equal cells; the
// current item is drawn in the accent colour, the others in the inactive colour, on the default
// background colour. Tapping an item or setCurrentItem(i) selects it and calls the
// OnTabSelectedListener with wasSelected true when it already was the current one; a listener
// answering false keeps the old selection. No item is current until one is selected, so the first
// setCurrentItem(i) calls the listener with wasSelected false. Titles: ALWAYS_SHOW on
// every item, ALWAYS_HIDE on none, SHOW_WHEN_ACTIVE on the current one (on all with 3 items or fewer).
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    private static final String TAG = "AHBottomNavigation";

    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    public interface OnTabSelectedListener {
        /** @return true to accept the selection */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private final LinearLayout row;
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    /**
     * Starts at -1, so no cell is highlighted and the first setCurrentItem(0) reports wasSelected
     * false; in the library the current item starts at 0, so that call reports true.
     */
    private int currentItem = -1;
    private int accentColor = Color.parseColor("#F63D2B");
    private int inactiveColor = Color.parseColor("#747474");
    private int defaultBackgroundColor = Color.WHITE;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(defaultBackgroundColor);
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        createItems();
    }

    public AHBottomNavigationItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            Log.w(TAG, "The position is out of bounds of the items (" + items.size() + " elements)");
            return null;
        }
        return items.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            Log.w(TAG, "The position is out of bounds of the items (" + items.size() + " elements)");
            return;
        }
        if (position == currentItem) {
            if (tabSelectedListener != null && useCallback) {
                tabSelectedListener.onTabSelected(position, true);
            }
            return;
        }
        if (tabSelectedListener != null && useCallback) {
            if (!tabSelectedListener.onTabSelected(position, false)) {
                return;
            }
        }
        currentItem = position;
        updateItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        updateItems();
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        updateItems();
    }

    public void setDefaultBackgroundColor(int color) {
        this.defaultBackgroundColor = color;
        setBackgroundColor(color);
    }

    private void createItems() {
        row.removeAllViews();
        itemViews.clear();
        Context context = getContext();
        int iconSize = dp(24);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            AHBottomNavigationItem item = items.get(i);

            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, dp(6), 0, dp(6));

            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getDrawable(context));
            cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            TextView title = new TextView(context);
            title.setText(item.getTitle(context));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            cell.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            cell.setOnClickListener(v -> setCurrentItem(index, true));
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            itemViews.add(cell);
        }
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < itemViews.size(); i++) {
            boolean current = i == currentItem;
            int color = current ? accentColor : inactiveColor;
            LinearLayout cell = (LinearLayout) itemViews.get(i);
            cell.setSelected(current);
            ImageView icon = (ImageView) cell.getChildAt(0);
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                drawable.mutate().setTint(color);
            }
            icon.setSelected(current);
            TextView title = (TextView) cell.getChildAt(1);
            title.setTextColor(color);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && (current || items.size() <= 3));
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
