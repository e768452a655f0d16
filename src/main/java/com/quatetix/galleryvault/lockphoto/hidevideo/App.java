/*
 * Application subclass that holds process-wide state: the singleton instance, the lazily opened
 * database, the list of open activities, and ad and payment flags. onCreate sets _instance and
 * then runs initAction. initAction sets up the DAO, Mobile Ads, foreground and background
 * tracking, payment callbacks, the daily ad counter reset and the file downloader. isBackground
 * turns true when the screen goes off or the UI is hidden, and false on the next activity resume.
 * These switches start and stop the face-down sensor listener when the "facedown_funcation"
 * preference is on. Interstitial loading goes through adRequest, which is skipped for pro users
 * and on its first call ever.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DataHelper;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.FacedownManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.PaymentNotify;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.GAcache.ACache;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.Banner.Banner;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player.PlayerHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.text.ParseException;
import java.util.ArrayList;

public class App extends Application {

    /**
     * Filled by addActivity without duplicates and emptied one by one by removeActivity;
     * destroyActivity finishes every entry but does not clear the list.
     */
    public static ArrayList<Activity> activities = new ArrayList();
    /**
     * Null until onCreate runs; getInstance and shouldShowAd depend on it.
     */
    public static App _instance = null;
    public static DataHelper mDataHelper = null;
    public static SQLiteDatabase mSQLiteDatabase = null;
    public boolean showPayPass = false;
    public boolean hideMainTips = false;
    public boolean isShowVoice = true;
    /**
     * Starts true so the first activity resume counts as coming to the foreground and calls
     * notifyForeground.
     */
    private boolean isBackground = true;
    public Banner banner;
    public String ShareID;
    /**
     * True while an interstitial load is in flight. Both load callbacks clear it, so a failed load
     * allows a retry on the next adRequest.
     */
    public boolean AdsLoading = false;

    /**
     * Set when the first adRequest call was skipped because it was the first ever.
     */
    public boolean isFirstRequestLoading = false;
    /**
     * Cleared by both payFailed and paySuccess (unless the type is 1234).
     */
    public boolean isLockImagesPay = false;
    public InterstitialAd mInterstitialAd;

    public static App getInstance() {
        return _instance;
    }

    /**
     * 进入页面加载一个首选项的广告
     */
    public void adRequest() {
        if (!shouldShowAd()) {//去广告套餐不显示广告
            return;
        }
        //启动首次进入应用则不加载广告，首次进入应用后加载广告
        if (SharedpreferencesUtil.getBoolean("Frist_load_ads_mInterstitialAd",true)){
            SharedpreferencesUtil.putValue("Frist_load_ads_mInterstitialAd",false);
            isFirstRequestLoading = true;
            return;
        }

        if (mInterstitialAd == null && !AdsLoading ) {
            AdsLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            String unitId = "ca-app-pub-0000000000000000/0000000000";
            InterstitialAd.load(App.getInstance(), unitId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            //设置广告收益侦听
                            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                /**
                                 * Called when the ad has generated revenue.
                                 *
                                 * @param adValue Details about the ad value.
                                 */
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    Log.e("ADS", "onAdFailedToLoad:" + adValue.toString());
                                }
                            });
                            TrackUtil.track("ads_ins_loading_request_success");
                            TrackUtil.track("ads_ins_loading_fill");//加载广告成功

                            Log.e("Inter", "Loading loading:" + interstitialAd.getResponseInfo().getAdapterResponses());
                            AdsLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdsLoading = false;
                            mInterstitialAd = null;
                            TrackUtil.track("ads_ins_loading_request_fail");
                            TrackUtil.track("ads_ins_loading_request_fail_code_" + loadAdError.getCode());//加载广告失败，记录ID
                            Log.e("ADS", "onAdFailedToLoad:" + loadAdError.toString());
                        }
                    });
            // Tracked as soon as the load starts, before either callback runs.
            TrackUtil.track("ads_ins_loading_request");
        }
    }


    /**
     * Creates the helper once from the application context and reuses it; a null context throws
     * NullPointerException.
     */
    public static DataHelper getDataHelper(Context context) throws NullPointerException {

        if (mDataHelper == null) {
            mDataHelper = DataHelper.getInstance(context.getApplicationContext());
        }
        return mDataHelper;
    }

    /**
     * Returns the cached database if one exists. Otherwise it makes sure the helper exists, opens
     * a writable database once and caches it for later calls.
     */
    public static SQLiteDatabase getSQLiteDatabase(Context context) throws NullPointerException {

        if (mSQLiteDatabase != null) {
            return mSQLiteDatabase;
        }

        if (mDataHelper == null) {
            getDataHelper(context);
        }
        mSQLiteDatabase = mDataHelper.getWritableDatabase();

        return mSQLiteDatabase;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initAction so getInstance works for code run during startup, such as
        // shouldShowAd.
        _instance = this;
        initAction();
    }

    private void initAction() {
        DaoManager.getInstance().initFromApp();
        //初始化相关广告
        MobileAds.initialize(App.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        //离屏监听器
        listenForForeground();
        //监听息屏事件
        listenForScreenTurningOff();
        //初始化重力传感器
        if (SharedpreferencesUtil.getBoolean("facedown_funcation", false)) {
            notifyForeground();
        }
       //首次启动App时启动
        if (SharedpreferencesUtil.getLong("Frist_App_timer",0)==0) {
            SharedpreferencesUtil.putValue("Frist_App_timer", System.currentTimeMillis() ) ;
        }
        // HistoryActivity pages back through the days until the install date
        if (SharedpreferencesUtil.getString("install_date", "").isEmpty()) {
            // Written only while the key is empty, using the "yyyy MM dd" pattern in the default
            // locale.
            SharedpreferencesUtil.putValue("install_date", new java.text.SimpleDateFormat("yyyy MM dd", java.util.Locale.getDefault()).format(new java.util.Date()));
        }

        //初始化支付SDK
        PayUtil.getInstance().init(this, new PayUtil.PayListener() {
            @Override
            public void paySuccess(int type) {//支付结果通知
                // Type 1234 returns early, with no preference change and no notification.
                if (type == 1234) {
                    return;
                }
                if (isLockImagesPay) {
                    isLockImagesPay = false;
                }
                // Once "pay_bill" holds 888 it is kept. For example, stored 888 with type 5 stays
                // 888, but listeners are still notified with 5.
                if (SharedpreferencesUtil.getInt("pay_bill", 0) != 888) {
                    SharedpreferencesUtil.putValue("pay_bill", type);//更新用户支付状态
                }

                PaymentNotify.getInstance().notifyPaymentState(type);//通知用户支付成功或失败
            }

            @Override
            public void payFailed() {
                if (isLockImagesPay) {
                    isLockImagesPay = false;
                }
                PaymentNotify.getInstance().notifyPayFail();//通知用户支付失败
            }
        });


        // When the stored day is not today, it stores the current time and resets the daily ad
        // count to 0; a ParseException from the date check is only printed.
        long oldDay = SharedpreferencesUtil.getLong("_ad_Show_on_day_", 0);
        try {
            if (!Util.isToDay(oldDay)) {//跨天更新
                SharedpreferencesUtil.putValue("_ad_Show_on_day_", System.currentTimeMillis());
                SharedpreferencesUtil.putValue("_ad_Show_number_on_day_", 0);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Downloader setup errors are caught so they cannot stop application startup.
        try {
            initDownloader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts ad shows per day, treating a missing count as 1. While the flag is true, a count
     * below 2 is increased; at 2 or more, the flag is set to false instead. For example, 0 goes to
     * 1, 1 goes to 2, and at 2 the flag turns false while the count stays 2.
     */
    public void isSaveFullAds() {
        boolean ad = SharedpreferencesUtil.getBoolean("_is_Show_ad_on_day_", true);
        int ad_v1 = SharedpreferencesUtil.getInt("_ad_Show_number_on_day_", 1);
        if (ad && ad_v1 >= 2) {
            SharedpreferencesUtil.putValue("_is_Show_ad_on_day_", false);//标记当天广告不在显示
        } else {
            SharedpreferencesUtil.putValue("_ad_Show_number_on_day_", ad_v1 + 1);//更新广告显示次数
        }
    }


    /**
     * 应用息屏通知
     */
    private void listenForScreenTurningOff() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        // Registered for the life of the process; screen-off marks the app as in the background
        // and stops the sensor listener.
        BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBackground = true;
                notifyBackground();
            }
        };
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * 应用离屏／点亮屏幕通知
     */
    private void listenForForeground() {
        // Only onActivityResumed acts. It calls notifyForeground once on the first resume after
        // the app was marked as in the background.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isBackground) {
                    isBackground = false;
                    notifyForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden; playback is paused
        // before the sensor listener is stopped.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            if (PlayerHolder.getInstance().isPlaying) {
                PlayerHolder.getInstance().pause();
            }
            notifyBackground();
        }
    }

    /**
     * Does nothing without a gravity sensor or with the face-down preference off.
     */
    private void notifyForeground() {
        FacedownManager manager = FacedownManager.getInstance();
        if (manager.isHaveGravitySensor()) {
            if (SharedpreferencesUtil.getBoolean("facedown_funcation", false)) {
                manager.startLister();
            }
        }
    }

    private void notifyBackground() {

        FacedownManager manager = FacedownManager.getInstance();
        if (manager.isHaveGravitySensor()) {
            if (SharedpreferencesUtil.getBoolean("facedown_funcation", false)) {
                manager.stopLister();
            }
        }
    }


    public boolean isBackground() {
        return isBackground;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }


    /**
     * Clears the photo flag, closes the DAO connection and download utilities, and destroys the
     * banner. It then removes every ACache entry whose key is listed under "keys"; any error in
     * that cache loop is caught and printed.
     */
    public void destroy() {
        StatusTag.IS_HAVE_TOOK_PHOTO = false;
        destroySQLite();
        DaoManager.getInstance().closeConnection();
        hideMainTips = false;
        OKDownloadUtils.getInstance().onDestroy();
        banner.destroy();
        banner = null;
        try {
            ACache aCache = ACache.get(getApplicationContext());
            ArrayList<String> keys = (ArrayList<String>) aCache.getAsObject("keys");
            for (String k : keys) {
                aCache.remove(k);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void destroyActivity() {
        if (activities == null) return;
        for (Activity a : activities) {
            a.finish();
        }
    }

    public static void destroySQLite() {
    }


    /**
     * init downloader configuration.
     **/
    private void initDownloader() throws Exception {

        //网络下载
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.
                Creator(new FileDownloadUrlConnection.
                Configuration().connectTimeout(15_000).readTimeout(15_000))) // set connection timeout.
                .connectionCountAdapter((totalTaskCount, serial, downloadId, url) -> 1).commit();
    }

    //是否显示广告
    public static boolean shouldShowAd() {
        // True unless StatusTag reports pro status for the current instance.
        return !StatusTag.getProState(App.getInstance());

    }

}
