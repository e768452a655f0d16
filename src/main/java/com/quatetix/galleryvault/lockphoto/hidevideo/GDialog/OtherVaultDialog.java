/*
 * Shows a full-width centered dialog that asks the user to confirm or cancel. It reports the
 * choice through an optional OtherVaultLister and records a confirm in a flag that callers read
 * with isSure(). The dialog field is public, so callers can reach the live Dialog after show().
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

public class OtherVaultDialog {

    private Context mContext;

    /**
     * May be null; the buttons then only dismiss, and confirm still sets the flag.
     */
    private OtherVaultLister callback;

    /**
     * Set only by the confirm button and never cleared, so it stays true across later show() calls
     * on the same instance.
     */
    private boolean isSure =false;

    public Dialog dialog;
    private View view;

    public OtherVaultDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void setCallback(OtherVaultLister callback) {
        this.callback = callback;
    }

    public boolean isSure() {
        return isSure;
    }

    public OtherVaultDialog show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_other_valut_dialog, null);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = DisplayUtil.getScreenWidth(mContext) * 1;
        p.gravity = Gravity.CENTER;
        window.setContentView(view, p);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; back still cancels the dialog, and that path calls
        // neither callback method.
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null){
                    // onSure runs before the flag is set, so on a first confirm isSure() still
                    // returns false inside the callback.
                    callback.onSure();
                }
                isSure =true;

                dialog.dismiss();
            }
        });
        // Swallows clicks on the background so they do nothing
        view.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null){
                    callback.onCancel();
                }
                // Cancel leaves the isSure flag untouched.
                dialog.dismiss();
            }
        });
        return this;
    }


    public interface OtherVaultLister {

        void onSure();

        void onCancel();

    }


}
