/*
 * Shows a web page whose address comes from the launching intent's "URL" extra, in a WebView built
 * in code and placed in the layout's frame. onCreate must find the frame and title view before
 * initView runs, because initView attaches the WebView, sets the title and starts loading. The
 * back key steps through the page history before the activity closes, and onDestroy blanks,
 * detaches and destroys the WebView.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AboutActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

public class WebDetailActivity extends BaseActivity {

    private WebView webView;
    private FrameLayout frameLayout;
    private TextView settings_title;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        frameLayout = (FrameLayout) findViewById(R.id.web_frame);
        bundle = getIntent().getExtras();
        settings_title = (TextView) find(R.id.settings_title);
        initView();
        initViews();
    }

    @Override
    protected void initViews() {

    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Builds the WebView with DOM storage and JavaScript turned on and network images allowed.
     */
    private void initView() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // WebViewClient保证点页面中的链接可以在webView中响应
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url: " + url);
                view.loadUrl(url);
                return true;// 返回值为true的时候控制去WebView打开
            }
        });
        frameLayout.addView(webView);
        String url = bundle.getString("URL");
        // Any address other than AboutActivity.PrivacyURL gets the service title.
        if (AboutActivity.PrivacyURL.equals(url)) {
            settings_title.setText(R.string.about_privacy);
        } else {
            settings_title.setText(R.string.about_service);
        }
        webView.loadUrl(url);

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has earlier pages, so the activity only closes
        // from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Replaces the page with empty HTML so the current page stops before teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setTag(null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


}
