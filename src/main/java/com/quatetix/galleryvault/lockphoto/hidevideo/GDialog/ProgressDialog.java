/*
 * A non-cancellable progress dialog with a transparent background. Its bar and label are reached
 * only after a layout is set through setContentView(int), which caches both views. Until then,
 * every setter silently does nothing.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class ProgressDialog extends Dialog {
    private TextView progressText;
    private ProgressBar mProgressBar;

    /**
     * Only this constructor calls init(). Dialogs built with the other two keep the default
     * background and stay cancellable.
     */
    public ProgressDialog(Context context) {
        super(context);
        init();
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProgressDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Caches the two views after inflation. The setters below stay no-ops until a layout
     * containing progressTxt and progressBar is set through this overload.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        progressText = (TextView) findViewById(R.id.progressTxt);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }


    public void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Blocking cancel stops the back key; blocking canceled-on-touch-outside also stops taps
        // outside the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMaxProgress(final int max) {
        if (mProgressBar != null)
            mProgressBar.setMax(max);
    }

    public void setProgress(final int progress) {
        if (mProgressBar != null)
            mProgressBar.setProgress(progress);
    }

    public void setProgressText(String strText) {
        if (progressText == null) {
            return;
        }
        // Null or empty text is ignored, so the previous label stays on screen.
        if (!TextUtils.isEmpty(strText)) {
            progressText.setText(strText);
        }
    }

}
