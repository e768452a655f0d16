/*
 * Holds app-wide static settings and helpers: preference keys, purchase-type codes, and routines
 * that pick which purchase screen to open, detect the navigation bar, open another app or its
 * store page, record trial start data, and swap the launcher icon entry. Trial data is written
 * both to shared preferences and to a text file under the SD-card path from Util, and is read back
 * from preferences first with the file as a fallback. Icon swapping depends on a preference rank,
 * so it acts only when that rank is not 1.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.SaleBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewTwoVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.VipCloudActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ConfigUtil {

    /**
     * Keys into SharedpreferencesUtil; configSys and showPayActivity read and write values under
     * them.
     */
    public static String FBCONFIG_VERSION = "_FBCONFIG_VERSION_KEY_VIP_";
    public static String FBCONFIG_CLOUD = "_FBCONFIG_CLOUD_KEY_";

    public static String FBCONFIG_CONFIG = "_FBCONFIG_VIP_CONFIG_KEY_GIVING_";
    public static String FBCONFIG_ADVANCE = "_FBCONFIG_ADVANCE_KEY_";
    public static String FBCONFIG_DAYS = "_FBCONFIG_VIP_DAYS_KEY_";

    public static String FBCONFIG_ABTEST = "_FBCOMFIG_ABTEST_";

    public static String FBCONFIG_SHOW_ADS = "_FBCONFIG_SHOW_ADS_KEY_";

    /**
     * Integer codes for the purchase type, passed unchanged as the BUY_TYPE extra by
     * showPayActivity.
     */
    public static int MONTHLY_SUB = 1;
    public static int YEAR_SUB = 2;
    public static int LIFE_SUB = 3;

    public static int MONTHLY_SUB2 = 4;
    public static int YEAR_SUB2 = 5;
    public static int LIFE_SUB2 = 6;

    public static int AD_SHOW_TIME;
    public static boolean AD_CLOSE = false;

    public static int RATING_FIRST;
    public static int RATING_SHOW_DAYS_SECOND;

    public static SaleBean SALE_CONTENT;

    public static String GOOGLE_SHOP = "https://play.google.com/store/apps/details?id=";

    /**
     * Every branch starts one of three activities with the same two extras; only the target class
     * differs.
     */
    public static void showPayActivity(Context context, int buyType, boolean isTryOut) {
        PayUtil pay_util = PayUtil.getInstance();
        // The legacy screen wins whenever either the PayUtil flag or the download helper asks for
        // it, before the A/B value is looked at.
        if (pay_util.IsOldYunPay || OKDownloadUtils.getInstance().showOldAct()) {
            Intent it = new Intent(context, VipCloudActivity.class);
            it.putExtra("isTryOut", isTryOut);
            it.putExtra("BUY_TYPE", buyType);
            context.startActivity(it);
        } else {//new ui
            // A stored value of 0, including the default when the key was never written, selects
            // NewVipActivity; any other value selects NewTwoVipActivity.
            int AB_TEST = SharedpreferencesUtil.getInt(FBCONFIG_ABTEST, 0);
            if (AB_TEST == 0) {
                Intent it = new Intent(context, NewVipActivity.class);
                it.putExtra("isTryOut", isTryOut);
                it.putExtra("BUY_TYPE", buyType);
                context.startActivity(it);
            } else {
                Intent it = new Intent(context, NewTwoVipActivity.class);
                it.putExtra("isTryOut", isTryOut);
                it.putExtra("BUY_TYPE", buyType);
                context.startActivity(it);
            }
        }
    }

    /**
     * Writes defaults only on a first run, when the config string is empty and the advance flag is
     * still 0.
     */
    public static void configSys(int version, int cloud) {
        String FB_CONFIG = SharedpreferencesUtil.getString(FBCONFIG_CONFIG, "");
        int FB_Advance = SharedpreferencesUtil.getInt(FBCONFIG_ADVANCE, 0);
        // Because this block stores 1 under FBCONFIG_ADVANCE, a later call finds FB_Advance == 1
        // and skips it; e.g. configSys(3, 1) then configSys(5, 0) leaves days at 3 and cloud at 1.
        if (FB_CONFIG.equals("") && FB_Advance == 0) {// nothing configured yet, write defaults
            SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_CLOUD, cloud);
            SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_ADVANCE, 1);
            SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_SHOW_ADS, 1);
            SharedpreferencesUtil.putValue(ConfigUtil.FBCONFIG_DAYS, version);
        }

    }


    /**
     * Compares the full physical display size with the size available to the app; any shortfall in
     * either direction is taken as space used by a navigation bar.
     */
    public static boolean checkHasNavigationBar(Activity ac) {
        WindowManager windowManager = ac.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        // Below API 17 getRealMetrics is not called, so the real sizes stay 0, both differences
        // are negative and the method returns false.
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // 这个方法获取可能不是真实屏幕的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealMetrics(realDisplayMetrics);
        }
        // 获取当前屏幕的真实高度
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // 获取当前屏幕的高度
        int screenHeight = displayMetrics.heightPixels;
        // Example: real height 2340 and app height 2214 give a difference of 126 > 0, so the
        // method reports a bar.
        int screenWidth = displayMetrics.widthPixels;
        // 高度或者宽度的差异如果是大于 0，说明有虚拟导航栏
        return realWidth - screenWidth > 0 || realHeight - screenHeight > 0;
    }

    /**
     * Returns 0 when the system has no navigation_bar_height dimension or when
     * checkHasNavigationBar finds no size difference; otherwise returns the system dimension in
     * pixels.
     */
    public static int getNavigationBarHeight(Activity ac) {
        Resources resources = ac.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0 && checkHasNavigationBar(ac)) {
            //获取NavigationBar的高度
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Accepts a bare package name, a store-page URL or a market URL, and reduces it to the package
     * name before checking installation.
     */
    public static void todoApp(String packageUrl, Context context) {
        if (packageUrl.startsWith(ConfigUtil.GOOGLE_SHOP)) {
            packageUrl = packageUrl.replace(ConfigUtil.GOOGLE_SHOP, "");
        }

        // Example: the market form ending in id=com.example.app becomes com.example.app.
        if (packageUrl.contains("market://details?id=")) {
            packageUrl = packageUrl.replace("market://details?id=", "");
        }
        // When the package is not found, the else branch opens its store page through toWeb.
        boolean flag = isAvailable(context, packageUrl);
        if (flag) {
            PackageInfo packageInfo = null;
            String packageName = packageUrl;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                toWeb(GOOGLE_SHOP + packageUrl, context);
                return;
            }
            if (packageInfo == null) {
                toWeb(GOOGLE_SHOP + packageUrl, context);
                return;
            }
            // Asks the package manager for launcher activities in that package so the app can be
            // started by its main entry.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            // Only the first match is used; with no launcher activity nothing is started and no
            // store fallback happens.
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageNameB = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageNameB, className);
                intent.setComponent(cn);
                context.startActivity(intent);

            }
        } else {
            toWeb(GOOGLE_SHOP + packageUrl, context);
        }
    }

    /**
     * Checks for the app's data directory first and falls back to the package manager;
     * NameNotFoundException leaves packageInfo null, so the result is false.
     */
    public static boolean isAvailable(Context context, String packageName) {
        File file = new File("/data/data/" + packageName);
        if (file.exists()) {
            return true;
        }
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Normalises the string into an http or https URL and opens it with ACTION_VIEW.
     */
    public static void toWeb(String url, Context context) {
        if (url != null) {
            // Drops a leading URLTO: marker so the rest can be treated as a plain URL.
            if (url.startsWith("URLTO:")) {
                url = url.replace("URLTO:", "");
            }
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + url;
            }
        } else {
            // A null input becomes an empty URI, which is still handed to startActivity.
            url = "";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Only the existence of the timer file counts; its contents and the preference values are not
     * examined.
     */
    public static boolean isHaveTryVip() {
        String dateNameFile = Util.getSDCardPath()
                + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/timer/timer_date.txt";

        File filePre = new File(dateNameFile);
        if (filePre.exists()) return true;
        return false;
    }

    /**
     * Stores the trial start value and day count both in preferences and in the timer file, so
     * getVip_try_date can recover them when the preferences hold zeros.
     */
    public static void saveVip_try_date(long vip_date, int vip_try_days) {
        // File format is value, plus sign, days; e.g. (5000, 7) is written as 5000+7.
        String file_string = String.format("%d+%d", vip_date, vip_try_days);
        String dateNameFile = Util.getSDCardPath()
                + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/timer/timer_date.txt";

        SharedpreferencesUtil.putValue("vip_try_date", vip_date);
        SharedpreferencesUtil.putValue("vip_try_days", vip_try_days);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File mediaBox = new File(dateNameFile);
            // mkdirs on the full path creates the parent folders and, when nothing exists yet, a
            // folder at the file's own path; the following delete removes that empty entry or an
            // older file so FileOutputStream can create a fresh file.
            if (!mediaBox.exists()) {
                mediaBox.mkdirs();
            }
            File file = new File(dateNameFile);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(file_string.getBytes());
        } catch (Exception e) {
            // Any write failure is only printed; the preference values set above remain stored.
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //marketing
    public static void closeFakeIcon(Activity activity){//0 计算器 1真实icon
        // Rank 1 is the default, so nothing changes unless some code stored another value.
        int rank = SharedpreferencesUtil.getInt("fakeIcon_rank",1);
        if(rank==1){//真实icon
            return;
        }else{
            // Rank is reset to 1 before the components change, so a second call returns at once.
            SharedpreferencesUtil.putValue("fakeIcon_rank",1);
            ComponentName news=new ComponentName(activity.getBaseContext(),"com.quatetix.galleryvault.lockphoto.hidevideo.Calculator");
            ComponentName phone=new ComponentName(activity.getBaseContext(),"com.quatetix.galleryvault.lockphoto.hidevideo.Email");
            ComponentName contact=new ComponentName(activity.getBaseContext(),"com.quatetix.galleryvault.lockphoto.hidevideo.Notes");
            ComponentName setting=new ComponentName(activity.getBaseContext(),"com.quatetix.galleryvault.lockphoto.hidevideo.timer");
            ComponentName unlock=new ComponentName(activity.getBaseContext(),"com.quatetix.galleryvault.lockphoto.hidevideo.files");
            ComponentName scanner=new ComponentName(activity.getBaseContext(),"com.quatetix.galleryvault.lockphoto.hidevideo.camera");
            // Enables the Calculator component and disables the other five named components under
            // this package.
            enableComponent(news,activity);
            disableComponent(phone,activity);
            disableComponent(contact,activity);
            disableComponent(setting,activity);
            disableComponent(unlock,activity);
            disableComponent(scanner,activity);

        }
    }

    /**
     * Skips the call when the component is already explicitly enabled; a component in its default
     * state is still set explicitly.
     */
    private static void enableComponent(ComponentName componentName,Activity activity){
        PackageManager pm=activity.getApplicationContext().getPackageManager();
        if(pm.getComponentEnabledSetting(componentName)== PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
            return;
        }
        // DONT_KILL_APP keeps the running process alive while the launcher entry changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
    }
    private static void disableComponent(ComponentName componentName,Activity activity){
        PackageManager pm=activity.getApplicationContext().getPackageManager();
        if(pm.getComponentEnabledSetting(componentName)== PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
            return;
        }
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns two strings, the start value then the day count, taken from preferences, or from the
     * timer file when either preference value is 0.
     */
    public static String[] getVip_try_date() {
        long vip_date = SharedpreferencesUtil.getLong("vip_try_date", 0L);
        int vip_try_days = SharedpreferencesUtil.getInt("vip_try_days", 0);
        String vip_try_date = String.valueOf(vip_date);
        String vip_try_days_str = String.valueOf(vip_try_days);

        String[] filt_string = {vip_try_date, vip_try_days_str};

        // When only one preference value is 0, the file replaces both.
        if (vip_date == 0 || vip_try_days == 0) {

            String dateNameFile = Util.getSDCardPath()
                    + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/timer/timer_date.txt";
            File pp = new File(dateNameFile);

            if (pp.exists()) {
                FileInputStream inputStream = null;
                ByteArrayOutputStream bos = null;
                String file_str = null;

                try {
                    inputStream = new FileInputStream(pp);
                    bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    file_str = bos.toString();
                    // Splitting on the plus sign reverses the save format; e.g. 5000+7 gives
                    // {"5000", "7"}.
                    filt_string = file_str.split("\\+");
                } catch (FileNotFoundException e) {
                    // On a read error filt_string still holds the preference values, so the caller
                    // receives those, possibly zeros.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // If neither source holds data, the result is {"0", "0"}.
        return filt_string;
    }
}
