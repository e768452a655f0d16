/*
 * Shows a full-screen tip dialog that can be closed only with its confirm button. A tappable row
 * toggles a checkbox-like image through its selected state. When the user confirms while that
 * image is selected, true is stored under "_is_show_lock_images_tips_"; otherwise nothing is
 * written. The select field is shared by the toggle handler and the confirm handler, so it must be
 * looked up before either can run.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;

public class LockIMGTipsDialog {
    private Context mContext;
    private Dialog dialog;
    private View view;

    private ImageView select;

    public LockIMGTipsDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_lockimage_tip_dialog, null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(mContext) * 1;
        layoutParams.height = DisplayUtil.getScreenHeight(mContext) * 1;
        layoutParams.gravity = Gravity.TOP;
        window.setContentView(view, layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Turns off both back-press and outside-touch dismissal, since outside-touch cancelling on
        // a Dialog also depends on it being cancelable.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key so it never reaches default handling.
                // Every other key, including back, passes on to normal handling, where the
                // non-cancelable setting blocks it.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        select = view.findViewById(R.id.select_image);
        view.findViewById(R.id.select_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the row flips the image's selected state, and that state is the only
                // thing the confirm button reads.
                if (select.isSelected()) {
                    select.setSelected(false);
                } else {
                    select.setSelected(true);
                }
            }
        });

        // Swallows clicks on the background so they do nothing
        view.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaving the image unselected writes nothing, so a true stored earlier stays
                // stored.
                if (select.isSelected()) {
                    SharedpreferencesUtil.putValue("_is_show_lock_images_tips_", true);
                }
            }
        });
    }
}
