/*
 * Runs the VIP purchase screen. initViews finds the views, picks a discount tag image from the
 * device locale and wires the guide overlay and the restore button, then calls initPagerState.
 * initPagerState chooses the title, icon and remaining-days line from the stored trial data and
 * the "pay_bill" flag, wires the buy button to PayUtil and fills the price labels from stored
 * strings. onPrivacy sends pro users to InvaderActivity and shows the guide overlay to everyone
 * else, and back presses close that overlay before closing the screen. A full-screen loading
 * dialog covers a restore and is dismissed one second after the result arrives.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AdvancedActivity extends BaseActivity {

    private LinearLayout invadersGuideRootView;
    private TextView invadersGuideMonth;

    private FrameLayout btn_buy;
    private TextView tv_price_month;
    private TextView tv_price_life;
    private TextView tv_price_year;
    private TextView tv_price_avr_month;

    private TextView title;
    private TextView tv_surplus;

    private ImageView vip_img;
    private FrameLayout frameLayout;
    private TextView tv_recover;
    private ImageView guideCancel;
    private Dialog dialog;
    /**
     * Created while the activity is constructed, so its posted runnables run on the main thread,
     * where the dialog can be touched.
     */
    private Handler handler = new Handler();
    private ImageView image_tag;
    private TextView btn_buy_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced);
        initViews();
        fillView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open guide overlay swallows the first back press; only a second press leaves the
        // screen.
        if (invadersGuideRootView != null && invadersGuideRootView.getVisibility() == View.VISIBLE) {
            invadersGuideRootView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void onBack(View view){
        finish();
    }

    public void onNoAdTip(View view) {
    }

    public void onPrivacy(View view) {
        // Pro users skip the guide and this screen finishes behind them. Otherwise the overlay
        // opens only if it is currently GONE, so a call while it is shown does nothing.
        if (StatusTag.getProState(AdvancedActivity.this)) {
            Intent intent = new Intent(AdvancedActivity.this, InvaderActivity.class);
            startActivity(intent);
            AdvancedActivity.this.finish();
        } else if (invadersGuideRootView != null && invadersGuideRootView.getVisibility() == View.GONE) {
            invadersGuideRootView.setVisibility(View.VISIBLE);
            try {
                if (invadersGuideMonth != null) {
                    invadersGuideMonth.setText(R.string.pay_now);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a language tag from the default locale. The country is lower-cased first, so a "CN"
     * country matches "cn". Examples: zh_CN gives "zh-CN", zh_HK gives plain "zh", pt_BR gives
     * "pt-BR" and en_US gives "en".
     */
    private String getLanguageEnv() {
        Locale systemLocale = Locale.getDefault();
        String language = systemLocale.getLanguage();
        String country = systemLocale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }


    @Override
    protected void initViews() {
        title = (TextView) find(R.id.title);
        frameLayout = (FrameLayout) find(R.id.layout_loading);
        invadersGuideRootView = (LinearLayout) find(R.id.invadersGuideRootView);
        invadersGuideMonth = (TextView) find(R.id.guideMonth);
        guideCancel = (ImageView) find(R.id.guideCancel);
        vip_img = (ImageView) find(R.id.vip_img);
        tv_surplus = (TextView) find(R.id.tv_surplus);
        btn_buy_line = (TextView) find(R.id.btn_buy_line);
        // setFlags replaces the paint's flag set with the strike-through flag, so this label is
        // drawn with a line through it.
        btn_buy_line.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        image_tag = (ImageView) find(R.id.tag_off);


        String language=getLanguageEnv();

        // Only "zh-CN" and "zh-TW" get the Chinese tag image; any other result, including plain
        // "zh", gets the English one.
        if(null!=language&&(language.trim().equals("zh-CN") || language.trim().equals("zh-TW"))){
            image_tag.setImageResource(R.mipmap.ic_off_cn);
        }else{
            image_tag.setImageResource(R.mipmap.ic_off_en);
        }

        guideCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invadersGuideRootView.setVisibility(View.GONE);
            }
        });

        // The month button of the guide only hides the overlay, the same as the cancel icon.
        invadersGuideMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invadersGuideRootView.setVisibility(View.GONE);
            }
        });

        tv_price_month = (TextView) find(R.id.price_month);
        tv_price_avr_month = (TextView) find(R.id.price_year_avr);
        tv_price_year = (TextView) find(R.id.price_year);
        tv_price_life = (TextView) find(R.id.price_life);
        tv_recover = (TextView) find(R.id.tv_recover);
        btn_buy=(FrameLayout) find(R.id.btn_buy);

        // Must run after the price views and btn_buy are found above, because it sets their text
        // and click listener.
        initPagerState();

        tv_recover.setVisibility(View.VISIBLE);
        tv_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up until one of the callbacks below dismisses it, one
                // second after the result.
                showDialogLoading();
                StatusTag.restoreVIP(new PayUtil.PayListener() { // the same restore as the other pay pages
                    public void paySuccess(int type) { dismissDialog(); }
                    public void payFailed() { dismissDialog(); Toast.makeText(AdvancedActivity.this, R.string.recover_fail, Toast.LENGTH_SHORT).show(); }
                });
            }
        });
        // For pro users this hides the buy button and the restore link that was made visible just
        // above.
        if (StatusTag.getProState(AdvancedActivity.this)){
            btn_buy.setVisibility(View.GONE);
            tv_recover.setVisibility(View.GONE);
        }
    }

    /**
     * vip_try_date holds a start time in milliseconds at index 0 and a trial day count at index 1.
     * parseInt and parseLong throw NumberFormatException on non-numeric strings, and nothing here
     * catches it. betWenDate is the number of whole days elapsed, so a start 10.4 days ago gives
     * 10.
     */
    private void initPagerState() {
        frameLayout.setVisibility(View.GONE);
        String[] vip_try_date = ConfigUtil.getVip_try_date();
        int dayCount = Integer.parseInt(vip_try_date[1]);
        long someTime = Long.parseLong(vip_try_date[0]);
        int betWenDate = (int) (((System.currentTimeMillis() - someTime) / 1000) / 3600 / 24);
        int billFlag = SharedpreferencesUtil.getInt("pay_bill", 0);
        int userDayCount = Integer.parseInt(vip_try_date[1]);
        if (userDayCount == 0) {
            userDayCount = 30;
        }
        // Any nonzero "pay_bill" value gets the selected VIP icon. The value 8 also gets the
        // purchase title and possibly a remaining-days line, and every other nonzero value gets
        // the bought title.
        if (billFlag != 0) {
            if (billFlag == 8) {
                if (dayCount == 0) {
                    tv_surplus.setVisibility(View.GONE);
                } else if (betWenDate > dayCount) {
                    tv_surplus.setVisibility(View.GONE);
                } else {
                    // Float division keeps the fraction of a day. With 15 days and 10.4 elapsed,
                    // 15 - 10.4 = 4.6 is cast to 4 days left.
                    float between = ((System.currentTimeMillis() - someTime) / 1000F) / 3600F / 24F;
                    tv_surplus.setVisibility(View.VISIBLE);
                    tv_surplus.setText(String.format(getString(R.string.new_vip_day_tip),(int)(userDayCount-between)));
                }
                title.setText(R.string.purchase_title);
            } else {
                title.setText(R.string.boughtTitle);
            }
            vip_img.setImageResource(R.mipmap.ic_vip_select);
        } else {

            // With no bill flag, a nonzero trial day count shows the old-trial icon, title and
            // tip; a zero count shows the plain no-ads title.
            if (dayCount != 0) {
                vip_img.setImageResource(R.mipmap.ic_vip_try_old);
                title.setText(R.string.try_vip_title_old);
                tv_surplus.setVisibility(View.VISIBLE);
                tv_surplus.setText(R.string.new_tipTryOut);
            } else {
                tv_surplus.setVisibility(View.GONE);
                title.setText(R.string.side_no_ads_title);
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        }


        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A purchase starts only when PayUtil reports itself valid; the product is looked
                // up by its id in priceHashMap. Otherwise a network-error toast is shown.
                if(PayUtil.getInstance().isValid()){
                    PayUtil.getInstance().purchase(new WeakReference<>(AdvancedActivity.this),PayUtil.getInstance().priceHashMap.get("com.quatetix.galleryvault.lockphoto.hidevideo.noads"));
                }else{
                    Toast.makeText(AdvancedActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            // During a sale the keys ending in "2" are read. A missing key gives empty text,
            // though the yearly label still gets the "yearly" suffix appended.
            if(MainActivity.isBetweenSale){
                tv_price_life.setText(SharedpreferencesUtil.getString("price_life2", ""));

                tv_price_month.setText(SharedpreferencesUtil.getString("price_month2", ""));

                tv_price_year.setText(SharedpreferencesUtil.getString("price_year2", "") + getString(R.string.yearly));

                tv_price_avr_month.setText(SharedpreferencesUtil.getString("price_month_average2", ""));

            }else{
                tv_price_life.setText(SharedpreferencesUtil.getString("price_life", ""));

                tv_price_month.setText(SharedpreferencesUtil.getString("price_month", ""));

                tv_price_year.setText(SharedpreferencesUtil.getString("price_year", "") + getString(R.string.yearly));

                tv_price_avr_month.setText(SharedpreferencesUtil.getString("price_month_average", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The first call builds the dialog. The custom view is set after show(), once the dialog has
     * built its own window layout, so it replaces that layout and fills the screen on a
     * transparent background. Later calls only show the existing dialog again.
     */
    private void showDialogLoading() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_query, null);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = DisplayUtil.getScreenWidth(this.getApplicationContext());
            attributes.height = DisplayUtil.getScreenHeight(this.getApplicationContext());
            dialog.getWindow().setContentView(inflate, attributes);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (handler == null) {
            return;
        }
        // Dismissal waits 1000 ms, and isShowing keeps a dialog that is already closed from being
        // dismissed again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }, 1000);
    }

    /**
     * 用来判断检索到的string中，第一个数字的索引值
     * */
    public static int findFirstNumberIndex(String str) {
        // A '.' counts as well as a digit. "US$4.99" gives 3, ".5" gives 0, and "abc" or "" gives
        // -1. A null argument throws NullPointerException.
        if (str.isEmpty()) return -1;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)) || str.charAt(i)=='.')
                return i;
        }
        return -1;
    }


    private void fillView() {
    }


}
