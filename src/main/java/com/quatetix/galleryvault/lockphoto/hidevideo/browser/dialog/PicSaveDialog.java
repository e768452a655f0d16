/*
 * Bottom sheet built anew on each show: full width, anchored to the bottom, closed by a touch
 * outside. Cancel dismisses it. Save only runs the caller's listener, which must call dismiss
 * itself if the sheet should close.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

/** Bottom sheet shown on a long-pressed web image: "save picture" runs the listener, cancel closes. */
public class PicSaveDialog {
    /**
     * Refers to the most recently shown dialog; each show replaces it.
     */
    private Dialog dialog;

    public void show(Context context, View.OnClickListener saveListener) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_pic_save);
        // The window attributes are edited and then written back with setAttributes, which is what
        // makes the bottom gravity and full width take effect.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The listener receives the clicked view and the sheet stays open unless the listener
        // closes it.
        dialog.findViewById(R.id.tv_save_pic).setOnClickListener(saveListener);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
