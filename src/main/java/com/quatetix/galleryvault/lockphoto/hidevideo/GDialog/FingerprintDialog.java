/*
 * Shows a centered, non-cancelable fingerprint prompt with a confirm button and a cancel button.
 * It reports which button was pressed through an optional CallBack, then closes itself.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class FingerprintDialog extends BaseCenterDialog {

    private CallBack callBack;

    public FingerprintDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained after the constructor. The callback may stay null,
     * and then both buttons only dismiss.
     */
    public FingerprintDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint_dialog);
        // With back disabled, a user can close the dialog only through the two buttons below.
        setCancelable(false);
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSure();
                }
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                dismiss();
            }
        });
    }

    public interface CallBack {

        void onSure();

        void onCancel();
    }
}
