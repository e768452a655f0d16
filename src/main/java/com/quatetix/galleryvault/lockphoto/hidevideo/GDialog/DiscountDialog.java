/*
 * Shows a non-cancelable offer with three purchase options, each tied to a SkuDetails entry that
 * is looked up in PayUtil.priceHashMap by a key chosen through the FBCONFIG_ABTEST preference.
 * onCreate fills in the prices and wires the buttons. It also registers PayUtil payment callbacks
 * that show or hide a progress dialog and track events on the UI thread. Every option tap goes
 * through CheckEmail. Without the email_checked flag, CheckEmail offers sign-in and stores the
 * choice in buyType so that payToLogin can resume the purchase later. With the flag set,
 * toPayWithType starts the purchase right away.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.SkuDetails;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

import java.lang.ref.WeakReference;

public class DiscountDialog extends BaseBigCenterDialog {

    private TextView dialog_title, dialog_desc, ad_price, yun_price, three_price, three_pay_title;
    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * Progress dialog shared by the sign-in and payment paths. It is created on first use and
     * reused afterwards.
     */
    public ComfirmCodeDialog loginDialog;
    /**
     * Option being bought: 0 is the first, 1 the second, and any other value the third. It is set
     * on a direct purchase and when the user agrees to sign in, and it is read by payToLogin and
     * the success tracking.
     */
    public int buyType = 0; //0,1,2

    public DiscountDialog(Context context, FragmentActivity mActivity) {
        super(context);
        mContext = context;
        this.mActivity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_discount_lay);
        three_pay_title = findViewById(R.id.three_pay_title);
        dialog_title = findViewById(R.id.dialog_title);
        dialog_desc = findViewById(R.id.dialog_desc);
        ad_price = findViewById(R.id.ad_price);
        yun_price = findViewById(R.id.yun_price);
        three_price = findViewById(R.id.three_price);
        // Back and outside taps do not close this dialog, so the cancel view is the only way out.
        setCancelable(false);
        // Runs after the view lookups above, because setPrice writes into those TextViews.
        setPrice();
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same preference picks the event prefix throughout this class: 1 tracks
                // variant_ names, and any other value, including the default 0, tracks default_
                // names.
                if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1) {
                    TrackUtil.track("variant_buy_tip_cancel");
                } else {
                    TrackUtil.track("default_buy_tip_cancel");
                }

                dismiss();
            }
        });
        findViewById(R.id.one_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1){
                    TrackUtil.track("variant_buy_099_click");
                } else {
                    TrackUtil.track("default_buy_099_click");
                }

                toPayWithType(0);
            }
        });

        findViewById(R.id.two_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1){
                    TrackUtil.track("variant_buy_599_click");
                } else {
                    TrackUtil.track("default_buy_599_click");
                }
                toPayWithType(1);
            }
        });

        findViewById(R.id.three_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1){
                    TrackUtil.track("variant_buy_advanced_599_click");
                } else {
                    TrackUtil.track("default_buy_499_click");
                }
                toPayWithType(2);
            }
        });

        // Registers the payment callbacks with PayUtil. Each callback posts to the activity's UI
        // thread through runOnUiThread before it touches a dialog.
        PayUtil.getInstance().setNetCall(new PayUtil.PayToNetCall() {
            @Override
            public void onStart() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog may not exist yet if no sign-in has run, so it is
                        // created here on first use.
                        if (loginDialog == null)
                            loginDialog = new ComfirmCodeDialog(mContext, R.string.code_comfirming);
                        loginDialog.show();
                    }
                });
            }

            @Override
            public void onSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the buyType stored at purchase time. For example, the variant
                        // branch with buyType 2 tracks variant_buy_advanced_599_success.
                        if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1){
                            if (buyType == 0) {
                                TrackUtil.track("variant_buy_099_success");
                            } else if (buyType == 1) {
                                TrackUtil.track("variant_buy_599_success");
                            } else {
                                TrackUtil.track("variant_buy_advanced_599_success");
                            }
                        } else {
                            if (buyType == 0) {
                                TrackUtil.track("default_buy_099_success");
                            } else if (buyType == 1) {
                                TrackUtil.track("default_buy_599_success");
                            } else {
                                TrackUtil.track("default_buy_499_success");
                            }
                        }

                        if (loginDialog != null)
                            loginDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailed() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (loginDialog != null)
                            loginDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Returns early when CheckEmail has opened the sign-in prompt instead. Otherwise, when PayUtil
     * reports itself valid, it records i in buyType, picks the SKU key and calls purchase with a
     * WeakReference to the activity. For example, a preference value of 1 with i = 1 selects
     * noads.advanced.cloud.gallery.2. When PayUtil is not valid, only a network error toast is
     * shown.
     */
    private void toPayWithType(int i) {
        if (!CheckEmail(i))
            return;

        if (PayUtil.getInstance().isValid()) {
            buyType = i;
            SkuDetails skuDetails;
            if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1) {
                if (i == 0) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.2");
                } else if (i == 1) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.2");
                } else {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.2");

                }
            } else {
                if (i == 0) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.1");
                } else if (i == 1) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.1");
                } else {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.1");

                }

            }
            PayUtil.getInstance().purchase(new WeakReference<>(mActivity), skuDetails);
        } else {
            Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the email_checked preference is set. Otherwise it shows a SysFreeDialog
     * inviting sign-in and returns false at once. Pressing sure starts the sign-in and stores i in
     * buyType, while cancel only tracks an event. Nothing here restarts the purchase; payToLogin
     * uses the stored buyType for that.
     */
    public boolean CheckEmail(int i) {
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {

            TrackUtil.track("buy_login_tip_show");
            new SysFreeDialog(mContext).setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    googleEmailClick();
                    buyType = i;
                    TrackUtil.track("buy_login_tip_click");

                }

                @Override
                public void onCancel() {
                    TrackUtil.track("buy_login_tip_cancel");
                }
            }).setContentText(mContext.getString(R.string.vip_no_login_to_buy)).setSureText(mContext.getString(R.string.setting_email_login)).show();
            return false;
        }

        return true;
    }

    /**
     * Shows the shared progress dialog and hands it, together with the activity, to
     * GoogleLoginUtil.login.
     */
    private void googleEmailClick() {
        if (loginDialog == null)
            loginDialog = new ComfirmCodeDialog(mContext, R.string.code_comfirming);
        loginDialog.show();
        GoogleLoginUtil.getInstance().login(mActivity, loginDialog);
    }

    /**
     * Resumes a purchase for the option held in buyType, using the same SKU mapping as
     * toPayWithType but without the email check. buy_login_tip_success is tracked before PayUtil
     * validity is checked, so it is recorded even when the network toast follows.
     */
    public void payToLogin() {
        SkuDetails skuDetails;
        TrackUtil.track("buy_login_tip_success");
        if (PayUtil.getInstance().isValid()) {
            if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 1) {
                if (buyType == 0) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.2");
                } else if (buyType == 1) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.2");

                } else {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.2");
                }
            } else {
                if (buyType == 0) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.1");
                } else if (buyType == 1) {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.1");

                } else {
                    skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.1");
                }

            }
            PayUtil.getInstance().purchase(new WeakReference<>(mActivity), skuDetails);
        } else {
            Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }


    //人工价格
    private void setPrice() {
        // Fallback labels shown when the matching SKU is missing from priceHashMap.
        String ad_price_str = "US$0.99";
        String yun_price_str = "US$5.99";
        String three_price_str = "US$4.99";

        // In this method the default value 0 selects the '.1' SKUs and the lifetime title. Any
        // other value selects the '.2' SKUs and the monthly title.
        if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 0) {
            three_pay_title.setText(R.string.lifetime);
            try {
                SkuDetails skuAdGallery, skuHideFileGallery, skuPrivateVideo;
                skuAdGallery = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.1");
                skuHideFileGallery = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.1");
                skuPrivateVideo = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.1");
                if (skuAdGallery != null) {
                    ad_price_str = skuAdGallery.getPrice();
                }

                if (skuHideFileGallery != null) {
                    yun_price_str = skuHideFileGallery.getPrice();
                }

                if (skuPrivateVideo != null) {
                    three_price_str = skuPrivateVideo.getPrice();
                }

                // Removes '.00' from the store price text, so 'US$5.00' becomes 'US$5'. replace
                // removes every occurrence in the string.
                if (ad_price_str.contains(".00")) {
                    ad_price_str = ad_price_str.replace(".00", "");
                }

                if (yun_price_str.contains(".00")) {
                    yun_price_str = yun_price_str.replace(".00", "");
                }

                if (three_price_str.contains(".00")) {
                    three_price_str = three_price_str.replace(".00", "");
                }

                ad_price.setText(ad_price_str);
                yun_price.setText(yun_price_str);
                three_price.setText(three_price_str);
            } catch (Exception e) {

            }
        } else {
            three_pay_title.setText(R.string.monthly);
            // On this branch the third option's fallback is US$5.99 instead of US$4.99.
            three_price_str = "US$5.99";
            try {
                SkuDetails skuAdGallery, skuHideFileGallery, skuPrivateVideo;
                skuAdGallery = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.2");
                skuHideFileGallery = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.2");
                skuPrivateVideo = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.2");
                if (skuAdGallery != null) {
                    ad_price_str = skuAdGallery.getPrice();
                }

                if (skuHideFileGallery != null) {
                    yun_price_str = skuHideFileGallery.getPrice();
                }

                if (skuPrivateVideo != null) {
                    three_price_str = skuPrivateVideo.getPrice();
                }

                if (ad_price_str.contains(".00")) {
                    ad_price_str = ad_price_str.replace(".00", "");
                }

                if (yun_price_str.contains(".00")) {
                    yun_price_str = yun_price_str.replace(".00", "");
                }

                if (three_price_str.contains(".00")) {
                    three_price_str = three_price_str.replace(".00", "");
                }

                ad_price.setText(ad_price_str);
                yun_price.setText(yun_price_str);
                three_price.setText(three_price_str);
            } catch (Exception e) {

            }
        }
    }

    public interface CallBack {
        public void onPaySuccess();

        public void onPayFailed();
    }
}
