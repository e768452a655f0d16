/*
 * Shows a centred dialog that explains a permission request and reports a press of its ok button
 * to the Listener given at construction. The message is either a text set through setContentDes or
 * a default resource, and the app name is formatted into it. show() builds a new AlertDialog on
 * each call and reads contentDes at that moment, so setContentDes must come first.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Activity;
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

public class PermissinRequestDialog {
    private Context mContext;
    private View view;
    private Dialog dialog;
    private ImageView cancel;
    private TextView like;
    private TextView disLike;
    private PayDialog.OnPayCallBack callback;

    private TextView content;
    private String contentDes;
    private Listener listener;

    public interface Listener{
        void clicked();
    }

    public PermissinRequestDialog(Activity activity, Listener listener) {
        mContext = activity;
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained before show(). The text is later used as a
     * String.format pattern.
     */
    public PermissinRequestDialog setContentDes(String contentDes) {
        this.contentDes = contentDes;
        return this;
    }

    public void show() {
        // The dialog is shown before its window is changed, so the window already exists when the
        // inflated view replaces the stock AlertDialog content.
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_request_permission, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the screen width, truncated to an int: a 1080-pixel screen gives 972.
        lp.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.9);
        lp.gravity = Gravity.CENTER;
        window.setContentView(view, lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ok =  view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener may open another
                // dialog without overlap.
                dialog.dismiss();
                listener.clicked();
            }
        });
        TextView des = view.findViewById(R.id.des);
        String content = contentDes;
        if (content == null) {
            content = mContext.getString(R.string.permission_dea);
        }
        // The app name is the only format argument. A pattern with no specifier ignores it, and a
        // lone percent sign makes format throw.
        content = String.format(content,mContext.getString(R.string.app));
        des.setText(content);
    }
}
