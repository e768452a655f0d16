/*
 * Public static password string, shared process-wide and null until assigned.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool;

public class Variate {

    public static String PASSWORD ;   //密码
}
