/*
 * Shows a centered confirm dialog with sure and cancel buttons and an optional native ad slot.
 * Views and handlers are bound in the overridden setContentView, which onCreate calls, so they
 * exist only after the dialog is created. Either button clears the app-wide isShowVoice flag, runs
 * the matching callback if set, and dismisses.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.NativeTemplateStyle;
import com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public class VoiceDialog extends BaseCenterDialog {
    private LinearLayout sure, cancel;
    private CallBack callBack;
    private FrameLayout native_ad_lay;
    private TextView title;

    public interface CallBack {
        void onSure();

        void onCancel();
    }

    private int type = 0;

    public VoiceDialog(Context context) {
        super(context);
    }

    public VoiceDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Needs title, which is bound only in setContentView, so it must be called after the dialog
     * has been created. A null ad keeps the title visible. Otherwise the title is hidden and the
     * ad goes into a template with a transparent background. The template is attached to
     * native_ad_lay when that slot exists, and a show event is tracked.
     */
    public VoiceDialog setNative(NativeAd nativeAd) {
        if (nativeAd == null) {
            title.setVisibility(View.VISIBLE);
            return this;
        }
        title.setVisibility(View.GONE);

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.TRANSPARENT)).build();
        TemplateView template = (TemplateView) LayoutInflater.from(getContext()).inflate(R.layout.custom_native_big, null);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
        if (native_ad_lay != null) {
            native_ad_lay.addView(template);
        }
        TrackUtil.track("ads_nat_video_voice_show");
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
    }

    /**
     * Binding here ties fields and handlers to the layout just set, so a later call rebinds them
     * to the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);
        native_ad_lay = findViewById(R.id.native_ad_lay);
        title = findViewById(R.id.title);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the callback runs, so the flag is already false inside onSure.
                App.getInstance().isShowVoice = false;
                if (callBack != null) {
                    callBack.onSure();
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().isShowVoice = false;
                if (callBack != null) {
                    callBack.onCancel();
                }
                dismiss();

            }
        });
    }

}
