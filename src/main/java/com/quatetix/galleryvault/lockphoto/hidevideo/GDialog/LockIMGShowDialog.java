/*
 * Builds a full-screen AlertDialog with a transparent background from a layout each time show() is
 * called. When its OK button is pressed, it closes and stores false under the
 * "_is_first_show_lock_images_" preference key.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;

public class LockIMGShowDialog {
    private Context mContext;
    private View view;
    private Dialog dialog;

    public LockIMGShowDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void show() {
        dialog = new AlertDialog.Builder(mContext).create();
        // show() must run before the window content is replaced, because AlertDialog installs its
        // own layout while showing and would overwrite anything set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_img_lock, null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(mContext) * 1;
        layoutParams.height = DisplayUtil.getScreenHeight(mContext) * 1;
        // Width and height equal the screen size, so the layout covers the whole screen, anchored
        // at the top.
        layoutParams.gravity = Gravity.TOP;
        window.setContentView(view, layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is written only on OK; back or an outside touch still close this
                // cancelable dialog without writing it.
                SharedpreferencesUtil.putValue("_is_first_show_lock_images_", false);
            }
        });
    }
}
