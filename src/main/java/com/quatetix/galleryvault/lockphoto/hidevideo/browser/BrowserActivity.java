/*
 * Runs an in-app web browser screen. It has an address bar that either loads a URL or turns free
 * text into a Google search, a WebView, back, forward, bookmark and menu controls, and a
 * recent-history list shown while the address bar is empty. As the WebView loads resources, each
 * resource URL not ending in .css or .js is posted to a background HandlerThread, which asks Glide
 * to decode it as a bitmap; images at least 100 by 100 are added to urlArraylist, stored in
 * PicTempleSQLite under the page URL, and counted on a badge. Page changes are detected in
 * onLoadResource by comparing the WebView's URL with the last page seen, which resets the image
 * list and the bookmark state. The photo button passes the collected list through DataHolder to
 * PhotoActivity, and long-pressing an image offers to save it through a DownloadManager service
 * into a chosen folder.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ExitAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.adapter.BrowserHistoryAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.browsing_feature.BrowserWebChromeClient;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.browsing_feature.TouchableWebView;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.AddBookMarkDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.BottomMenuDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.PicSaveDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog.SaveFolderChooseDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.download_feature.DownloadManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.HistorySQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature.VisitedPage;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.pic_feature.PicTempleSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click and long-click listener: onClick switches on view ids for the toolbar
 * buttons, and onLongClick is registered on the WebView only.
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener , View.OnLongClickListener{

    private TouchableWebView touchableWebView;
    private ProgressBar progressBarLoading;
    private EditText et_url;
    private ImageView img_back;
    private ImageView img_next;
    private ImageView img_addbookmark;
    private ImageView img_pic;
    private TextView tvImgCount;
    /**
     * Images collected for the current page. It is null until a page change or an image fills it,
     * and is replaced on each page change with the rows already stored for that page; the count
     * badge and the photo button both read it.
     */
    private ArrayList<PhotoBean> urlArraylist;
    /**
     * Posts extraction work to the HandlerThread created in initEvent; its queue is cleared on
     * each page change and its looper is quit in onDestroy.
     */
    private Handler extractPicHandler;
    /**
     * Address that was last loaded or is about to be loaded; set from the intent extra or read
     * from the address bar, then normalized by begainLoad.
     */
    private String url;
    private ImageView search_cancel;
    private RecyclerView searchRecycle;
    private BrowserHistoryAdapter adapter;
    private LinearLayout history_lay;
    private ImageView historyClean;
    private HistorySQLite historySQLite;
    private LinearLayout web_lay;
    /**
     * Filled by loadNative's load callback and kept so onDestroy can release it.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Raw screen coordinates of a press that began outside the address bar; they are reset to -1
     * on release or once the keyboard has been hidden, so a drag hides it at most once per
     * gesture.
     */
    int downX, downY;

    /**
     * Left empty; views are bound in onCreate instead.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        if(picTempleSQLite==null){
            picTempleSQLite=new PicTempleSQLite(this.getApplicationContext());
        }
        // Stored image links are wiped each time the screen is created, so the per-page lookup in
        // onLoadResource only finds images gathered since then.
        picTempleSQLite.clear();
        et_url = (EditText) findViewById(R.id.et_url);
        img_addbookmark = (ImageView) findViewById(R.id.img_add_bookmark);
        progressBarLoading = (ProgressBar) findViewById(R.id.loadingPageProgress);
        touchableWebView = (TouchableWebView) findViewById(R.id.page);
        img_back = (ImageView) findViewById(R.id.img_pre);
        img_next = (ImageView) findViewById(R.id.img_next);
        img_pic = (ImageView) findViewById(R.id.img_photo);
        tvImgCount = (TextView) findViewById(R.id.tv_count);
        search_cancel = (ImageView) find(R.id.search_cancel);
        history_lay = (LinearLayout) find(R.id.history_lay);
        searchRecycle = (RecyclerView) find(R.id.history);
        web_lay= (LinearLayout) find(R.id.web_lay);

        historyClean = (ImageView)findViewById(R.id.browser_history_clean);

        // Must run after every view above is found, because it attaches listeners to them and
        // configures the WebView.
        initEvent();
        // startActivity always supplies this extra, turning null into an empty string, so an empty
        // value opens on the history list with the address bar focused, and any other value loads
        // at once with the keyboard hidden.
        url = getIntent().getStringExtra("url");
        if (url != null && url.length() > 0) {
            Utils.hideSoftKeyboard(this, et_url.getWindowToken());
            begainLoad(true);
            history_lay.setVisibility(View.GONE);
        } else {
            et_url.requestFocus();
            history_lay.setVisibility(View.VISIBLE);
        }

        // History is loaded in both branches, so the list is ready if the user clears the address
        // bar later.
        updateHistery();


    }

    /**
     * On the first call this creates the history database and adapter and wires the delete, click
     * and clear-all callbacks once; every call then reloads the list from the database. With ten
     * or more stored pages only the first nine are shown: for 12 pages, subList(0, 9) keeps
     * indices 0 to 8.
     */
    private void updateHistery() {
        if (historySQLite == null) {
            historySQLite = new HistorySQLite(getApplicationContext());
        }
        if (adapter == null) {
            searchRecycle.setLayoutManager(new LinearLayoutManager(this));
            adapter = new BrowserHistoryAdapter();
            searchRecycle.setAdapter(adapter);

            adapter.setCallback(new BrowserHistoryAdapter.BrowserHistoryAdapterInterface() {
                @Override
                public void onItemDelete(VisitedPage page, int pos) {
                    // The entry leaves the adapter's list by position, and the stored row is
                    // deleted by the page's time value, not by its link.
                    adapter.getData().remove(pos);
                    historySQLite.deleteFromHistory(page.time);
                }

                @Override
                public void onItemClick(VisitedPage page, int pos) {
                    // The link is put into the address bar first because begainLoad(false) reads
                    // the address bar text rather than the url field.
                    url = page.link;
                    et_url.setText(url);
                    begainLoad(false);
                    history_lay.setVisibility(View.GONE);

                }
            });

            // Clearing empties both the on-screen list and the stored history.
            historyClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.clear();
                    historySQLite.clearHistory();
                }
            });

            List<VisitedPage> list = historySQLite.getAllVisitedPages();
            if (list.size() >= 10) {
                list = list.subList(0, 9);
            }

            adapter.updateUI(list);

        } else {


            // Later calls reuse the already wired adapter and only refresh its data, with the same
            // nine-item limit.
            List<VisitedPage> list = historySQLite.getAllVisitedPages();
            if (list.size() >= 10) {
                list = list.subList(0, 9);
            }
            adapter.updateUI(list);
        }


    }

    /**
     * Called after every load, so the bookmark toggle is visible once any page has been requested.
     */
    private void changeCollect() {
        img_addbookmark.setVisibility(View.VISIBLE);


    }

    /**
     * Bookmark store, created by whichever of begainLoad or onLoadResource runs first, then reused
     * for the existence checks and for the delete in onClick.
     */
    private  NavigationSQLite navigationSQLite;

    /**
     * Requests one native ad unless the pro status flag is set. The loaded ad is kept in nativeAd,
     * request, fill and click are tracked, and load failures are only logged.
     */
    void loadNative() {
        if (StatusTag.getProState(this)) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAd = unifiedNativeAd;
                        TrackUtil.track("ads_nat_exit_brower_fill");
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        TrackUtil.track("ads_nat_exit_brower_click");

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("Ads-text", loadAdError.toString());
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        TrackUtil.track("ads_nat_exit_brower_request");


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running instance is reused, the new extra replaces url and loads straight away;
        // begainLoad(true) treats an empty value as search text, because it does not match the web
        // pattern.
        url = intent.getStringExtra("url");
        begainLoad(true);
    }

    /**
     * Null is stored as an empty string, so onCreate's length check decides between loading a page
     * and showing history.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url==null?"":url);
        context.startActivity(intent);

    }

    /**
     * Wires the toolbar buttons and the address bar behaviour, configures the WebView and its
     * clients, and starts the image extraction thread; onCreate calls it once.
     */
    private void initEvent() {
        img_back.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_pic.setOnClickListener(this);
        img_addbookmark.setOnClickListener(this);
        find(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_menu).setOnClickListener(this);
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also fires afterTextChanged below, which brings the history
                // list back.
                et_url.setText("");
                search_cancel.setVisibility(View.GONE);
            }
        });

        et_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these keyboard actions submits the typed text; other actions return false
                // and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    begainLoad(false);
                    Utils.hideSoftKeyboard(BrowserActivity.this, et_url.getWindowToken());
                    return true;
                }
                return false;
            }
        });
        et_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing hides history. Emptying the box reloads and shows history only when it
                // was hidden, so repeated empty edits do not query the database again.
                if (editable.toString().length() > 0) {
                    search_cancel.setVisibility(View.VISIBLE);
                    history_lay.setVisibility(View.GONE);

                } else {
                    search_cancel.setVisibility(View.GONE);
                    if (history_lay.getVisibility() != View.VISIBLE) {
                        updateHistery();
                        history_lay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Script and DOM storage are enabled and script may open windows, while pages loaded from
        // file URLs are denied access to other origins and to other files.
        WebSettings s = touchableWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setJavaScriptCanOpenWindowsAutomatically(true);


        // A single background looper runs the extraction runnables one at a time, in the order
        // they were posted.
        HandlerThread extractPicThread = new HandlerThread("Pic Extraction Thread");
        extractPicThread.start();
        extractPicHandler = new Handler(extractPicThread.getLooper());


        touchableWebView.setWebViewClient(new WebViewClient() {

            // Last page URL seen by onLoadResource, starting as the WebView's URL at setup time; a
            // page change is detected whenever the WebView reports a URL different from this one.
            private String currentPage = touchableWebView.getUrl();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlIn) {
                // Links starting with intent are swallowed: returning true stops the WebView from
                // loading them, and nothing else is launched. The request-based overload below
                // applies the same rule.
                if (urlIn.startsWith("intent"))
                    return true;
                return super.shouldOverrideUrlLoading(view, urlIn);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                if (webResourceRequest.getUrl().toString().startsWith("intent"))
                    return true;
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                // The spinner update is posted to the main looper instead of being set directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBarLoading.setVisibility(View.VISIBLE);
                    }
                });
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBarLoading.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On Lollipop and later this returns null, so the WebView fetches every request
                // itself; only older releases fall through to the string overload, which also
                // defers to the default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    return null;
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String urlIn) {


                return super.shouldInterceptRequest(view, urlIn);


            }


            @Override
            public void onLoadResource(final WebView webview, String webRequest) {
                // webview.getUrl() is the page being shown, while webRequest is the sub-resource
                // being fetched; both are needed because images are grouped by page.
                final String webSite = webview.getUrl();


                // Back and forward states are refreshed on every resource load, not only on page
                // changes.
                updateView();


                // A different page URL means a new page: queued extraction jobs for the old page
                // are dropped, the address bar shows the new address, the image list is replaced
                // with what is already stored for this page, and the bookmark toggle shows whether
                // the page is saved.
                if (!webSite.equals(currentPage)) {
                    extractPicHandler.removeCallbacksAndMessages(null);
                    currentPage = webSite;
                    et_url.setText(currentPage);

                    if (urlArraylist != null) {
                        urlArraylist.clear();
                    }
                    urlArraylist = picTempleSQLite.getAllPicLinkByUrl(webSite);

                    // Hidden first; updateCountView then shows the badge again on the UI thread if
                    // the stored list is non-empty.
                    tvImgCount.setVisibility(View.GONE);
                    updateCountView();


                    if (navigationSQLite == null) {
                        navigationSQLite = new NavigationSQLite(App.getInstance());
                    }
                    img_addbookmark.setSelected(navigationSQLite.checkExist(webSite));

                }


                // Every other resource, HTML and media included, is tried as an image, and only
                // URLs that Glide decodes into a bitmap reach addImagUrl. A query string defeats
                // the suffix test: style.css?v=2 does not end with .css, so it is tried too.
                if (!webRequest.endsWith(".css")) {
                    if (!webRequest.endsWith(".js")) {
                        PicExtractionRunnable runnable = new PicExtractionRunnable();
                        runnable.setUrl(webRequest);
                        runnable.setWebSite(webSite);
                        extractPicHandler.post(runnable);
                    }
                }

            }

            // Carries one resource URL and the page it loaded under, so a result is filed under
            // that page even if the user has moved on by the time it is decoded.
            class PicExtractionRunnable implements Runnable {

                private String url = "";
                private String webSite = "";

                @Override
                public void run() {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(url)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();

                                    // Small images are skipped: 120 by 80 is rejected because its
                                    // height is under 100, while 100 by 100 is kept.
                                    if (width >= 100 && height >= 100) {
                                        addImagUrl(url, width, height, webSite);
                                    }

                                }
                            });
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setWebSite(String webSite) {
                    this.webSite = webSite;
                }
            }


        });

        // The chrome client receives the progress bar and the full-screen container; inCustomView
        // and hideCustomView later query it and close its custom view.
        mWebChromeClient = new BrowserWebChromeClient(this, progressBarLoading, (ViewGroup) findViewById(R.id.fullScreenContanier));
        touchableWebView.setWebChromeClient(mWebChromeClient);
        touchableWebView.setOnLongClickListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the WebView, which onResume resumes again.
        touchableWebView.onPause();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        touchableWebView.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any custom view when the screen stops, by the same path the back key uses.
        if (inCustomView()) {
            hideCustomView();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape sets the flag that makes toggleUiFlags hide the status and navigation bars;
        // portrait clears it so they show again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            is_ORIENTATION_LANDSCAPE = false;
            toggleUiFlags();
        } else {
            is_ORIENTATION_LANDSCAPE = true;
            toggleUiFlags();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a custom view and consumes the key; otherwise the key goes to the
        // default handling, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds one image to the in-memory list and to the page's stored links unless an equal
     * PhotoBean is already present, with equality decided by PhotoBean's equals. Any exception is
     * printed and swallowed, so one failing image does not stop later ones.
     */
    private void addImagUrl(String url, int width, int height, String web) {
        try {
            if (urlArraylist == null) {
                urlArraylist = new ArrayList<>();
            }
            PhotoBean photoBean = new PhotoBean(url, false, url, width, height);
            if (!urlArraylist.contains(photoBean)) {
                urlArraylist.add(photoBean);
                picTempleSQLite.addData(web, url, width, height);
                updateCountView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs its work on the UI thread because it is reached from image callbacks as well as from
     * onLoadResource. The badge shows exact counts up to 99, so 37 shows 37 while 100 or more
     * shows 99+; an empty list makes the badge invisible but keeps its space.
     */
    private void updateCountView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (urlArraylist.size() == 0) {
                    tvImgCount.setVisibility(View.INVISIBLE);
                } else {
                    tvImgCount.setVisibility(View.VISIBLE);
                }

                if (urlArraylist.size() < 100) {
                    tvImgCount.setText("" + urlArraylist.size());
                } else {
                    tvImgCount.setText("99+");
                }
            }
        });


    }

    /**
     * The selected state marks whether each arrow can act; onClick still checks canGoBack or
     * canGoForward before moving.
     */
    private void updateView() {
        //刷新前进后退按钮
        if (touchableWebView.canGoForward()) {
            img_next.setSelected(true);
        } else {
            img_next.setSelected(false);
        }

        if (touchableWebView.canGoBack()) {
            img_back.setSelected(true);
        } else {
            img_back.setSelected(false);
        }
    }

    /**
     * Hides the keyboard once a gesture that started outside the address bar moves more than 20
     * pixels on either axis: a press at (200, 800) dragged to (200, 830) hides it. The event is
     * always passed on afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isShouldHideKeyboard(et_url, ev)) {
                    downX = (int) ev.getRawX();
                    downY = (int) ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX != -1 && downY != -1) {
                    if (Math.abs((int) ev.getRawX() - downX) > 20 || Math.abs((int) ev.getRawY() - downY) > 20) {
                        downX = -1;
                        downY = -1;
                        Utils.hideSoftKeyboard(this, et_url.getWindowToken());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = -1;
                downY = -1;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    // True when the touch lies outside the bounds of the given input box.
    private boolean isShouldHideKeyboard(EditText e, MotionEvent ev) {
        // Compares the event's window-relative x and y with the box's location in the window; a
        // point exactly on an edge counts as outside.
        int[] loc = {0, 0};
        e.getLocationInWindow(loc);
        int left = loc[0];
        int top = loc[1];
        int bot = top + e.getHeight();
        int right = left + e.getWidth();

        if (ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bot) {
            return false;
        } else {
            return true;
        }
    }


    private BrowserWebChromeClient mWebChromeClient;

    private boolean inCustomView() {
        // Returns false before initEvent has created the client, so onStop and the back key can
        // ask at any time.
        if (mWebChromeClient == null) return false;

        return (mWebChromeClient.mCustomView != null);
    }

    public void hideCustomView() {
        // Every caller in this class checks inCustomView first.
        mWebChromeClient.onHideCustomView();
    }

    /**
     * Set only by onConfigurationChanged and read by toggleUiFlags.
     */
    boolean is_ORIENTATION_LANDSCAPE = false;

    /**
     * isViewEvent true means url already holds the address from an intent, so the address bar is
     * not read; false takes the trimmed address bar text instead.
     */
    private void begainLoad(boolean isViewEvent) {
        if (!isViewEvent) {
            url = String.valueOf(et_url.getText()).trim();
        }
        if (Patterns.WEB_URL.matcher(url).matches()) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
        } else {
            url = "https://google.com/search?q=" + Uri.encode(url);
        }

        if(navigationSQLite==null){
            navigationSQLite=new NavigationSQLite(App.getInstance());
        }
        // Only loads started from an intent set the bookmark state here; typed loads get it from
        // onLoadResource once the page URL changes.
        if (isViewEvent) {
            img_addbookmark.setSelected(navigationSQLite.checkExist(url));
        }

        // The address bar shows the normalized URL before loading, and this setText fires the text
        // watcher, which hides history because the text is non-empty.
        et_url.setText(url);
        touchableWebView.loadUrl(url);
        changeCollect();

    }

    /**
     * True when the SIM country code, upper-cased, contains CN; an empty or null code gives false.
     */
    private boolean isCN(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country_code = tm.getSimCountryIso();
        return !TextUtils.isEmpty(country_code) && country_code.toUpperCase(Locale.US).contains("CN");
    }

    private PicTempleSQLite picTempleSQLite;

    @Override
    public void onDestroy() {
        // Extraction stops before the WebView goes away: queued runnables are removed and the
        // looper quits once messages already due have run. Then the WebView and any loaded ad are
        // released before the superclass is destroyed.
        if (extractPicHandler != null) {
            extractPicHandler.removeCallbacksAndMessages(null);
            extractPicHandler.getLooper().quitSafely();
        }

        touchableWebView.stopLoading();
        touchableWebView.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Starts from the current flags so unrelated bits survive. Landscape adds fullscreen,
     * hide-navigation and, from KitKat on, immersive sticky; portrait clears the same three.
     */
    public void toggleUiFlags() {
        View decorView = getWindow().getDecorView();

        int flags = decorView.getSystemUiVisibility();

        if (is_ORIENTATION_LANDSCAPE)  //全屏化和非全屏化 状态栏
        {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (is_ORIENTATION_LANDSCAPE)  //隐藏或者显示虚拟按键
        {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        } else {
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (is_ORIENTATION_LANDSCAPE) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }

        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first, and only with no history left does it ask to
        // leave through the exit dialog.
        if (touchableWebView.canGoBack()) {
            touchableWebView.goBack();
        } else {
            exit();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The field img_back is bound to the img_pre view and steps back a page, while the
            // view id img_back leaves the screen through the exit dialog.
            case R.id.img_pre:
                if (touchableWebView.canGoBack()) {
                    touchableWebView.goBack();
                }
                break;
            case R.id.img_next:
                if (touchableWebView.canGoForward()) {
                    touchableWebView.goForward();
                }
                break;
            case R.id.img_back:
                exit();
                break;
            case R.id.img_add_bookmark:
                // Selected means the page is bookmarked, so a tap deletes it by the current URL
                // and tracks the removal. Otherwise the dialog collects the details, and on
                // dismiss the toggle is selected only if the store now holds that URL, so
                // cancelling leaves it off.
                if (v.isSelected()) {
                    navigationSQLite.delete(touchableWebView.getUrl());
                    Bundle bundle = new Bundle();
                    bundle.putString("url",touchableWebView.getUrl());
                    TrackUtil.track("shortcut_del", bundle);
                    v.setSelected(false);
                } else {
                    final Bookmark bookmark = new Bookmark();
                    bookmark.icon = touchableWebView.getFavicon();
                    bookmark.title = touchableWebView.getTitle();
                    bookmark.url = touchableWebView.getUrl();


                    new AddBookMarkDialog().show(BrowserActivity.this,bookmark.title, bookmark.url, bookmark.icon, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (bookmark.url != null) {
                                if(navigationSQLite.checkExist(bookmark.url)){
                                    v.setSelected(true);
                                }
                            }
                        }
                    });

                }


                break;
            case R.id.img_menu:
                // The menu dialog is built once with its callbacks and reused, so later taps only
                // show it again.
                if (bottomMenuDialog == null) {
                    bottomMenuDialog = new BottomMenuDialog();
                    bottomMenuDialog.show(new BottomMenuDialog.EventClickListener() {
                        @Override
                        public void homeClicked() {
                            bottomMenuDialog.dismiss();
                            // Home closes this browser screen.
                            finish();
                        }

                        @Override
                        public void bookMarkClicked() {
                            bottomMenuDialog.dismiss();

                            Intent intent = new Intent(BrowserActivity.this, BookMarkActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void historyClicked() {
                            bottomMenuDialog.dismiss();
                            Intent intent = new Intent(BrowserActivity.this, HistoryActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void freshClicked() {
                            bottomMenuDialog.dismiss();
                            touchableWebView.reload();
                        }
                    }, this);

                } else {
                    bottomMenuDialog.show();
                }
                break;
            case R.id.img_photo:

                // The tap does nothing until at least one image has been collected.
                if (urlArraylist == null || urlArraylist.size() == 0) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url",touchableWebView.getUrl());
                TrackUtil.track("bags_image", bundle);
                Intent intent = new Intent(this, PhotoActivity.class);
                // The image list goes through the DataHolder singleton, and only the page URL
                // travels in the intent.
                DataHolder.getInstance().setUrlArraylist(urlArraylist);
                intent.putExtra("url", touchableWebView.getUrl());
                startActivity(intent);
                break;
        }
    }

    private BottomMenuDialog bottomMenuDialog;

    /**
     * Asks before leaving: only confirming finishes the activity, and each outcome is tracked.
     */
    private void exit() {
        TrackUtil.track("browser_exit");
        final ExitAppDialog exitGooDialog = new ExitAppDialog(this, new ExitAppDialog.ExitAppDialogInterface() {
            @Override
            public void onSure() {
                TrackUtil.track("browser_exit_yes");
                finish();
            }

            @Override
            public void onCancel() {
                TrackUtil.track("browser_exit_no");
            }
        });


        exitGooDialog.setContentView(R.layout.exit_url_dialog);
        exitGooDialog.show();

    }

    @Override
    public boolean onLongClick(View view) {
        // Acts only on an image, or an image inside a link, whose URL is valid. Saving takes two
        // dialogs and then starts the DownloadManager service with the image URL and the chosen
        // folder. Every path returns false, so the long press is never consumed.
        WebView.HitTestResult result = touchableWebView.getHitTestResult();
        if (null == result)
            return false;
        int type = result.getType();
        switch (type){
            case WebView.HitTestResult.IMAGE_TYPE:            //处理长按保存图片的事件
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                final String url = result.getExtra();
                if (url != null && URLUtil.isValidUrl(url)) {
                    final PicSaveDialog picSaveDialog = new PicSaveDialog();
                    picSaveDialog.show(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picSaveDialog.dismiss();
                            new SaveFolderChooseDialog().show(v.getContext(), new SaveFolderChooseDialog.ChooseListener() {
                                @Override
                                public void choosed(String folder) {
                                    Intent intent = new Intent(BrowserActivity.this, DownloadManager.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("folder", folder);
                                    startService(intent);
                                }
                            });
                        }
                    });
                }
                break;
            default:
                break;
        }

        return false;
    }
}
