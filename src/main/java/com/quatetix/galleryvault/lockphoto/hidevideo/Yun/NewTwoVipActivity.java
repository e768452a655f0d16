/*
 * Runs the premium purchase screen: it shows the user's current VIP state and store prices, starts
 * a store purchase for one of three products, and can restore earlier purchases. onCreate binds
 * the views, fills in prices, reads the isTryOut extra and draws the VIP state, and each onStart
 * refreshes user content and the restore button. A purchase needs a checked email first; if there
 * is none, a Google sign-in runs through onActivityResult and then resumes the purchase recorded
 * in buyType. Purchase results reach the pay callback registered in initViews, which redraws the
 * state, shows a success dialog and sends tracking events.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ProductModel;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.CloudMoreDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ComfirmCodeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PremiumDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.TrashDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VipSuccessDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class NewTwoVipActivity extends BaseActivity {

    /**
     * Set by googleEmailClick and dismissed by every branch of onActivityResult, so the sign-in
     * spinner closes whatever the result.
     */
    private ComfirmCodeDialog loginDialog;

    /**
     * True only while a restore started from the restore button is running; the restore result
     * handlers show their toast and tracking only when it is set, and a new purchase clears it.
     */
    private boolean isRePay = false;
    /**
     * Loading dialog built once by showDialogLoading and reused for later restores; dismissDialog
     * hides it.
     */
    private Dialog dialog;
    private Handler handler;

    private TextView try_title;
    /**
     * Copied from the isTryOut intent extra in onCreate; it changes the title, the tracking events
     * and the back-press event.
     */
    private boolean isTryVipOut = false;
    private ImageView vip_img;

    private TextView reset_buy;

    /**
     * Set only when the pay callback gets code 888; onBack reads it so an expired-trial user who
     * bought is not tracked as cancelling.
     */
    private boolean buySuccess = false;

    private TextView title, tips;

    private TextView yun_price;

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the screen, so user content is fetched again after sign-in or
        // purchase activity in other screens.
        OKDownloadUtils.getInstance().getUserContent();

        if (isTryVipOut) {
            reset_buy.setVisibility(View.GONE);
        } else {
            reset_buy.setVisibility(View.VISIBLE);
        }
        // This check runs after the isTryVipOut branch, so PayUtil's showRePlay flag sets the
        // final visibility of the restore button.
        if (PayUtil.getInstance().showRePlay) {
            reset_buy.setVisibility(View.VISIBLE);
        } else {
            reset_buy.setVisibility(View.GONE);
        }

        // Debug logging of each product's ID and end time, then the current pay ID.
        for (ProductModel model : OKDownloadUtils.getInstance().productArray) {
            Log.e("NEW_NET", model.ID + "--" + model.endTime);
        }

        Log.e("NEW_NET-currentID", OKDownloadUtils.getInstance().getCurrentPayID());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_new);

        // Views must be bound before setPrice and setVipState, which write into them.
        initViews();
        setPrice();
        // Read before setVipState because that method picks the expired-trial icon and title from
        // this flag.
        isTryVipOut = getIntent().getBooleanExtra("isTryOut", false);
        setVipState();
        // Created after the restore button listener is attached; dismissDialog returns without
        // hiding anything while this is null.
        handler = new Handler();

    }

    private TextView ad_price;
    private TextView three_price;
    private FrameLayout one_lay, two_lay, three_lay;
    private TextView three_pay_title;

    @Override
    protected void initViews() {
        try_title = find(R.id.try_title);
        title = find(R.id.title);

        one_lay = find(R.id.one_lay);
        two_lay = find(R.id.two_lay);
        three_lay = find(R.id.three_lay);
        ad_price = find(R.id.ad_price);
        yun_price = find(R.id.yun_price);
        three_price = find(R.id.three_price);

        vip_img = find(R.id.vip_img);
        tips = find(R.id.tips);

        reset_buy = find(R.id.reset_buy);

        three_pay_title = find(R.id.three_pay_title);

        // The third option's heading is always set to the monthly label in code, whatever the
        // layout holds.
        three_pay_title.setText(R.string.monthly);

        reset_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLoading();
                isRePay = true;
                TrackUtil.track("restore_purchase_click");
                // A restore is not a login-resumed purchase, so buyType goes back to 0 and
                // buyTrackSuccess will not send the login-purchase event.
                buyType = 0;
                StatusTag.restoreVIP(new PayUtil.PayListener() {
                    @Override
                    public void paySuccess(int state) {
                        // Only state 888 counts as a successful restore; any other state is
                        // handled the same as payFailed.
                        if (state == 888) {
                            resetPaySuccess();
                        } else {
                            resetPayFail();
                        }
                    }

                    @Override
                    public void payFailed() {
                        resetPayFail();

                    }
                });
            }
        });

        // The three option rows map to purchase types 0, 1 and 2, which toPayWithType turns into
        // product keys.
        one_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPayWithType(0);
            }
        });
        two_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPayWithType(1);
            }
        });
        three_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPayWithType(2);
            }
        });

        // Registered on the PayUtil singleton, so purchases started from this screen report here;
        // the result is handled on the UI thread because views and dialogs are changed.
        PayUtil.getInstance().setPayCallback(new PayUtil.PayListener() {
            @Override
            public void paySuccess(final int code) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // payType picks the VipSuccessDialog variant: code 888 gives 3 and also
                        // sets buySuccess, code 1234 keeps 1, and any other code gives 2 and sets
                        // the advanced title.
                        int payType = 1;
                        if (code == 888) {
                            buySuccess = true;
                            payType = 3;
                            TrackUtil.track("variant_599_cloud_monthly_success");
                        } else if (code == 1234) {
                            TrackUtil.track("variant_099_lifetime_success");
                        } else {
                            payType = 2;
                            title.setText(R.string.pay_advace_title);
                            TrackUtil.track("variant_599_monthly_success");
                        }
                        // Tracking is sent before setVipState redraws the title and subtitle from
                        // the latest state.
                        buyTrackSuccess();
                        setVipState();
                        // Any exception from building or showing the success dialog is caught and
                        // ignored, so the redraw above still stands.
                        try {
                            if (NewTwoVipActivity.this != null) {
                                VipSuccessDialog dialog = new VipSuccessDialog(NewTwoVipActivity.this, payType);
                                dialog.show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

            }

            @Override
            public void payFailed() {
            }
        });
    }


    // 0 noAD, 1,cloud  2 all
    private void toPayWithType(int type) {

        if (!CheckEmail(type)) return;

        if (isTryVipOut) {
            TrackUtil.track("vip_expired_buy");
        }
        // When PayUtil reports it is not valid, only a network error toast is shown and no
        // purchase starts.
        if (PayUtil.getInstance().isValid()) {
            isRePay = false;
            // A direct purchase is not a resumed one, so buyType is cleared here; onSure in
            // CheckEmail is what sets it.
            buyType = 0;
            SkuDetails skuDetails;
            if (type == 0) {
                // The SkuDetails comes from PayUtil's price map and is null if that key has not
                // been loaded; it is passed to purchase as is.
                skuDetails = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.2");
            } else if (type == 1) {
                skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.2");
            } else {
                skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.2");
            }

            PayUtil.getInstance().purchase(new WeakReference<Activity>(NewTwoVipActivity.this), skuDetails);
        } else {
            Toast.makeText(NewTwoVipActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Purchase type to resume after the login prompt: CheckEmail's onSure sets it to 0, 1 or 2,
     * and toPayWithType and the restore button set it back to 0. After login the value picks the
     * product; a nonzero value also makes buyTrackSuccess send the login-purchase event.
     */
    private int buyType = 0;

    /**
     * Returns true at once when the "email_checked" preference is set. Otherwise it shows a login
     * prompt and returns false; the purchase then goes on only if the user confirms and sign-in
     * succeeds in onActivityResult. Cancelling only sends a tracking event.
     */
    public boolean CheckEmail(final int type) {
        boolean isCheckEmail = SharedpreferencesUtil.getBoolean("email_checked", false);
        if (!isCheckEmail) {
            TrackUtil.track("go_premium_login_tip");
            new SysFreeDialog(NewTwoVipActivity.this).setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    // googleEmailClick runs before buyType is set, but the sign-in result comes
                    // back later in onActivityResult, which then reads the stored type.
                    googleEmailClick();
                    buyType = type;
                    TrackUtil.track("go_premium_login_click");
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("go_premium_login_cancel");

                }
            }).setContentText(getString(R.string.vip_no_login_to_buy)).setSureText(getString(R.string.setting_email_login)).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Picks the icon, title and subtitle in priority order: an active VIP shows its end date;
     * otherwise a positive "pay_bill" count shows the advanced title with either a subscription
     * end date or lifetime text; otherwise the trial state fields and the "pay_noads" preference
     * decide.
     */
    private void setVipState() {
        if (OKDownloadUtils.getInstance().isVip()) {
            vip_img.setImageResource(R.mipmap.ic_vip_true);
            title.setText(R.string.side_remove_ads);
            try_title.setText(getString(R.string.vip_buy_no_life, getDate(OKDownloadUtils.getInstance().end_time)));
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_no);
            if (SharedpreferencesUtil.getInt("pay_bill", 0) > 0) {
                if (OKDownloadUtils.getInstance().isSUbAdvance()) {
                    title.setText(R.string.pay_advace_title);
                    // With no matching subscription model the subtitle is left as it was, though
                    // the title still changes.
                    ProductModel productModel = OKDownloadUtils.getInstance().SUbAdvance();
                    if (productModel != null) {
                        try_title.setText(getString(R.string.pay_advace_timer_desc, getDate(productModel.endTime)));
                    }
                } else {
                    title.setText(R.string.pay_advace_title);
                    try_title.setText(getString(R.string.pay_advace_life_desc));
                }
            } else {
                if (OKDownloadUtils.getInstance().advance_exire == 1 && OKDownloadUtils.getInstance().soft_version == 1) {
                    // The time left is divided by 86,400,000, the milliseconds in a day, with
                    // integer division. A gap of 259,200,000 gives 3, and a gap of 2.5 days gives
                    // 2.
                    long month = (OKDownloadUtils.getInstance().end_time - OKDownloadUtils.getInstance().current_time) / (24 * 1000 * 60 * 60);
                    title.setText(R.string.purchase_title);
                    try_title.setText(getString(R.string.new_vip_day_tip, (int) (month)));

                } else {
                    if (SharedpreferencesUtil.getBoolean("pay_noads", false)) {
                        title.setText(R.string.vip_title);
                        try_title.setText(getString(R.string.pay_no_ad));
                    } else if (OKDownloadUtils.getInstance().advance_exire == 2) {
                        if (isTryVipOut) {
                            vip_img.setImageResource(R.mipmap.ic_vip_try_old);
                            title.setText(R.string.vip_try_older);
                        } else {
                            title.setText(R.string.vip_title);
                        }
                        try_title.setText(R.string.new_tipTryOut);
                    } else {
                        title.setText(R.string.vip_title);
                        try_title.setText(R.string.version_content1);
                    }
                }
            }

        }
    }

    public void onAds(View view) {
    }

    /**
     * Takes a View so it can serve as a click handler; the expired-trial cancel event is sent only
     * when nothing was bought on this screen.
     */
    public void onBack(View view) {

        if (isTryVipOut && !buySuccess) {
            TrackUtil.track("vip_expired_cancel");
        }

        finish();
    }

    /**
     * The three info handlers below each send a tracking event and open a dialog that describes
     * one feature.
     */
    public void onTrash(View view) {
        TrackUtil.track("vip_recycle_bin_about");
        TrashDialog trashDialog = new TrashDialog(NewTwoVipActivity.this);
        trashDialog.show();
    }

    public void onPrivateCloud(View view) {
        TrackUtil.track("vip_cloud_about");
        CloudMoreDialog cloudMoreDialog = new CloudMoreDialog(NewTwoVipActivity.this);
        cloudMoreDialog.show();
    }

    public void onPremium(View view) {
        TrackUtil.track("vip_advanced_about");
        PremiumDialog premiumDialog = new PremiumDialog(NewTwoVipActivity.this);
        premiumDialog.show();
    }

    /**
     * The dismissal waits 1000 ms on the activity's handler, so the loading dialog stays up for at
     * least a second after a result arrives. It checks isShowing because the dialog may already be
     * gone.
     */
    private void dismissDialog() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }

    private void showDialogLoading() {

        // The first call builds the dialog and shows it before changing its window, then sets the
        // query layout at full screen size with a transparent background. Later calls only show
        // the same dialog again.
        if (null == dialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.create();
            dialog.show();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_query, null);
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = DisplayUtil.getScreenWidth(getApplicationContext());
            p.height = DisplayUtil.getScreenHeight(getApplicationContext());
            dialog.getWindow().setContentView(dialogView, p);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.show();
        }
    }

    /**
     * Can be called from the restore listener on any thread, so its work is posted to the UI
     * thread. The loading dialog is dismissed before the isRePay check, so it closes even when no
     * toast follows.
     */
    private void resetPayFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();

                if (!isRePay) return;
                TrackUtil.track("restore_purchase_fail");


                Toast.makeText(NewTwoVipActivity.this, R.string.recover_fail, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Same threading and dismiss order as resetPayFail. The icon and title change only if
     * OKDownloadUtils now reports VIP, but the restore toast is shown either way.
     */
    private void resetPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (!isRePay) return;
                TrackUtil.track("restore_purchase_success");

                if (OKDownloadUtils.getInstance().isVip()) {
                    vip_img.setImageResource(R.mipmap.ic_vip_true);
                    title.setText(R.string.side_remove_ads);

                }

                Toast.makeText(NewTwoVipActivity.this, R.string.buy_older_email, Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Called once from onCreate, so any product missing from PayUtil's price map at that moment
     * shows the fixed fallback price. Every ".00" in a price is removed: "US$5.00" becomes "US$5",
     * while "US$5.99" stays as it is.
     */
    private void setPrice() {
        String Ad_price = "US$0.99";
        String cloud_Price = "US$5.99";

        String three_Price = "US$5.99";

        try {
            SkuDetails advanceDetails1 = PayUtil.getInstance().priceHashMap.get("noads.gallerylock.2");
            SkuDetails advance2 = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.2");
            SkuDetails advance3 = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.2");
            if (advanceDetails1 != null)
                Ad_price = advanceDetails1.getPrice();
            if (advance2 != null) cloud_Price = advance2.getPrice();
            if (advance3 != null) three_Price = advance3.getPrice();

            if (Ad_price.contains(".00")) {
                Ad_price = Ad_price.replace(".00", "");
            }
            if (cloud_Price.contains(".00")) {
                cloud_Price = cloud_Price.replace(".00", "");
            }
            if (three_Price.contains(".00")) {
                three_Price = three_Price.replace(".00", "");
            }
            ad_price.setText(Ad_price);
            yun_price.setText(cloud_Price);
            three_price.setText(three_Price);
        } catch (Exception e) {
            Log.e("SetPrice:", "error" + e.toString());
        }
    }


    /**
     * Formats epoch milliseconds as day/month/year in the device's default time zone, using an
     * English-locale calendar.
     */
    private String getDate(long times) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(times);
        return DateFormat.format("dd/MM/yyyy", cal).toString();
    }


    /**
     * Keeps the confirm dialog in loginDialog so onActivityResult can dismiss it when the sign-in
     * result comes back.
     */
    private void googleEmailClick() {
        ComfirmCodeDialog dialog = new ComfirmCodeDialog(this, R.string.code_comfirming);
        dialog.show();
        loginDialog = dialog;
        GoogleLoginUtil.getInstance().login(NewTwoVipActivity.this, loginDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleLoginUtil.getInstance().handleSignInResult(result, new GoogleLoginUtil.onLoginResultCallBack() {
                @Override
                public void onSuccess(final String token, final Uri photo) {
                    // An empty token only signs out and never dismisses loginDialog. A non-empty
                    // token is sent to the server, and the outcome is handled on the main thread
                    // through MainHandler.
                    if (token.length() > 0) {
                        NetYunPost.LoginPost(token, new IHttpCallback() {
                            @Override
                            public void onSucceed(String response) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginDialog != null) {
                                            loginDialog.dismiss();
                                        }
                                        makeToast(getString(R.string.loginSuccess));
                                        // Each CHANGE_EMAIL and CHANGE_CHECK flag is set back to
                                        // false, and the sign-in photo URI is stored, or an empty
                                        // string when there is none.
                                        if (SharedpreferencesUtil.getString("emai_address", "").length() > 1
                                                || SharedpreferencesUtil.getBoolean("CHANGE_EMAIL", false)) {
                                            SharedpreferencesUtil.putValue("CHANGE_EMAIL", false);
                                        }
                                        SharedpreferencesUtil.putValue("login_photo", photo != null ? photo.toString() : "");
                                        if (SharedpreferencesUtil.getBoolean("CHANGE_CHECK", false)) {
                                            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
                                        }

                                        TrackUtil.track("go_premium_login_success");
                                        SharedpreferencesUtil.putValue("Net_work_givingAdvace", true);

                                        // Resumes the purchase the user picked before login:
                                        // buyType 0, 1 and 2 map to the same product keys as
                                        // toPayWithType, and any other value starts nothing.
                                        if (PayUtil.getInstance().isValid()) {
                                            TrackUtil.track("go_premium_login_buy");
                                            isRePay = false;
                                            if (buyType == 0) {
                                                PayUtil.getInstance().purchase(new WeakReference<Activity>(NewTwoVipActivity.this), PayUtil.getInstance().priceHashMap.get("noads.gallerylock.2"));

                                            } else if (buyType == 1) {
                                                SkuDetails skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.cloud.gallery.2");
                                                PayUtil.getInstance().purchase(new WeakReference<Activity>(NewTwoVipActivity.this), skuDetails);

                                            } else if (buyType == 2) {
                                                SkuDetails skuDetails = PayUtil.getInstance().priceHashMap.get("noads.advanced.gallery.2");
                                                PayUtil.getInstance().purchase(new WeakReference<Activity>(NewTwoVipActivity.this), skuDetails);
                                            }
                                        } else {
                                            Toast.makeText(NewTwoVipActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginDialog != null) {
                                            loginDialog.dismiss();
                                        }
                                        TrackUtil.track("go_premium_login_fail");
                                        // After a failed server login, a stored email address is
                                        // cleared only when the email was never checked; the
                                        // Google account is then signed out so the next try starts
                                        // fresh.
                                        boolean isCheckEmail = SharedpreferencesUtil.getBoolean("email_checked", false);
                                        if (!isCheckEmail) {
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        }
                                        makeToast(getString(R.string.loginFailed));
                                        GoogleLoginUtil.getInstance().signOut(NewTwoVipActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        GoogleLoginUtil.getInstance().signOut(NewTwoVipActivity.this);
                    }
                }

                // Google sign-in itself failed: close the spinner, report the failure, and sign
                // out.
                @Override
                public void onFailed() {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    makeToast(getString(R.string.loginFailed));
                    TrackUtil.track("go_premium_login_fail");
                    GoogleLoginUtil.getInstance().signOut(NewTwoVipActivity.this);
                }

            });
        } else {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * Sends the login-purchase event when buyType is nonzero, meaning types 1 or 2 bought through
     * the login prompt. It then sends one feature event taken from the BUY_TYPE intent extra, but
     * skips it when the screen was opened as an expired trial.
     */
    private void buyTrackSuccess() {
        if (buyType != 0) {
            TrackUtil.track("go_premium_buy_success");
        }

        if (isTryVipOut) {

        } else {
            // This local buyType, read from the intent, hides the field of the same name; values 1
            // to 9 each map to one event, and 0 or any other value sends none.
            int buyType = getIntent().getIntExtra("BUY_TYPE", 0);
            if (buyType == 0) {
            } else if (buyType == 1) {
                TrackUtil.track("vip_recycle_bin_buy_success");
            } else if (buyType == 2) {
                TrackUtil.track("facedown_buy_success");
            } else if (buyType == 3) {
                TrackUtil.track("fake_icon_buy_success");
            } else if (buyType == 4) {
                TrackUtil.track("fake_pin_buy_success");
            } else if (buyType == 5) {
                TrackUtil.track("transfer_buy_success");
            } else if (buyType == 6) {
                TrackUtil.track("intruders_buy_success");
            } else if (buyType == 7) {
                TrackUtil.track("similar_buy_success");
            } else if (buyType == 8) {
                TrackUtil.track("recycle_bin_buy_success");
            } else if (buyType == 9) {
                TrackUtil.track("album_set_buy_success");
            }
        }
    }
}
