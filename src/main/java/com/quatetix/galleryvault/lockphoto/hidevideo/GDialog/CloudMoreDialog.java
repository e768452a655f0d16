/*
 * Shows a cancelable, centered alert dialog with the layout_dialog_cloud_more layout at 92% of
 * screen width on a transparent window background, and closes it on request. dismiss() reads the
 * dialog that show() creates, so show() has to run first.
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

public class CloudMoreDialog {
    private Context mContext;
    private Dialog dialog;
    private View view;


    public CloudMoreDialog(Context context) {
        mContext = context;
    }

    public void show(){
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(true);

        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_cloud_more, null);
        WindowManager.LayoutParams lps = window.getAttributes();
        // Width comes from DisplayUtil with this context and is truncated by the cast. For
        // example, 1080 × 0.92 = 993.6 gives 993 px.
        lps.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.92);
        lps.gravity = Gravity.CENTER;
        window.setContentView(view, lps);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss(){
        // Dismisses only while the dialog is showing. An IllegalArgumentException from dismiss is
        // printed and swallowed instead of propagating to the caller.
        if(dialog.isShowing()){
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
