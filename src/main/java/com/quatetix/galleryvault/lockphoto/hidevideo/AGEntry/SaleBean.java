/*
 * Plain data holder for one discount campaign, filled and read field by field.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import java.util.Date;

/**
 * 打折活动内容
 */
public class SaleBean {
    public int version;//活动版本, 每个版本只弹一次
    public String title;
    public String slogan;
    public String iconUrl;
    public Date startTime;//活动开始时间
    public Date endTime;//活动结束时间
}
