/*
 * Shows a centered dialog, 90% of the screen wide, built from a network layout each time show() is
 * called. Its "unlike" view and its cancel view share one listener that only dismisses. A separate
 * listener forwards to an OnPayCallBack when one is set, then dismisses.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class NetworkDialog {

    private Context mContext;

    private OnPayCallBack callback;

    private Dialog dialog;
    private View view;

    private TextView disLike;
    private TextView content;
    private ImageView cancel;

    public NetworkDialog(Context mContext) {
        this.mContext = mContext;
    }

    public NetworkDialog show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_network_dialog, null);
        WindowManager.LayoutParams p = window.getAttributes();
        // The cast truncates, so on a 1080-pixel-wide screen the dialog is 972 pixels wide; the
        // height is left to the window default.
        p.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.9);
        p.gravity = Gravity.CENTER;
        window.setContentView(view, p);

        view.findViewById(R.id.unlike).setOnClickListener(onCancel);


        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(onCancel);
        return this;
    }

    /**
     * This listener is created with the instance, before any dialog exists, and the null check
     * keeps it from failing if it runs before show().
     */
    private View.OnClickListener onCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public void setOnPayCallBack(OnPayCallBack callback) {
        this.callback = callback;
    }

    private View.OnClickListener onMonth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback runs before dismissal, while the dialog is still showing.
            if (callback != null) {
                callback.onMonth();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    };

    public interface OnPayCallBack {
        void onMonth();
    }

}
