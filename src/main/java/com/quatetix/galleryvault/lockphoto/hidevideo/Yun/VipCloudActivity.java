/*
 * Runs the premium purchase screen: it shows monthly, yearly and lifetime offers with store
 * prices, and sets its header from the VIP state held by OKDownloadUtils. A plan click first needs
 * a checked email; without one, a prompt starts Google sign-in, the account is posted to the
 * server, and the purchase resumes for the plan kept in buyType. Purchase success comes back
 * through the listener set on PayUtil. Restore results come through the PaymentNotify observer,
 * which is added in onCreate and removed in onDestroy, and only act when isRePay was set by the
 * restore button.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.PaymentNotify;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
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

/**
 * Receives purchase and restore notifications as a PaymentNotify observer; both callbacks hop to
 * the UI thread before touching views.
 */
public class VipCloudActivity extends BaseActivity implements PaymentNotify.onPaymentCallBack {

    private TextView title, year_price, moth_price, life_price, try_title, year_desc;
    private FrameLayout life_lay, year_lay, moth_lay;
    private ImageView vip_img;
    private TextView tips;
    private TextView reset_buy;
    /**
     * Loading dialog for restore, built on first use by showDialogLoading and reused after that.
     */
    private Dialog dialog;
    /**
     * Created with the activity, so its delayed runnables run on the main thread; dismissDialog
     * uses it to close the loading dialog.
     */
    private Handler handler = new Handler();
    private TextView year_price_mothly;
    private TextView life_discount;
    private TextView life_desc;
    /**
     * Confirmation dialog from the latest sign-in attempt; every branch of onActivityResult
     * dismisses it.
     */
    private ComfirmCodeDialog loginDialog;
    private TextView year_discount;
    /**
     * Set to true only by the restore button; purchase clicks and the post-login purchase set it
     * back to false, so onPayment and onPayFail show restore feedback only for a restore.
     */
    private boolean isRePay = false;
    /**
     * Read once from the "isTryOut" intent extra; marks the screen as opened after a trial
     * expired, which changes the header, the tracking and the restore button.
     */
    private boolean isTryVipOut = false;
    /**
     * Set once a purchase succeeds, so leaving the screen afterwards is not tracked as an
     * expired-trial cancel.
     */
    private boolean buySuccess = false;
    /**
     * 0 for direct purchases and restore; 1, 2 or 3 (monthly, yearly, lifetime) when the purchase
     * waits on the login prompt, so the plan can be bought once login succeeds.
     */
    private int buyType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setPrice, because setPrice writes into the views it looks up.
        setContentView(R.layout.activity_vip_cloud);
        initViews();
        setPrice();
        PaymentNotify.getInstance().addObserver(this);
        isTryVipOut = getIntent().getBooleanExtra("isTryOut", false);

        // For VIP users the header shows the active state; a lifetime purchase hides every offer
        // and restore, while other plans keep the offers and show the expiry date.
        if (OKDownloadUtils.getInstance().isVip()) {
            vip_img.setImageResource(R.mipmap.ic_vip_true);
            title.setText(R.string.side_remove_ads);
            if (OKDownloadUtils.getInstance().getCurrentPayID().equals("gallerylock.private.cloud.lifetime")) {
                moth_lay.setVisibility(View.GONE);
                year_lay.setVisibility(View.GONE);
                life_lay.setVisibility(View.GONE);
                reset_buy.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                try_title.setText(getString(R.string.vip_buy_life));
            } else {
                moth_lay.setVisibility(View.VISIBLE);
                year_lay.setVisibility(View.VISIBLE);
                life_lay.setVisibility(View.VISIBLE);
                reset_buy.setVisibility(View.VISIBLE);
                tips.setVisibility(View.VISIBLE);
                // end_time is a millisecond timestamp that getDate turns into dd/MM/yyyy text for
                // the tip.
                try_title.setText(getString(R.string.vip_buy_no_life, getDate(OKDownloadUtils.getInstance().end_time)));
            }
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_no);
            // Not VIP: the case where advance_exire is 1 and soft_version is 1 shows the days
            // left, advance_exire 2 shows the trial-ended text, and any other case shows the
            // default title.
            if (OKDownloadUtils.getInstance().advance_exire == 1 && OKDownloadUtils.getInstance().soft_version == 1) {
                // Integer division by one day's milliseconds drops partial days, so 2.5 days left
                // (216,000,000 ms) shows as 2.
                long day = (OKDownloadUtils.getInstance().end_time - OKDownloadUtils.getInstance().current_time) / (24 * 60 * 60 * 1000) + 0l;
                title.setText(R.string.purchase_title);
                try_title.setText(getString(R.string.new_vip_day_tip, (int) day));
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

    /**
     * Formats a millisecond timestamp as day/month/year in the calendar's default time zone; the
     * English locale fixes the calendar but does not change the numeric pattern.
     */
    private String getDate(long data) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(data);
        return DateFormat.format("dd/MM/yyyy", calendar).toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes user data from OKDownloadUtils each time the screen becomes visible.
        OKDownloadUtils.getInstance().getUserContent();
        if (isTryVipOut) {
            reset_buy.setVisibility(View.GONE);
        } else {
            reset_buy.setVisibility(View.VISIBLE);
        }
        // This second check runs last, so PayUtil's showRePlay flag decides whether the restore
        // button is finally visible.
        if (PayUtil.getInstance().showRePlay) {
            reset_buy.setVisibility(View.VISIBLE);
        } else {
            reset_buy.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so the singleton no longer calls back into a destroyed
        // activity.
        PaymentNotify.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        try_title = find(R.id.try_title);
        title = find(R.id.title);
        moth_lay = find(R.id.moth_lay);
        year_lay = find(R.id.year_lay);
        life_lay = find(R.id.long_lay);
        moth_price = find(R.id.moth_price);
        year_price = find(R.id.year_price);
        year_price_mothly = find(R.id.year_price_mothly);
        life_price = find(R.id.life_price);
        vip_img = find(R.id.vip_img);
        tips = find(R.id.tips);
        year_discount = (TextView) findViewById(R.id.year_discount);
        life_discount = (TextView) findViewById(R.id.life_discount);
        life_desc = (TextView) findViewById(R.id.life_desc);
        // The lifetime and yearly description texts are drawn struck through as reference prices;
        // setPrice puts the lifetime price into life_desc.
        life_desc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        year_desc = (TextView) findViewById(R.id.year_desc);
        year_desc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        reset_buy = find(R.id.reset_buy);
        reset_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until onPayment or onPayFail calls dismissDialog.
                showDialogLoading();
                // isRePay is set before the restore starts, so its PaymentNotify result is treated
                // as a restore and shows a toast.
                isRePay = true;
                TrackUtil.track("restore_purchase_click");
                buyType = 0;
                StatusTag.restoreVIP(new WeakReference<>(VipCloudActivity.this));
            }
        });
        moth_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when no email has been checked; CheckEmail has already shown the
                // login prompt and will resume with type 1 (monthly).
                if (!CheckEmail(1)) return;
                if (isTryVipOut) {
                    TrackUtil.track("vip_expired_buy");
                }
                // The purchase starts only when PayUtil reports billing ready; otherwise the user
                // only sees a network-error toast.
                if (PayUtil.getInstance().isValid()) {
                    buyType = 0;
                    TrackUtil.track("monthly_click");
                    isRePay = false;
                    // The SKU comes from PayUtil's price map, keyed by product ID; the yearly and
                    // lifetime handlers below use the same path.
                    PayUtil.getInstance().purchase(new WeakReference<BaseActivity>(VipCloudActivity.this), PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.monthly"));
                } else {
                    Toast.makeText(VipCloudActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        year_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckEmail(2)) return;
                if (isTryVipOut) {
                    TrackUtil.track("vip_expired_buy");
                }
                if (PayUtil.getInstance().isValid()) {
                    TrackUtil.track("yearly_click");
                    isRePay = false;
                    buyType = 0;
                    SkuDetails details = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.yearly");
                    PayUtil.getInstance().purchase(new WeakReference<BaseActivity>(VipCloudActivity.this), details);
                } else {
                    Toast.makeText(VipCloudActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        life_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckEmail(3)) return;
                if (isTryVipOut) {
                    TrackUtil.track("vip_expired_buy");
                }
                if (PayUtil.getInstance().isValid()) {
                    TrackUtil.track("lifetime_click");
                    buyType = 0;
                    isRePay = false;
                    SkuDetails details = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.lifetime");
                    PayUtil.getInstance().purchase(new WeakReference<BaseActivity>(VipCloudActivity.this), details);
                } else {
                    Toast.makeText(VipCloudActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Purchase success comes back through this listener on the PayUtil singleton, not through
        // PaymentNotify, so it fires whatever isRePay holds.
        PayUtil.getInstance().setPayCallback(new PayUtil.PayListener() {
            @Override
            public void paySuccess(final int type) {

                // The callback may arrive off the UI thread, so the view updates are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buySuccess = true;
                        vip_img.setImageResource(R.mipmap.ic_vip_true);
                        title.setText(R.string.side_remove_ads);
                        // buyTrackSuccess runs before the dialog, so the success events are sent
                        // even if the dialog fails to show.
                        buyTrackSuccess();
                        try {
                            // The dialog is built with the application context; any exception
                            // while showing it is swallowed so the success path still completes.
                            new VipSuccessDialog(App.getInstance()).show();
                        } catch (Exception ignored) {

                        }
                    }
                });


            }

            @Override
            public void payFailed() {

            }
        });
    }

    /**
     * Fills the price labels from the Play Billing SKU details, falling back to fixed USD strings
     * for any SKU the map does not have yet.
     */
    private void setPrice() {
        // Set before the try block, so the yearly label has text even if the lookup below throws.
        year_price.setText("US$19.99" + getString(R.string.new_monthly));
        try {
            SkuDetails sku_monthly = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.monthly");
            SkuDetails sku_year = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.yearly");
            SkuDetails sku_life = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.lifetime");
            String price_monthly = "US$1.99";
            String price_year = "US$19.99";
            String price_life = "US$99.00";
            if (sku_monthly != null) {
                price_monthly = sku_monthly.getPrice();
            }
            if (sku_year != null) {
                price_year = sku_year.getPrice();
            }
            if (sku_life != null) {
                price_life = sku_life.getPrice();
            }
            Log.e("SetPrice:", sku_monthly + "\n" + sku_year + "\n" + sku_life);
            // Whole-unit prices are shortened by removing ".00", e.g. "US$99.00" becomes "US$99";
            // replace removes every occurrence in the string.
            if (price_monthly.contains(".00")) {
                price_monthly = price_monthly.replace(".00", "");
            }
            if (price_year.contains(".00")) {
                price_year = price_year.replace(".00", "");
            }
            if (price_life.contains(".00")) {
                price_life = price_life.replace(".00", "");
            }

            // The yearly per-month figure is not computed here; it is read from shared
            // preferences, with "US$1.66" as the default, and shortened the same way.
            String average_price = SharedpreferencesUtil.getString("_yun_price_year_month_average", "US$1.66");
            average_price = average_price.replace(".00", "");
            year_price_mothly.setText(average_price);
            life_desc.setText(price_life);
            if (price_monthly != null) {
                moth_price.setText(price_monthly);
            }
            if (price_year != null) {
                year_price.setText(price_year + getString(R.string.new_monthly));
            }
            if (price_life != null) {
                life_price.setText(price_life);
            }
        } catch (Exception e) {
            Log.e("SetPrice:", "error" + e.toString());
        }


    }

    /**
     * Returns true when an email is already checked in preferences. Otherwise it shows the login
     * prompt and returns false; choosing sign-in stores the plan type so the login-success path in
     * onActivityResult can buy it, e.g. type 2 buys the yearly SKU.
     */
    public boolean CheckEmail(final int type) {
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            TrackUtil.track("go_premium_login_tip");
            SysFreeDialog dialog = new SysFreeDialog(this);
            dialog.setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    googleEmailClick();
                    // buyType is set in the same UI callback that starts sign-in, before the
                    // asynchronous result can reach onActivityResult.
                    buyType = type;
                    TrackUtil.track("go_premium_login_click");
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("go_premium_login_cancel");
                }
            });
            dialog.setContentText(getString(R.string.vip_no_login_to_buy)).setSureText(getString(R.string.setting_email_login)).show();
            return false;

        }
        return true;
    }

    /**
     * Back handler; when the screen was opened after a trial expired and nothing was bought,
     * leaving is tracked as a cancel.
     */
    public void onBack(View view) {
        if (isTryVipOut && !buySuccess) {
            TrackUtil.track("vip_expired_cancel");
        }
        finish();
    }

    @Override
    public void onPayment(final int buyType) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dismiss is scheduled before the isRePay check, so a loading dialog never
                // stays up after a notification.
                dismissDialog();
                if (!isRePay) return;
                TrackUtil.track("restore_purchase_success");
                if (OKDownloadUtils.getInstance().isVip()) {
                    vip_img.setImageResource(R.mipmap.ic_vip_true);
                    title.setText(R.string.side_remove_ads);
                }
                Toast.makeText(VipCloudActivity.this, R.string.buy_older_email, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onPayFail() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (!isRePay) return;
                TrackUtil.track("restore_purchase_fail");
                Toast.makeText(VipCloudActivity.this, R.string.recover_fail, Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * The dialog is shown before its window content is replaced; the window is sized to the full
     * screen with a transparent background so the inflated layout covers the screen.
     */
    private void showDialogLoading() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_query, null);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.getScreenWidth(this.getApplicationContext());
            params.height = DisplayUtil.getScreenHeight(this.getApplicationContext());
            dialog.getWindow().setContentView(contentView, params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            // Later calls reuse the dialog already built, so the layout is inflated only once.
            dialog.show();
        }
    }

    /**
     * Closes the loading dialog after a 1000 ms delay; the isShowing check runs when the delay
     * ends, so an already closed dialog is left alone.
     */
    private void dismissDialog() {
        if (handler == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }

    private void buyTrackSuccess() {
        // A non-zero buyType means the purchase went through the login prompt first, so it also
        // counts as a login-driven sale.
        if (buyType != 0) {
            TrackUtil.track("go_premium_buy_success");
        }
        if (!isTryVipOut) {
            // The "BUY_TYPE" extra names the feature that opened this screen; values 1 to 9 map to
            // one event each, and 0 (the default) or any other value sends nothing.
            int buy_from = getIntent().getIntExtra("BUY_TYPE", 0);
            switch (buy_from) {
                case 1:
                    TrackUtil.track("vip_recycle_bin_buy_success");
                    break;
                case 2:
                    TrackUtil.track("facedown_buy_success");
                    break;
                case 3:
                    TrackUtil.track("fake_icon_buy_success");
                    break;
                case 4:
                    TrackUtil.track("fake_pin_buy_success");
                    break;
                case 5:
                    TrackUtil.track("transfer_buy_success");
                    break;
                case 6:
                    TrackUtil.track("intruders_buy_success");
                    break;
                case 7:
                    TrackUtil.track("similar_buy_success");
                    break;
                case 8:
                    TrackUtil.track("recycle_bin_buy_success");
                    break;
                case 9:
                    TrackUtil.track("album_set_buy_success");
                    break;
            }
        }
    }

    /**
     * Shows a confirming dialog and passes it to GoogleLoginUtil; the sign-in result comes back
     * through onActivityResult with RC_SIGN_IN.
     */
    private void googleEmailClick() {
        ComfirmCodeDialog dialog = new ComfirmCodeDialog(this, R.string.code_comfirming);
        dialog.show();
        loginDialog = dialog;
        GoogleLoginUtil.getInstance().login(this, loginDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; any other result just closes the login dialog.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleLoginUtil.getInstance().handleSignInResult(result, new GoogleLoginUtil.onLoginResultCallBack() {
                @Override
                public void onSuccess(final String email, final Uri photoUrl) {
                    // An empty account email signs out right away and makes no server call.
                    if (email.length() > 0) {
                        // The server call reports back on an unknown thread, so each outcome is
                        // posted to the main thread through MainHandler before touching dialogs or
                        // toasts.
                        NetYunPost.LoginPost(email, new IHttpCallback() {
                            @Override
                            public void onSucceed(String result) {
                                Log.e("Login", "Success");
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginDialog != null) {
                                            loginDialog.dismiss();
                                        }
                                        makeToast(getString(R.string.loginSuccess));
                                        // Clears the CHANGE_EMAIL flag when an address is already
                                        // stored (more than one character) or when the flag is
                                        // set.
                                        if (SharedpreferencesUtil.getString("emai_address", "").length() > 1 || SharedpreferencesUtil.getBoolean("CHANGE_EMAIL", false)) {
                                            // 存在邮箱，更换
                                            SharedpreferencesUtil.putValue("CHANGE_EMAIL", false);
                                        }

                                        // Stores the profile photo URL, or an empty string when
                                        // the account has none.
                                        SharedpreferencesUtil.putValue("login_photo", photoUrl == null ? "" : photoUrl.toString());

                                        if (SharedpreferencesUtil.getBoolean("CHANGE_CHECK", false)) {
                                            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
                                        }
                                        TrackUtil.track("go_premium_login_success");
                                        SharedpreferencesUtil.putValue("Net_work_givingAdvace", true);
                                        // Resumes the purchase the user picked before login, using
                                        // buyType; when buyType is 0 the login completes without
                                        // starting a purchase.
                                        if (PayUtil.getInstance().isValid()) {

                                            TrackUtil.track("go_premium_login_buy");
                                            // isRePay is cleared so a PaymentNotify event from
                                            // this purchase does not show restore feedback.
                                            isRePay = false;
                                            if (buyType == 1) {
                                                PayUtil.getInstance().purchase(new WeakReference<BaseActivity>(VipCloudActivity.this),
                                                        PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.monthly"));

                                            } else if (buyType == 2) {
                                                SkuDetails details = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.yearly");
                                                PayUtil.getInstance().purchase(new WeakReference<BaseActivity>(VipCloudActivity.this), details);

                                            } else if (buyType == 3) {
                                                SkuDetails details = PayUtil.getInstance().priceHashMap.get("gallerylock.private.cloud.lifetime");
                                                PayUtil.getInstance().purchase(new WeakReference<BaseActivity>(VipCloudActivity.this), details);

                                            }
                                        } else {
                                            Toast.makeText(VipCloudActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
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
                                        // A failed server login clears the stored address only
                                        // when no email has been checked yet, so an address that
                                        // was checked before is kept.
                                        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        }
                                        makeToast(getString(R.string.loginFailed));
                                        // Signing out of Google keeps the device account in step
                                        // with the failed server login.
                                        GoogleLoginUtil.getInstance().signOut(VipCloudActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        GoogleLoginUtil.getInstance().signOut(VipCloudActivity.this);
                    }
                }

                @Override
                public void onFailed() {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    makeToast(getString(R.string.loginFailed));
                    TrackUtil.track("go_premium_login_fail");
                    GoogleLoginUtil.getInstance().signOut(VipCloudActivity.this);
                }
            });


        } else {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * Click handler that does nothing.
     */
    public void onAds(View view) {
    }

    /**
     * Each feature-info handler below tracks the click, then opens a dialog describing that
     * feature.
     */
    public void onTrash(View view) {
        TrackUtil.track("vip_recycle_bin_about");
        new TrashDialog(this).show();
    }

    public void onPrivateCloud(View view) {
        TrackUtil.track("vip_cloud_about");
        new CloudMoreDialog(this).show();

    }

    public void onPremium(View view) {
        TrackUtil.track("vip_advanced_about");
        new PremiumDialog(this).show();
    }
}
