package com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd;

import android.content.Context;
import android.util.AttributeSet;

/** Native ad shown as a page of the picture viewer (root of R.layout.custom_native_pic); behaves as TemplateView. */
public class PicNativeView extends TemplateView {

    public PicNativeView(Context context) {
        super(context);
    }

    public PicNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
