/*
 * A centred update prompt with a close icon, a praise button and an unlike button. Only the praise
 * button calls onUpdate, and it then closes the dialog. The close icon and the unlike button share
 * one handler that only dismisses. No dismiss listener is set, so a back press also closes the
 * dialog without any callback.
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

public class UpdateDialog {
    private Context mContext;
    private View view;
    private Dialog dialog;
    private ImageView cancel;
    private TextView like;
    private TextView unlike;
    private OnPraiseCallBack callback;

    public interface OnPraiseCallBack {
        void onUpdate();
    }

    public UpdateDialog(Context context) {
        mContext = context;
    }

    /**
     * Shared by the close icon and the unlike button. It dismisses without telling the callback.
     */
    private View.OnClickListener onCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    private View.OnClickListener onPraise = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The callback runs before dismiss, while the dialog is still open.
            if (callback != null) {
                callback.onUpdate();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Creates and shows a new AlertDialog on each call, then replaces its window content. Returns
     * this so setOnPraiseCallBack can be chained after it.
     */
    public UpdateDialog show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_update, null);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the screen width, so a 1080-pixel screen gives 972. Horizontal centring
        // only leaves vertical placement to the window default.
        lp.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.9);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        window.setContentView(view, lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancel = (ImageView) view.findViewById(R.id.cancel);
        like = (TextView) view.findViewById(R.id.praise);
        unlike = (TextView) view.findViewById(R.id.unlike);

        cancel.setOnClickListener(onCancel);
        like.setOnClickListener(onPraise);
        unlike.setOnClickListener(onCancel);
        return this;
    }

    /**
     * This can be called after show(), because the handler reads callback at click time.
     */
    public void setOnPraiseCallBack(OnPraiseCallBack callback) {
        this.callback = callback;
    }

}
