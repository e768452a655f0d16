/*
 * Converts between dp and pixels using the display density, and reads the screen width and height
 * in pixels through the WindowManager.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * 获取屏幕的显示信息
     *
     * @return
     */
    public static int[] getScreenDispaly(Context context) {

        int widthPixels, heightPixels;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The result is ordered {width, height}.
        widthPixels = windowManager.getDefaultDisplay().getWidth();
        heightPixels = windowManager.getDefaultDisplay().getHeight();

        return new int[]{widthPixels, heightPixels};
    }

    /**
     * dp转成px
     *
     * @param context
     * @param dip
     * @return
     */
    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * px转成dp
     *
     * @param context
     * @param px
     * @return
     */
    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The reverse of dip2px; 28 px at density 2.75 gives 10.18 + 0.5, which becomes 10 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     *  获得设备屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place, and widthPixels is then read from it.
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }


    /**
     * 获得设备屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics the same way as getScreenWidth, this time for the height.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
