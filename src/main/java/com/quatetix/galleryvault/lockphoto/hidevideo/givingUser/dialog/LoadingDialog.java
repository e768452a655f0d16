/*
 * Shows a non-cancelable, centered loading dialog with a custom layout and a transparent
 * background, and closes it on request. Each call to show builds a fresh dialog and stores it in
 * the field that dismiss reads. Because of this, dismiss needs show to have run first, and it
 * closes only the latest dialog.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog;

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

public class LoadingDialog {
    private Context mContext;
    private Dialog dialog;
    private View view;

    public LoadingDialog(Context context) {
        this.mContext = context;
    }

    public void show() {
        this.dialog = new AlertDialog.Builder(this.mContext).create();
        this.dialog.setCancelable(false);
        this.dialog.show();
        Window window = this.dialog.getWindow();
        this.view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_loading_layout, null);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 90% of the screen width, so a 1080 px screen gives 972 px.
        attributes.width = (int) (DisplayUtil.getScreenWidth(this.mContext) * 0.9d);
        attributes.gravity = Gravity.CENTER;
        window.setContentView(this.view, attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss() {
        // The isShowing check skips a second dismiss; an IllegalArgumentException from dismiss is
        // only logged.
        if (this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
