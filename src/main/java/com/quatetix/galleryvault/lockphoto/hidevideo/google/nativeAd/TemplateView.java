package com.quatetix.galleryvault.lockphoto.hidevideo.google.nativeAd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * View that shows a loaded native ad (root of R.layout.custom_native_big). NativeAd offers no
 * headline/body/icon to bind here, so the view keeps the ad and shows itself with the style's background.
 */
public class TemplateView extends FrameLayout {

    private NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // Null styles or a style without a main background leave the current background as it is.
        if (styles != null && styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    /**
     * A null ad hides the view with GONE, so it takes no layout space; any non-null ad makes it
     * visible again. The ad is only kept here, nothing is bound from it.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setVisibility(nativeAd == null ? GONE : VISIBLE);
    }
}
