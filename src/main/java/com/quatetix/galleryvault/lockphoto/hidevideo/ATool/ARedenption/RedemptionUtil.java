/*
 * Checks a redemption code; the check returns false for every context and code given.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.ARedenption;

import android.content.Context;

/**
 * 兑换码
 */
public class RedemptionUtil {

    // 没有兑换服务器, 也没有有效兑换码的列表, 兑换码无法验证, 所以一律兑换失败
    public static boolean redemption(Context context, String code) {
        return false;
    }
}
