package com.quatetix.galleryvault.lockphoto.hidevideo.browser.browsing_feature;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The browser page (R.id.page); BrowserActivity drives it through the plain WebView API. */
public class TouchableWebView extends WebView {

    public TouchableWebView(Context context) {
        super(context);
    }

    public TouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
