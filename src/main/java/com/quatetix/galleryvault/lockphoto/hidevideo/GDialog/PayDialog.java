/*
 * Shows a centered dialog, 90% of the screen wide, whose message and name texts can be set from
 * string resources. Its cancel view only dismisses, and its "unlike" view reports onMonth to an
 * optional OnPayCallBack before dismissing. Calls chain from show(), for example new
 * PayDialog(ctx).show().updateTitle(id).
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
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class PayDialog {

    private Context mContext;

    private OnPayCallBack callback;

    private Dialog dialog;
    private View view;

    private TextView disLike;
    private TextView content;
    private TextView cancel;
    private TextView name;

    public PayDialog(Context mContext) {
        this.mContext = mContext;
    }

    public PayDialog show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_dialog, null);
        WindowManager.LayoutParams p = window.getAttributes();
        // The cast truncates the 90% width, so a 720-pixel screen gives 648 pixels.
        p.width = (int) (DisplayUtil.getScreenWidth(mContext)*0.9) ;
        p.gravity = Gravity.CENTER;
        window.setContentView(view, p);


        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // These views exist only after show() inflates the layout, which is why the update methods
        // check for null.
        content = view.findViewById(R.id.content);
        cancel = view.findViewById(R.id.cancel);
        disLike = view.findViewById(R.id.unlike);
        name = view.findViewById(R.id.name);
        cancel.setOnClickListener(onCancel);
        disLike.setOnClickListener(onMonth);
        return this;
    }

    private View.OnClickListener onCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Takes a string resource id, not text; before show() the view is still null and the call does
     * nothing.
     */
    public PayDialog updateTitle(int content) {
        if (null != this.content) {
            this.content.setText(content);
        }
        return this;
    }

    /**
     * Follows the same rule as updateTitle, applied to the name view.
     */
    public PayDialog updateName(int name) {
        if (null != this.name) {
            this.name.setText(name);
        }
        return this;
    }


    public void setOnPayCallBack(OnPayCallBack callback) {
        this.callback = callback;
    }

    private View.OnClickListener onMonth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback runs while the dialog is still showing, then the dialog closes; with no
            // callback this view only dismisses.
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
