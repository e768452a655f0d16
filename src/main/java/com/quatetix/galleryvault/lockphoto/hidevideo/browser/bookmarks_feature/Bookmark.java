/*
 * Holds one saved bookmark: its link, title, optional icon bitmap and a selection flag that the
 * code here never sets.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature;

import android.graphics.Bitmap;

public class Bookmark {
    public String url;
    public String title;
    public Bitmap icon;
    public boolean isSelected;

    public Bookmark() {
    }

    /**
     * The title comes before the url here, while the fields are declared with url first.
     */
    public Bookmark(String title, String url, Bitmap icon) {
        this.url = url;
        this.title = title;
        this.icon = icon;
    }
}
