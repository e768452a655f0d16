/*
 * A centre confirmation dialog that back press cannot close. Its cancel button calls onCancel and
 * then dismisses. Its ok button calls onSure but leaves the dialog open, so whoever handles onSure
 * must close it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class SkipLoginDialog extends BaseCenterDialog {
    private CallBack callBack;
    private Context mContext;

    public SkipLoginDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns this for chaining. The handlers read the field when tapped, so it can be set after
     * show.
     */
    public SkipLoginDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_skip_login_dialog);
        setCancelable(false);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, unlike cancel, so the dialog stays visible after onSure.
                if (callBack != null) callBack.onSure();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) callBack.onCancel();
                dismiss();
            }
        });
    }

    public interface CallBack {
        void onSure();

        void onCancel();
    }
}
