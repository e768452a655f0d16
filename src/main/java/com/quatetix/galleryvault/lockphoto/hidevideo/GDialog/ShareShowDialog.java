/*
 * Shows a full-screen tip dialog and logs a tracking event when it appears. Its ok button closes
 * the dialog, logs a second event and writes false to a shared-preference flag. A back press
 * closes the dialog without the second event and without writing the flag.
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
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;

public class ShareShowDialog {
    private Context mContext;
    private View view;
    private Dialog dialog;

    public ShareShowDialog(Context context) {
        mContext = context;
    }

    public void show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_show_share_tip, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are set to the full screen size, and the content is pinned to the top.
        lp.width = DisplayUtil.getScreenWidth(mContext) * 1;
        lp.height = DisplayUtil.getScreenHeight(mContext) * 1;
        lp.gravity = Gravity.TOP;
        window.setContentView(view, lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The first event is logged on every show(), before any button press.
        TrackUtil.track("image_view_burn_tip");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button writes the flag. Closing the dialog any other way leaves the
                // stored value as it was.
                dialog.dismiss();
                TrackUtil.track("image_view_burn_tip_kown");
                SharedpreferencesUtil.putValue("_is_first_Show_Share_Flash_dialog_",false);
            }
        });
    }
}
