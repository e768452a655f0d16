/*
 * Static helpers for paid status: getProState decides from stored preferences and cloud VIP state
 * whether the user counts as paid, restoreVIP asks the payment helper for earlier purchases and
 * routes the outcome, and the rest read and write boolean flags through Util. The two flags at the
 * top are plain public statics any caller can set.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool;

import android.content.Context;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.VipCloudActivity;

import java.lang.ref.WeakReference;

public class StatusTag {

    public static boolean IS_HAVE_TOOK_PHOTO = false;
    public static boolean IS_HAVE_ALERT_PHOTO = false;


    /**
     * description:获取支付状态
     *
     * @return boolean
     */
    public static boolean getProState(Context context) {
        // Any stored pay_bill other than 0 and 8 counts as paid; the default 0 makes a missing key
        // not count.
        if (SharedpreferencesUtil.getInt("pay_bill",0)!=0&&SharedpreferencesUtil.getInt("pay_bill",0)!=8){
            return true;
        }

        if(OKDownloadUtils.getInstance().isVip()){
            return true;
        }

        //==========判断是否展示广告==========
        if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_SHOW_ADS,1)==0){
            return true;
        }

        if (SharedpreferencesUtil.getBoolean("pay_noads",false)){
            return true;
        }

        // Checks run in order and stop at the first match; only when all four fail is the user not
        // paid.
        return false;

    }

    public static void restoreVIP(WeakReference<VipCloudActivity> listener) {
        PayUtil.getInstance().askPurchase(new PayUtil.PayListener() {
            @Override
            public void paySuccess(int state) {
                // Only state 888 reaches onPayment; any other state is reported to the activity as
                // onPayFail.
                switch (state){
                    case 888:
                        // A cleared weak reference means the activity is gone, so the result is
                        // dropped.
                        if (listener.get() != null)
                            listener.get().onPayment(state);
                        break;
                    default:
                        if (listener.get() != null)
                            listener.get().onPayFail();
                        break;
                }
            }

            @Override
            public void payFailed() {
                if (listener.get() != null)
                    listener.get().onPayFail();
            }

        });
    }

    public static void restoreVIP(PayUtil.PayListener listener) {
        PayUtil.getInstance().askPurchase(listener);
    }

    /**
     * description:设置支付状态
     */
    public static void setProState(Context context, boolean pay) {
        if (context == null) {
            return;
        }
        Util.writeData(context, "pay", pay);
    }

    /**
     * description:是否已经兑换
     */
    public static boolean getRedemptionState(Context context) {
        if (context == null) {
            return false;
        }
        return  (boolean) Util.readData(context, "redemption", false);
    }

    /**
     * description:设置兑换状态
     */
    public static void setRedemptionState(Context context, boolean state) {
        if (context == null) {
            return;
        }
        Util.writeData(context, "redemption", state);
    }
}
