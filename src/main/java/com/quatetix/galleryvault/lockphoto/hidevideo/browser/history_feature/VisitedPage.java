/*
 * Mutable holder for one visited page's time, time heading, title, link and selection flag.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature;

public class VisitedPage {
    public String time;
    public String timeTitle;
    public String title;
    public String link;
    public  boolean isSelect;

    public VisitedPage(){
    }

}
