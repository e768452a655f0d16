/*
 * Holds one menu entry's title, integer tag and drawable resource ID, and turns the ID into a
 * Drawable through the stored Context when asked.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** One row of an ExtendPopupWindow: title, tag telling the rows apart, optional icon (0 = none). */
public class PopupItem {

    private final Context context;
    private final String title;
    private final int tag;
    private final int icon;

    public PopupItem(Context context, String title, int tag, int icon) {
        this.context = context;
        this.title = title;
        this.tag = tag;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getTag() {
        return tag;
    }

    public Drawable getIcon() {
        // The drawable is looked up again on every call rather than cached.
        return icon == 0 ? null : ContextCompat.getDrawable(context, icon);
    }
}
