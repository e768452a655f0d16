/*
 * Pins a themed dialog to the bottom edge at full width, with its height set by its content, and
 * uses the platform input-method window animation when it appears and leaves.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

/**
 * Full-width dialog anchored to the bottom of the screen that slides up, on a transparent window.
 */
public class BaseBottomSheetDialog extends Dialog {

    public BaseBottomSheetDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied only from this layout-ID overload and after super has set the content; the other
        // setContentView overloads skip this sizing.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = android.R.style.Animation_InputMethod;
        getWindow().setAttributes(lp);
    }
}
