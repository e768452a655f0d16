/*
 * Sizes a themed dialog to 95% of the screen width and centres it, with the height following its
 * content.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

/**
 * Centered dialog nearly as wide as the screen, on a transparent window.
 */
public class BaseBigCenterDialog extends Dialog {

    public BaseBigCenterDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Sizing runs only in this layout-ID overload, after super has set the content. Integer
        // division truncates, so a 1080 px wide screen gives 1080 * 19 / 20 = 1026 px.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 19 / 20;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
