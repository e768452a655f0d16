/*
 * Shows a full-width, title-less dialog with cancel and sure buttons, both of which report to an
 * ExitAppDialogInterface and then dismiss, and it has an optional native ad slot. The overridden
 * setContentView sizes the window, looks up the views and attaches the button listeners.
 * setContent, setBuyError and setLogin therefore each load export_dialog first and then fill the
 * title and sub_title for their case. setNative only places an ad when an earlier setContentView
 * has found nativeContent.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.NativeTemplateStyle;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public class ExitAppDialog extends Dialog {
    private FrameLayout nativeContent;
    private TextView exit_app_dialog_cancel;
    private TextView exit_app_dialog_sure;
    private LinearLayout rootView;
    private ExitAppDialogInterface callBack;

    public interface ExitAppDialogInterface {
        void onCancel();
        void onSure();
    }

    public ExitAppDialog(Context context, ExitAppDialogInterface callBack) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window take input-method focus.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.callBack = callBack;
    }

    /**
     * Returns this for chaining. A null ad returns at once, and when nativeContent has not been
     * found, the inflated template is not attached. Otherwise custom_native_big is inflated as a
     * TemplateView, styled with a transparent main background, filled with the ad and added to
     * nativeContent.
     */
    public ExitAppDialog setNative(NativeAd nativeAd){
        if (nativeAd == null)
            return this;

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.TRANSPARENT)).build();
        TemplateView template = (TemplateView) LayoutInflater.from(getContext()).inflate(R.layout.custom_native_big, null);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
        if (nativeContent != null)
            nativeContent.addView(template);

        return this;
    }

    /**
     * Filled by setContentView, and null before the first call or when the layout lacks these ids.
     */
    private TextView title;
    private TextView sub_title;

    /**
     * Puts resId into sub_title and sets the title to the fixed resume_up_title string.
     */
    public void setContent(int resId) {
        setContentView(R.layout.export_dialog);
        if(sub_title != null)
            sub_title.setText(resId);
        if(findViewById(R.id.title)!=null)
            ((TextView)findViewById(R.id.title)).setText(R.string.resume_up_title);
    }

    /**
     * Same layout with a fixed buy_no_email message under the yun_cloud title.
     */
    public void setBuyError(){
        setContentView(R.layout.export_dialog);
        if(sub_title != null)
            sub_title.setText(R.string.buy_no_email);
        if(findViewById(R.id.title)!=null)
            ((TextView)findViewById(R.id.title)).setText(R.string.yun_cloud);
    }

    public void setLogin(){
        setContentView(R.layout.export_dialog);
        if(sub_title != null)
            sub_title.setText(R.string.login_success_size);
        if(findViewById(R.id.title)!=null)
            ((TextView)findViewById(R.id.title)).setText(R.string.login_success);
        // Hides cancel so that only the sure button remains after a successful login.
        if(exit_app_dialog_cancel != null)
            exit_app_dialog_cancel.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Width is the full screen width (× 1), taken from Utils with this context.
        lp.width =  com.android.ui.demo.util.Utils.getScreenWidth(this.getContext()) * 1 ;
        this.getWindow().setAttributes(lp);
        nativeContent = (FrameLayout)findViewById(R.id.nativeContent);
        title = (TextView)findViewById(R.id.title);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        exit_app_dialog_cancel = (TextView) findViewById(R.id.exit_app_dialog_cancel);
        exit_app_dialog_sure = (TextView) findViewById(R.id.exit_app_dialog_sure);
        sub_title = (TextView) findViewById(R.id.sub_title);

        // Each button calls the interface first and then dismisses, and a null callBack only
        // dismisses. The listeners are attached again on every setContentView call, matching the
        // newly loaded views.
        findViewById(R.id.exit_app_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                dismiss();
            }
        });

        findViewById(R.id.exit_app_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSure();
                }
                dismiss();
            }
        });

    }
}
