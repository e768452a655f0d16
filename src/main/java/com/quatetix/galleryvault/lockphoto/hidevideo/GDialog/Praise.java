/*
 * A centred rating dialog with a close icon, an unlike button and a praise button. Each control
 * calls its matching callback method and then dismisses the dialog. A flag shared with the dismiss
 * listener tells the final onDismiss callback whether one of the two buttons, rather than the
 * close icon, closed it. Because the dialog registers itself as the dismiss listener, onDismiss
 * follows every close, including back press.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class Praise implements DialogInterface.OnDismissListener {
    private Context mContext;
    private View view;
    private Dialog dialog;
    private ImageView cancel;
    private TextView like;
    private TextView disLike;
    private OnPraiseCallBack callback;

    public interface OnPraiseCallBack {
        void onPraise();

        void onTucao();

        void onCancel();

        void onDismiss(boolean wtfNow);//点击按钮返回true

    }

    public Praise(Context context) {
        mContext = context;
    }

    private boolean wtfNow = false;  //"是否"按钮被点击过
    /**
     * For the close icon, false is stored first so the onDismiss that follows reports that no
     * button choice was made.
     */
    private View.OnClickListener onCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wtfNow = false;
            if (callback != null) {
                callback.onCancel();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    /**
     * For the unlike button, true is stored before the callback, so onTucao is followed by
     * onDismiss(true).
     */
    private View.OnClickListener onTuCao = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wtfNow = true;
            if (callback != null) {
                callback.onTucao();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    /**
     * For the praise button, true is also stored, so onPraise is followed by onDismiss(true).
     */
    private View.OnClickListener onPraise = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wtfNow = true;
            if (callback != null) {
                callback.onPraise();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public Praise show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_praise, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.9);
        lp.gravity = Gravity.CENTER;
        window.setContentView(view, lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Views are looked up in the newly inflated layout on each show(), so every call wires a
        // separate dialog.
        cancel = (ImageView) view.findViewById(R.id.cancel);
        disLike = (TextView) view.findViewById(R.id.unlike);
        like = (TextView) view.findViewById(R.id.praise);
        cancel.setOnClickListener(onCancel);
        disLike.setOnClickListener(onTuCao);
        like.setOnClickListener(onPraise);
        // The listener is attached after show(); a back press or outside tap also reaches
        // onDismiss and reports whatever the flag holds.
        dialog.setOnDismissListener(this);
        return this;
    }

    /**
     * This can be called before or after show(), because the handlers read callback only when
     * something is tapped.
     */
    public void setOnPraiseCallBack(OnPraiseCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null)
            callback.onDismiss(wtfNow);
    }
}
