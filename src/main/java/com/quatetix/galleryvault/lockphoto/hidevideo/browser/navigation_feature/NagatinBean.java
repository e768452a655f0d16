/*
 * Mutable holder for one navigation shortcut's title, link and icon.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature;

public class NagatinBean {
    public String title;
    public String link;
    /**
     * Object because NavigationSQLite stores either a decoded Bitmap or a resource id here.
     */
    public Object icon;

    public NagatinBean(){}
    public NagatinBean(String title, String link, Object icon) {
        this.title           = title;
        this.link            = link;
        this.icon            = icon;
    }

}
