/*
 * Connects WebView page events to the browser screen. Loading progress drives a progress bar, and
 * each non-empty page title is written to history with the current URL. A full-screen custom view,
 * such as video, is placed in a container while the screen is held in landscape. Hiding it empties
 * the container, calls the WebView's callback and returns the screen to portrait. The context must
 * be a BrowserActivity, because the orientation helpers cast it to one.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.browsing_feature;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quatetix.galleryvault.lockphoto.hidevideo.browser.BrowserActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;

public class BrowserWebChromeClient extends WebChromeClient {

    private Context context;
    private ProgressBar progressView;
    private ViewGroup customViewContainer;
    private CustomViewCallback customViewCallback;

    /**
     * Non-null only while a custom view is on screen. onShowCustomView and onHideCustomView use it
     * to tell whether one is showing.
     */
    public View mCustomView;

    public BrowserWebChromeClient(Context context,
            ProgressBar progressView, ViewGroup customViewContainer) {
        super();
        this.context = context;
        this.progressView = progressView;
        this.customViewContainer = customViewContainer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports progress from 0 to 100, and the value is passed to the bar unchanged.
        progressView.setProgress(newProgress);

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        VisitedPage visitedPage = new VisitedPage();
        visitedPage.title = title;
        visitedPage.link = view.getUrl();
        // Titles that are empty strings are not recorded. Each recorded title opens a new
        // HistorySQLite on the stored context.
        if (!title.equals("")) {
            new HistorySQLite(context).addPageToHistory(visitedPage);
        }

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while one view is already displayed is declined at once through
        // its own callback, and the container is hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            customViewContainer.setVisibility(View.GONE);
            return;
        } else {
            mCustomView = view;
            // The screen is switched to landscape before the view is attached, and
            // onHideCustomView undoes this with portrait.
            requestLanscape();
            customViewCallback = callback;
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void requestLanscape() {
        ((BrowserActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void requestPorttal() {
        ((BrowserActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Nothing is showing, so the container and orientation are left as they are.
        if (mCustomView == null)
            return;
        mCustomView.setVisibility(View.GONE);
        customViewContainer.removeAllViews();
        customViewContainer.setVisibility(View.GONE);
        // Tells WebView that the view it handed over has been removed, using the callback saved in
        // onShowCustomView.
        customViewCallback.onCustomViewHidden();

        requestPorttal();

        // Cleared last, so that a later onShowCustomView is accepted again.
        mCustomView = null;

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // File chooser requests are consumed without opening a picker
        return true;
    }
}
