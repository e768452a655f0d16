/*
 * Builds a plain AlertDialog on each show() call and puts a custom trial-days layout in its
 * window, sized to 90% of the screen width. The ok button dismisses the dialog and logs an
 * analytics event that differs for new users.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;

public class VipTryDialog {
    private Context mContext;
    private int day;
    /**
     * Replaced on each show(); the ok handler dismisses whichever dialog the latest call created.
     */
    private Dialog dialog;
    private View view;

    public VipTryDialog(Context context, int day) {
        this.mContext = context;
        this.day = day;
    }


    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_vip_try_dialog, null);
        WindowManager.LayoutParams layout = window.getAttributes();
        // A 1080-pixel screen gives 972 pixels; the cast drops any fraction.
        layout.width = (int) (Util.getScreenWidth() * 0.9);

        layout.gravity = Gravity.CENTER;

        window.setContentView(view, layout);
        // Color 0 is fully transparent, so only the inflated layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TrackUtil.isNewUser()) {
                    TrackUtil.track("gmail_first_vip_claim");
                } else {
                    TrackUtil.track("gmail_vip_claim");
                }
            }
        });
        // A soft_version of 1 picks the vip_try_day text, any other value the vip_try_day_pro
        // text; day fills its placeholder.
        if (OKDownloadUtils.getInstance().soft_version == 1) {
            ((TextView) view.findViewById(R.id.content)).setText(String.format(mContext.getString(R.string.vip_try_day), day));
        } else {
            ((TextView) view.findViewById(R.id.content)).setText(String.format(mContext.getString(R.string.vip_try_day_pro), day));
        }
    }
}
