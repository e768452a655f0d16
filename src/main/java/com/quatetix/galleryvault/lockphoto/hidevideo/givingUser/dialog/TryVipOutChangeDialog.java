/*
 * Centered, non-cancelable dialog with a fixed layout whose two clickable areas report the choice
 * through an optional CallBack. Each area calls the callback first and then dismisses the dialog.
 * setCallBack returns the dialog, so it can be chained.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.BaseCenterDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class TryVipOutChangeDialog extends BaseCenterDialog {
    /**
     * Read at click time, so setting it any time before the click is enough.
     */
    private CallBack callBack;
    private LinearLayout cancel;
    private LinearLayout sure;

    private Context mContext;

    public TryVipOutChangeDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }



    public TryVipOutChangeDialog(Context context) {
        super(context);
        this.setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_try_vip_change_mode);
        // The click targets are LinearLayout containers, so a touch anywhere inside a container
        // counts.
        this.cancel = findViewById(R.id.cancel_lay);
        this.sure = findViewById(R.id.sure_lay);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                TryVipOutChangeDialog.this.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSure();
                }
                TryVipOutChangeDialog.this.dismiss();
            }
        });

    }


    /**
     * onSure fires for the sure area and onCancel for the cancel area, each just before the dialog
     * closes.
     */
    public interface CallBack {
        void onSure();

        void onCancel();
    }
}
