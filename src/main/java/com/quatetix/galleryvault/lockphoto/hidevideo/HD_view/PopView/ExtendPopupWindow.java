/*
 * Builds a popup menu in code. The constructor creates an empty vertical LinearLayout on a white
 * rounded background and sets up the window; notifyData fills it with one row per item. Rows exist
 * only after notifyData, so it must run before the first show and again after the item list
 * changes. A row click dismisses the popup and then hands that row's PopupItem to the listener,
 * and show places the window below the anchor view.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down menu built in code: one row (icon + title) per PopupItem. When showSelected is set the row whose
 * tag equals selectedTag is marked (bold, accent colour), as for a choice like a sort order.
 */
public class ExtendPopupWindow extends PopupWindow {

    private static final int ACCENT = 0xFF3D7BF7;

    private final Context context;
    /**
     * Kept by reference, so changes the caller makes to the list appear at the next notifyData.
     */
    private final List<PopupItem> items;
    private final boolean showSelected;
    /**
     * Compared with each tag by ==, so several items sharing this tag are all marked.
     */
    private final int selectedTag;
    private final MenuItemClickListener listener;
    private final LinearLayout content;

    public ExtendPopupWindow(Context context, List<PopupItem> items, boolean showSelected, int selectedTag, MenuItemClickListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.showSelected = showSelected;
        this.selectedTag = selectedTag;
        this.listener = listener;

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setMinimumWidth(dp(140));
        content.setPadding(0, dp(4), 0, dp(4));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // with a background a touch outside closes it
        setBackgroundDrawable(bg);
        setElevation(dp(6));
        // Focusable lets the popup take key events, so Back dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Rebuilds the rows from the item list. */
    public void notifyData() {
        // Clearing first makes repeated calls rebuild the rows instead of appending to them.
        content.removeAllViews();
        for (final PopupItem item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(44));
            row.setPadding(dp(16), 0, dp(16), 0);
            TypedValue ripple = new TypedValue();
            // The theme's selectable background gives the touch feedback; if the theme lacks it,
            // the row is left without a background.
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
                row.setBackgroundResource(ripple.resourceId);
            }

            Drawable icon = item.getIcon();
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(20), dp(20));
                lp.rightMargin = dp(12);
                row.addView(iconView, lp);
            }

            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // With showSelected false, selectedTag is ignored and every title is drawn plain.
            boolean selected = showSelected && item.getTag() == selectedTag;
            title.setTextColor(selected ? ACCENT : 0xFF333333);
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, and it closes even when no
                    // listener is set.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the menu as a drop-down under the anchor. */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    private int dp(float value) {
        // Converts dp to px, rounded to the nearest pixel: 4 dp at density 2.625 is 10.5, and
        // adding 0.5 then truncating gives 11 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface MenuItemClickListener {
        void onItemClick(PopupItem item);
    }
}
