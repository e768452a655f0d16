/*
 * Centres a themed dialog at 85% of the screen width, leaving 7.5% free on each side, with its
 * height set by its content.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

/**
 * Centered dialog with side margins on a transparent window (the layout draws its own card).
 */
public class BaseCenterDialog extends Dialog {

    public BaseCenterDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 17 / 20 = 918 px. As in the other
        // dialogs, only this layout-ID overload applies the size.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 17 / 20;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
