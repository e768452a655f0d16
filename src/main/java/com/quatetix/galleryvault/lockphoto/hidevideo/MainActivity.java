/*
 * Runs the vault's main screen: a two-tab pager holding a vault-folder fragment and a browser
 * fragment, a side drawer with account and feature entries, a floating add panel, a recycle-bin
 * badge and a cloud-sync status icon. On creation it moves stored files and database paths out of
 * an older directory layout, offers recovery of leftover encrypted files, and then loads folders
 * on a background thread. The loaded folders reach the vault fragment through a main-thread
 * Handler. Payment, gallery and cloud-transfer observer callbacks feed back into these same
 * refresh paths. Rating, guide, sale and discount dialogs and native or interstitial ads are gated
 * by stored preference flags and the paid state.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.recycle.bin.RecyclerDbHelper;
import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.SaleBean;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HttpServerActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdConfig;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.PaymentNotify;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.ARedenption.RedemptionUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.GAcache.ACache;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.CreateAlbumDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.DiscountDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ExitAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ParseDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ProgressDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.RedemptionDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ToastDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VipSuccessDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GLFragment.VaultFragment;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.OperateView;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.CloudActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.DownloadNotify;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.ImageDispose;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.HomeFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for four notifier singletons, which onCreate registers and onDestroy
 * unregisters, and for the floating OperateView, which is wired in initViews. The callbacks can
 * arrive off the UI thread, so several of them switch to it with runOnUiThread before touching
 * views or the folder list.
 */
public class MainActivity extends BaseActivity implements PaymentNotify.onPaymentCallBack, QuantityObserver.OnGalleryChange, OperateView.onButtonClickCallBack, DownloadNotify.onUpLoadNotify, DownloadNotify.onStatesChange {
    /**
     * Static, so it is shared by every instance and readable elsewhere. initDrawerLayout
     * recomputes it with shouldShowSale, so it reflects the sale window as of the last onCreate.
     */
    public static boolean isBetweenSale = false;
    /**
     * Bundle keys under which onSaveInstanceState stores the two fragments and under which
     * initViewPager looks them up again; both sides must use the same strings.
     */
    static String HOME_FRAGMENT_KEY = "HOME_FRAGMENT_KEY";
    static String Vault_FRAGMENT_KEY = "Vault_FRAGMENT_KEY";
    /**
     * Launch counter used by checkPraiseDialog; it is persisted under "evaluation" and only
     * mirrored here.
     */
    private int currentTime;
    private DrawerLayout drawerLayout;
    private NavigationView navigationViewContainer;
    private RelativeLayout layoutLoading;
    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottie_yun, lottie_yun_down;
    private FrameLayout user_lay;
    private TextView user_version, user_version_tag;
    private TextView user_name, user_email;
    private ImageView head, user_checked;
    private TextView tv_number;
    private ImageView user_icon;
    private ImageView pictureTag, photoTag, pin_Tag, setting_Tag, flash_tag, face_deown_tag, face_icon_Tag, vip_log, fingerprint_tag;
    private FrameLayout img_recycle;

    private LinearLayout sideCrossContainer;
    private ImageView sideIcon;
    private FrameLayout floatBtnContainer;
    private TextView textTitleVault;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * One-based count of files recovered so far, shown as "n/total" in the recovery progress
     * dialog.
     */
    private int currentProgress = 0;


    /**
     * Floating button panel inflated in initViews and added to floatBtnContainer. onResume
     * collapses it, and the pager hides it on the browser tab.
     */
    private OperateView operateView = null;
    /**
     * Last native ad delivered by loadNative. It stays null until an ad loads, and the exit dialog
     * shows it only when it is present and the user is not on the paid tier.
     */
    private NativeAd nativeAd;

    private ImageView yun_logo;


    /**
     * Set as soon as the guide dialog is shown, so onDestroy can still write guide_show=true if
     * the activity ends before the dialog is dismissed.
     */
    private boolean isShowGuide = false;

    /**
     * One-time migration and recovery step run from onCreate. Once DATA_CHANGE_FILES is true it
     * goes straight to initState. On that path, and when the SD path is empty, the guide runnable
     * is dropped. On every other path the runnable is passed on and runs after recovery or
     * immediately.
     */
    private void DataChange(Runnable runnable) {
        boolean IsFilesChange = SharedpreferencesUtil.getBoolean("DATA_CHANGE_FILES", false);
        if (IsFilesChange) {
            initState();
            return;
        }
        // The vault is treated as first-run for this layout when the .safeBox folder under the
        // package-named directory does not exist yet.
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox";
        boolean isFirst = !Util.fileIsExists(currentPath);
        if (isFirst) {
            File oldDir = new File(Environment.getExternalStorageDirectory(), "picture");
            File newDir = new File(Environment.getExternalStorageDirectory(), "com.quatetix.galleryvault.lockphoto.hidevideo");
            // renameTo returns false when the old "picture" folder is absent or cannot be moved.
            // In that case no records are rewritten and the flag stays unset, so the whole check
            // runs again on the next launch.
            boolean suc = oldDir.renameTo(newDir);
            if (suc) {
                // The database connection is closed and reopened before querying, so the records
                // are read fresh after the directory move.
                DaoManager.getInstance().closeConnection();
                DaoManager.getInstance().init(this);
                List<ValutDao> list = DaoManager.getInstance().queryAllData();
                if (list != null) {
                    for (ValutDao valutDao1 : list) {
                        // Only records whose encrypted path contains the old directory are
                        // rewritten. For example, <sd>/picture/a.jpg becomes
                        // <sd>/com.quatetix.galleryvault.lockphoto.hidevideo/a.jpg by plain string
                        // replacement of the directory prefix.
                        if (valutDao1.encryptPath.contains(oldDir.getAbsolutePath())) {
                            String source = valutDao1.encryptPath;
                            String destFile = source.replace(oldDir.getAbsolutePath(), newDir.getAbsolutePath());
                            String fileType = ImageDispose.getFileType(destFile);
                            if (fileType == null) {
                                fileType = "";
                            }
                            // The replacement record copies most fields from the old one and
                            // substitutes the new path, a file type derived from it (empty when
                            // unknown), and fixed values "0", "", 2, 0 and 0 in their positions.
                            // The old row is then deleted and the new one inserted, rather than
                            // updated in place.
                            ValutDao valutDao = new ValutDao(valutDao1.path, valutDao1.parent, valutDao1.width, valutDao1.height, valutDao1.type, destFile, valutDao1.date, "0", valutDao1.folder, valutDao1.oldFolderId, valutDao1.spaceIndex, valutDao1.deletetimer, valutDao1.folderId, "", 2, 0, 0, fileType);
                            DaoManager.getInstance().deleteValut(valutDao1);
                            DaoManager.getInstance().insertData(valutDao);
                        }
                    }
                }

                // The flag is set only after a successful rename has been processed, so the
                // migration runs at most once.
                checkoutIsHavePreVersionRes(runnable);
                SharedpreferencesUtil.putValue("DATA_CHANGE_FILES", true);
            } else {
                checkoutIsHavePreVersionRes(runnable);
            }
        } else {
            if (!IsFilesChange) {
                checkoutIsHavePreVersionRes(runnable);
                SharedpreferencesUtil.putValue("DATA_CHANGE_FILES", true);
            }
        }
    }

    /**
     * Collects files left directly in the .safeBox and .safeBoxPin folders under the SD path. If
     * any are found, they are handed to recoveryRes, and the runnable waits until the recovery
     * toast is dismissed. With none, folders load through initState and the runnable runs at once.
     */
    private void checkoutIsHavePreVersionRes(Runnable runnable) {
        ArrayList<String> mAllRes = new ArrayList<>();
        String SD1 = Util.getSDCardPath();
        String SD2 = Util.getSDCardPath();
        // With no SD path there is nothing to scan. Folders still load through initState, but the
        // runnable is not run.
        if (TextUtils.isEmpty(SD1)) {
            initState();
            return;
        }
        String basePhoto = SD1 + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
        String basePin = SD2 + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBoxPin/";
        mAllRes.addAll(getFeilsPath(basePhoto));
        mAllRes.addAll(getFeilsPath(basePin));
        if (mAllRes.size() > 0) {
            recoveryRes(mAllRes, runnable);
        } else {
            initState();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Returns absolute paths of the plain files directly inside path; it does not descend into
     * subfolders. A missing folder, or a null result from listFiles when the folder cannot be
     * read, yields an empty list rather than null.
     */
    private ArrayList<String> getFeilsPath(String path) {
        ArrayList<String> mResPath = new ArrayList<>();
        File file1 = new File(path);
        if (!file1.exists())
            return mResPath;

        File[] files = file1.listFiles();
        if (files == null)
            return mResPath;

        for (File file : files) {
            // Skips directories, a file named exactly index.html, and any name containing
            // "notes-db" or ".txt", so only media-like leftovers are sent to recovery.
            if (!file.isDirectory() && !TextUtils.equals(file.getName(), "index.html") && !file.getName().contains("notes-db") && !file.getName().contains(".txt")) {
                mResPath.add(file.getAbsolutePath());
            }
        }

        return mResPath;

    }

    /**
     * Removing before posting collapses repeated calls into a single pending initVaultFolder run
     * on the main thread.
     */
    private void initState() {
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);

    }

    /**
     * Called on a worker thread from every onStart. It restarts cloud sync and downloads, then,
     * for a logged-in user, resends a purchase that was saved while the network was unavailable.
     */
    private void dateOnLoad() {
        NetYunPost.ReLoadYunVault();
        OKDownloadUtils.getInstance().downloadStart();
        OKDownloadUtils.getInstance().textUporDown();
        boolean isLogin = SharedpreferencesUtil.getBoolean("email_checked", false);
        if (isLogin) {
            // The pending purchase is kept as JSON with productId, purchaseTime, purchaseToken and
            // orderId. An empty string means nothing is pending. Malformed JSON is only logged and
            // left in place.
            String json = SharedpreferencesUtil.getString("_PaySuccess_no_Net_", "");
            if (!json.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String product_id = jsonObject.optString("productId");
                    long purchaseTime = jsonObject.optLong("purchaseTime");
                    String purchaseToken = jsonObject.optString("purchaseToken");
                    String orderId = jsonObject.optString("orderId");
                    NetYunPost.YunPay(product_id, purchaseToken, purchaseTime, orderId, new IHttpCallback() {
                        @Override
                        public void onSucceed(String s) {
                            // The stored purchase is cleared only when the server accepts it. On
                            // failure it is left unchanged, so the next onStart retries it.
                            SharedpreferencesUtil.putValue("_PaySuccess_no_Net_", "");
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the vault fragment is in delete-selection mode, Back only leaves that mode; the
        // exit dialog appears on a later Back press.
        if (mVaultFragment != null && mVaultFragment.isShowDeletView) {
            mVaultFragment.hiddenDelete();
            return;
        }
        showExitAppDialog();
    }

    private void showExitAppDialog() {
        TrackUtil.track("app_exit_show");
        ExitAppDialog exitAppDialog = new ExitAppDialog(this, new ExitAppDialog.ExitAppDialogInterface() {
            @Override
            public void onSure() {
                TrackUtil.track("app_exit");
                App.getInstance().destroyActivity();
                // Confirming exit destroys the app's activities and then ends the whole process
                // with System.exit(0), so nothing after this call runs.
                System.exit(0);
            }

            @Override
            public void onCancel() {
                TrackUtil.track("app_exit_no");
            }
        });
        exitAppDialog.setContentView(R.layout.exit_app_dialog);
        // The native ad is attached only if loadNative already delivered one and the user is not
        // on the paid tier; otherwise the dialog shows without it.
        if (nativeAd != null && !StatusTag.getProState(this)) {
            TrackUtil.track("ads_nat_exit_show");
            exitAppDialog.setNative(nativeAd);
        }
        exitAppDialog.show();
    }

    /**
     * Rating prompt schedule, with defaults of 2 for show_rating_times and 1 for the counter.
     * First call: 1<2, so the counter is stored as 2. Next call: 2==2, so if not yet praised the
     * counter becomes 3, the dialog shows, and first_rating_time is recorded. Later calls show the
     * dialog one more time once show_rating_second days (default 10) have passed, and has_praised
     * prevents any further prompt.
     */
    private void checkPraiseDialog() {
        int showTime = SharedpreferencesUtil.getInt("show_rating_times", 2);
        currentTime = (int) Util.readData(this, "evaluation", 1);
        if (currentTime < showTime) {
            currentTime++;
            Util.writeData(this, "evaluation", currentTime);
        } else if (currentTime == showTime) {
            boolean praise = (boolean) Util.readData(this, "praise", false);
            if (!praise) {
                currentTime++;
                Util.writeData(this, "evaluation", currentTime);
                showPraiseDialog(false);
                TrackUtil.track("rating_open");
                SharedpreferencesUtil.putValue("first_rating_time", System.currentTimeMillis());
            }
        } else {
            boolean hasPraised = SharedpreferencesUtil.getBoolean("has_praised", false);
            if (!hasPraised) {
                int showTime2 = SharedpreferencesUtil.getInt("show_rating_second", 10);
                long firstRatingTime = SharedpreferencesUtil.getLong("first_rating_time", System.currentTimeMillis());
                // Converts elapsed milliseconds to whole days by integer division. For example,
                // 950,400,000 ms gives 11 days, which meets the default 10-day threshold.
                long time = (System.currentTimeMillis() - firstRatingTime) / 1000L / 24L / 3600L;
                if (time >= showTime2) {
                    showPraiseDialog(false);
                    TrackUtil.track("rating_open");
                    SharedpreferencesUtil.putValue("has_praised", true);
                }
            }
        }
    }


    /**
     * Requests one native ad for the exit dialog, and only for users not on the paid tier. The ad
     * arrives asynchronously, so an exit dialog opened before loading finishes has no ad.
     */
    void loadNative() {
        if (StatusTag.getProState(this)) {
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        MainActivity.this.nativeAd = nativeAd;
                        TrackUtil.track("ads_nat_exit_fill");
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        TrackUtil.track("ads_nat_exit_click");
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        TrackUtil.track("ads_nat_exit_request");
    }

    private void showGuideDialog() {
        // A full-screen, non-cancelable dialog, so the guide can only be closed with its button.
        Dialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen).create();
        dialog.setCancelable(false);
        dialog.show();
        isShowGuide = true;
        // The content is set after show(), because an AlertDialog builds its default layout when
        // first shown and that layout would otherwise replace this one.
        dialog.getWindow().setContentView(R.layout.dialog_guide);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedpreferencesUtil.putValue("guide_show", true);
            }
        });
        // Every way the guide closes records guide_show and then tries the next-dialog and
        // discount prompts. Those prompts are held back elsewhere until guide_show is true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedpreferencesUtil.putValue("guide_show", true);
                nextDialog();
                showDiscountDialog();
            }
        });
    }

    /**
     * 现在时间是否大于开始时间小于结束时间
     */
    private boolean shouldShowSale() {
        // The sale window is inclusive at both ends. For example, with a start at 09:00 and an end
        // at 18:00, a call exactly at 18:00 still returns true. A missing sale configuration
        // returns false.
        SaleBean saleBean = ConfigUtil.SALE_CONTENT;
        if (saleBean == null) {
            return false;
        }
        long timeNow = System.currentTimeMillis();
        return timeNow >= saleBean.startTime.getTime() && timeNow <= saleBean.endTime.getTime();
    }


    /**
     * fromSide is true when the drawer entry opens the dialog and false for the automatic prompt;
     * it is forwarded to the dialog through setMain.
     */
    private void showPraiseDialog(boolean fromSide) {
        ParseDialog dialog = new ParseDialog(this);
        dialog.setMain(fromSide);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews binds views that initViewPager and initDrawerLayout use,
        // and the drawer must exist before DataChange, loadNative and checkoutPayStatus touch
        // drawer views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_content);
        SharedpreferencesUtil.putValue("main_activity_loaded", true);
        DownloadNotify.getInstance().registerUp(this);
        DownloadNotify.getInstance().registerStates(this);
        PaymentNotify.getInstance().addObserver(MainActivity.this);
        QuantityObserver.getInstance().addObserver(this);
        initViews();
        initViewPager(savedInstanceState);
        initDrawerLayout();
        boolean isGive = SharedpreferencesUtil.getBoolean("guide_show", false);
        // When the guide has already been seen, no runnable is passed on. On the first run, a user
        // who is not logged in has loginChangeState applied before the guide dialog appears.
        Runnable runnable = isGive ? null : new Runnable() {
            @Override
            public void run() {
                boolean emailChecked = SharedpreferencesUtil.getBoolean("email_checked", false);
                if (!emailChecked) {
                    DaoManager.getInstance().loginChangeState();
                }
                showGuideDialog();
            }
        };
        DataChange(runnable);
        loadNative();
        checkoutPayStatus();
        // WELCOME_MAIN defaults to true, so the first-visit event is tracked once and the repeat
        // event on later launches, but only for users not on the paid tier.
        boolean first = SharedpreferencesUtil.getBoolean("WELCOME_MAIN", true);
        if (first) {
            TrackUtil.track("welcome_home");
            SharedpreferencesUtil.putValue("WELCOME_MAIN", false);
        } else {
            if (!StatusTag.getProState(this)) {
                TrackUtil.track("welcome_home_show");
            }
        }
    }

    @Override
    public void onUpError(ValutDao valutDao) {
        // Upload notifications schedule a cloud-icon refresh 200 ms later on the shared main
        // handler; onDestroy cancels any that are still pending.
        MainHandler.getInstance().postDelayed(upStateRun, 200);
    }

    @Override
    public void onUpFinish(ValutDao valutDao) {
        MainHandler.getInstance().postDelayed(upStateRun, 200);
    }

    @Override
    public void onUpChange(ArrayList<ValutDao> list) {

    }

    @Override
    public void onUpFileError(ValutDao valutDao) {

    }

    @Override
    public void onUpNoSize() {
        MainHandler.getInstance().postDelayed(upStateRun, 200);
    }


    /**
     * Refreshes everything that depends on paid status: the drawer VIP icon, the version label,
     * the follow-up and discount prompts once the guide has been seen, and, for paid users,
     * removal of the banner ad.
     */
    @Override
    public void onVipNetContent() {
        if (vip_log != null) {
            boolean isVip = OKDownloadUtils.getInstance().isVip();
            if (!isVip) {
                vip_log.setImageResource(R.mipmap.ic_vip_normal);
            } else {
                vip_log.setImageResource(R.mipmap.ic_vip_select);
            }
            resetAdsMode();
        }

        boolean isGive = SharedpreferencesUtil.getBoolean("guide_show", false);

        if (isGive) {
            nextDialog();
            showDiscountDialog();
        }
        if (StatusTag.getProState(this)) {
            if (bannerLayout == null) {
                return;
            }
            bannerLayout.removeAllViews();
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示打折dialog
     */
    private boolean showSaleDialog(ClickLitener clickLitener) {
        // Shows the one-off sale offer only when all of these hold: a sale configuration exists,
        // the stored current_version is below the sale version, a monthly price has been cached,
        // this sale's start time has not been marked as shown, and now is inside the sale window.
        // Returns true only when the dialog was shown.
        SaleBean saleBean = ConfigUtil.SALE_CONTENT;
        if (saleBean == null) {
            return false;
        }

        int value = SharedpreferencesUtil.getInt("current_version", 0);

        if (value >= saleBean.version) {
            return false;
        }
        String s = SharedpreferencesUtil.getString("price_month", "");
        if (s.isEmpty()) {
            return false;
        }
        // The shown marker uses the sale start time's toString() as its preference key, so each
        // distinct sale start is offered at most once.
        boolean isShown = SharedpreferencesUtil.getBoolean(saleBean.startTime.toString(), false);
        if (isShown) {
            return false;
        }
        long timeNow = System.currentTimeMillis();
        if (timeNow < saleBean.startTime.getTime() || timeNow > saleBean.endTime.getTime()) {
            return false;
        }
        // Reset before showing, so the dismiss listener can tell a purchase click apart from a
        // plain close.
        payClick = false;
        // The version is recorded before the dialog appears, so later calls with the same sale
        // version are refused at the version check above.
        SharedpreferencesUtil.putValue("current_version", saleBean.version);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // Any close that did not come from a purchase button reports clickNone to the caller; the
        // purchase buttons set payClick before dismissing, so they never trigger it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!payClick) {
                    clickLitener.clickNone();
                }
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_sale_dialog, null);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 90% of the screen width, for example 972 px on a 1080 px screen, and
        // centred.
        params.width = (int) (DisplayUtil.getScreenWidth(getApplicationContext()) * 0.9);
        params.gravity = Gravity.CENTER;
        window.setContentView(contentView, params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //取消按钮
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.content)).setText(saleBean.slogan);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(saleBean.title);
        ImageView crossIcon = contentView.findViewById(R.id.img_head);
        Glide.with(this).load(saleBean.iconUrl).placeholder(R.mipmap.ic_sale_hat).into(crossIcon);
        // The price labels are filled from the cached "...2" preference strings inside a try, so a
        // failed lookup only logs and leaves the dialog usable.
        try {
            TextView price_life = (TextView) contentView.findViewById(R.id.price_life);
            price_life.setText(SharedpreferencesUtil.getString("price_life2", ""));
            TextView price_month = (TextView) contentView.findViewById(R.id.price_month);
            price_month.setText(SharedpreferencesUtil.getString("price_month2", ""));
            TextView price_year = (TextView) contentView.findViewById(R.id.price_year);
            price_year.setText(SharedpreferencesUtil.getString("price_year2", "") + getString(R.string.yearly));
            TextView price_month_avr = (TextView) contentView.findViewById(R.id.price_year_avr);
            price_month_avr.setText(SharedpreferencesUtil.getString("price_month_average2", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentView.findViewById(R.id.image_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick = true;
                // The purchase looks up the discounted product in PayUtil's price map by product
                // id; the activity is passed through a WeakReference.
                PayUtil.getInstance().purchase(new WeakReference(MainActivity.this), PayUtil.getInstance().priceHashMap.get("com.quatetix.galleryvault.lockphoto.hidevide.monthly.discount"));
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.image_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick = true;
                PayUtil.getInstance().purchase(new WeakReference(MainActivity.this), PayUtil.getInstance().priceHashMap.get("com.quatetix.galleryvault.lockphoto.hidevide.yearly.discount"));
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.image_life).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick = true;
                PayUtil.getInstance().purchase(new WeakReference(MainActivity.this), PayUtil.getInstance().priceHashMap.get("com.quatetix.galleryvault.lockphoto.hidevideo.lifetime.discount"));
                dialog.dismiss();
            }
        });
        // Marks this sale as shown only after the dialog has been fully built and displayed.
        SharedpreferencesUtil.putValue(saleBean.startTime.toString(), true);
        return true;
    }

    /**
     * Shared between the sale dialog's purchase buttons and its dismiss listener; it is reset each
     * time a sale dialog is built.
     */
    boolean payClick;

    /**
     * Callback for showSaleDialog, notified when the sale dialog closes without a purchase choice.
     */
    public interface ClickLitener {
        public void clickNone();
    }

    /**
     * For paid users, empties the drawer's cross-promotion container. It is also called after a
     * successful redemption code.
     */
    private void checkoutPayStatus() {
        if (StatusTag.getProState(this)) {
            if (sideCrossContainer != null) {
                sideCrossContainer.removeAllViews();
            }
        }
    }

    /**
     * Chooses the drawer's version label. If soft_version is 2 or the user is VIP, it shows the
     * pro title. A soft_version of 1 shows the trial label, and anything else shows the low label.
     * For example, soft_version 0 with no VIP gives user_version_low.
     */
    private void resetAdsMode() {
        if (user_version == null)
            return;
        boolean isPay = OKDownloadUtils.getInstance().isVip();
        int soft_version = OKDownloadUtils.getInstance().soft_version;
        int tag;
        if (soft_version == 2 || isPay) {
            tag = R.string.titlePro;
        } else if (soft_version == 1) {
            tag = R.string.try_vip_vesion;
        } else {
            tag = R.string.user_version_low;
        }
        user_version_tag.setText(tag);
    }

    /**
     * Builds the side drawer from layout_side, binds its badge and account views, and adds it to
     * the NavigationView. resetAdsMode, showTags and updateAccount depend on views bound here.
     */
    private void initDrawerLayout() {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.empty, R.string.empty);
        drawerLayout.setDrawerListener(drawerToggle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_side, null);
        photoTag = (ImageView) contentView.findViewById(R.id.photoTag);
        pin_Tag = (ImageView) contentView.findViewById(R.id.pin_Tag);
        setting_Tag = (ImageView) contentView.findViewById(R.id.setting_Tag);
        flash_tag = (ImageView) contentView.findViewById(R.id.flash_tag);
        face_deown_tag = (ImageView) contentView.findViewById(R.id.face_down_Tag);
        face_icon_Tag = (ImageView) contentView.findViewById(R.id.face_icon_Tag);
        vip_log = (ImageView) contentView.findViewById(R.id.vip_log);
        fingerprint_tag = (ImageView) contentView.findViewById(R.id.fingerprint_tag);
        isBetweenSale = shouldShowSale();
        user_lay = (FrameLayout) contentView.findViewById(R.id.user_lay);
        user_icon = (ImageView) contentView.findViewById(R.id.user_Icon);
        user_checked = (ImageView) contentView.findViewById(R.id.checked_no);
        user_email = (TextView) contentView.findViewById(R.id.user_email);
        user_name = (TextView) contentView.findViewById(R.id.user_name);
        user_version = (TextView) contentView.findViewById(R.id.user_version);
        user_version_tag = (TextView) contentView.findViewById(R.id.user_version_tag);
        user_version_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUtil.showPayActivity(MainActivity.this, 0, false);
            }
        });
        // The Roboto font is loaded from assets on each call; only the avatar initials use it.
        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        user_name.setTypeface(myFont);

        user_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmail();
            }
        });
        /**
         * 侧边栏布局
         */
        navigationViewContainer.addView(contentView);
        // The cross-promotion container is looked up after the drawer content has been added;
        // checkoutPayStatus and updateFragmentState clear it for paid users.
        sideCrossContainer = (LinearLayout) contentView.findViewById(R.id.crossContainer);
    }

    /**
     * Capitalises only an ASCII lowercase first character by subtracting 32. For example, "jo"
     * becomes "Jo". Other first characters are left unchanged.
     */
    public String upperCase(String str) {
        char[] ch = str.toCharArray();
        if (ch[0] >= 'a' && ch[0] <= 'z') {
            ch[0] = (char) (ch[0] - 32);
        }
        return new String(ch);
    }

    /**
     * Fills the drawer account block from stored preferences. The name line prefers
     * email_checked_name and falls back to the email address.
     */
    private void updateAccount() {

        if (SharedpreferencesUtil.getString("email_checked_name", "").length() == 0) {
            user_email.setText(SharedpreferencesUtil.getString("emai_address", ""));
        } else {
            user_email.setText(SharedpreferencesUtil.getString("email_checked_name", ""));
        }
        if (SharedpreferencesUtil.getString("emai_address", "").length() == 0) {
            user_icon.setImageResource(R.mipmap.user_icon);
            user_name.setText("");
        } else {
            // Initials are the first two characters of the email, replaced by the first two of
            // email_checked_name when one is stored; shorter names are used whole.
            String strs = SharedpreferencesUtil.getString("emai_address", "").substring(0, 2);
            if (SharedpreferencesUtil.getString("email_checked_name", "").length() > 0) {
                strs = SharedpreferencesUtil.getString("email_checked_name", "");
                if (strs.length() > 2) {
                    strs = strs.substring(0, 2);
                }
            }
            user_name.setText(upperCase(strs));
            String net = SharedpreferencesUtil.getString("login_photo", "");
            // A stored login photo URL is loaded as a circular image, and the initials are cleared
            // so they do not overlap it.
            if (net.length() > 0) {
                Glide.with(App.getInstance()).load(net).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.user_icon).into(user_icon);
                user_name.setText("");
            } else {
                // Math.random()*3 lies in [0,3), so the cast gives 0, 1 or 2 and a default avatar
                // is picked at random on each refresh.
                double random = Math.random() * 3;
                int iconIndex = (int) random;
                if (iconIndex == 0) {
                    user_icon.setImageResource(R.drawable.user_icon1);
                } else if (iconIndex == 1) {
                    user_icon.setImageResource(R.drawable.user_icon2);
                } else if (iconIndex == 2) {
                    user_icon.setImageResource(R.drawable.user_icon3);
                } else {
                    user_icon.setImageResource(R.drawable.user_icon3);
                }
            }
        }
        // The "not verified" marker stays visible until email_checked is true.
        boolean isChecked = SharedpreferencesUtil.getBoolean("email_checked", false);
        if (!isChecked) {
            user_checked.setVisibility(View.VISIBLE);
        } else {
            user_checked.setVisibility(View.GONE);
        }
    }

    /**
     * With a stored email, opens the verification screen. Without one, opens email setup for
     * request code 888, and onActivityResult then reloads the account block.
     */
    private void showEmail() {
        String path = SharedpreferencesUtil.getString("emai_address", "");
        if (path.length() > 0) {
            Intent intent = new Intent(this, EmailCheckActivity.class);
            intent.putExtra("emai_address", path);
            intent.putExtra("main_set", true);
            this.startActivity(intent);
        } else {
            Intent intent = new Intent(this, EmailSettingActivity.class);
            intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
            intent.putExtra("password_finish", false);
            intent.putExtra("SIDEBAR", true);
            intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
            startActivityForResult(intent, 888);
        }
    }

    public void onYun(View view) {
        Intent intent = new Intent(this, CloudActivity.class);
        startActivity(intent);
    }


    /**
     * An empty code is rejected before reaching RedemptionUtil. On success, checkoutPayStatus runs
     * to drop paid-only clutter; any failure shows the same error toast.
     */
    public void onExchange(View view) {
        RedemptionDialog redemptionDialog = new RedemptionDialog(this, new RedemptionDialog.onRedemptionListener() {
            @Override
            public void onExchange(String code) {
                if (TextUtils.isEmpty(code)) {
                    makeToast(getString(R.string.errorRedemptionCode));
                    return;
                }
                if (RedemptionUtil.redemption(MainActivity.this, code)) {
                    //兑换成功
                    checkoutPayStatus();
                } else {
                    //兑换失败
                    makeToast(getString(R.string.errorRedemptionCode));
                }
            }
        });
        redemptionDialog.show();
        // The dialog's content is set after show(), in the same order used for the other custom
        // dialogs here.
        redemptionDialog.setContentView(R.layout.layout_redemption_dialog);
    }

    public void onPlayLayer(View view) {
        TrackUtil.track("go_premium");
        ConfigUtil.showPayActivity(this, 0, false);
    }

    public void onTransfer(View view) {
        Intent intent = new Intent(this, HttpServerActivity.class);
        startActivity(intent);
    }

    public void onInvaders(View view) {
        Intent intent = new Intent(this, InvaderActivity.class);
        startActivity(intent);
    }

    /**
     * Clearing face_down_Tag, and the similar flags in onPin, onFackIcon and onFlash, marks that
     * feature as visited. onResume hides the drawer-button badge only after all of them are
     * cleared and the email is verified.
     */
    public void onFaceDown(View view) {
        SharedpreferencesUtil.putValue("face_down_Tag", false);
        Intent intent = new Intent(this, FaceDownActivity.class);
        startActivity(intent);
    }

    public void onSimpler(View view) {
        Intent intent = new Intent(this, SimilarActivity.class);
        startActivity(intent);
    }

    public void onPin(View view) {
        SharedpreferencesUtil.putValue("face_pin_Tag", false);
        Intent intent = new Intent(this, PinActivity.class);


        startActivity(intent);
    }

    public void onSetting1(View view) {
        TrackUtil.track("go_settings");
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    public void onSetting(View view) {
        TrackUtil.track("go_advanced_feature");
        Intent intent = new Intent(MainActivity.this, FunctionActivity.class);
        startActivity(intent);
    }

    public void onFackIcon(View view) {
        SharedpreferencesUtil.putValue("face_icon_Tag", false);
        Intent intent = new Intent(this, FakeComponentActivity.class);
        startActivity(intent);
    }

    public void onPraise(View view) {
        TrackUtil.track("go_rating");
        showPraiseDialog(true);
    }


    /**
     * Passes frame=1 to the blur screen and clears its "new" flag, which showTags reads on the
     * next onStart.
     */
    public void onFlash(View view) {
        TrackUtil.track("burn_after_reading");
        SharedpreferencesUtil.putValue("flash_show_Tag", false);
        Intent intent = new Intent(this, GaussianActivity.class);
        intent.putExtra("frame", 1);
        startActivity(intent);
    }


    /**
     * Runs each time the screen becomes visible, refreshing badges, paid state, folders, the
     * account block and the cloud icon. It then starts dateOnLoad on a new thread and tries the
     * deferred dialogs once the guide is done.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showTags();
        onVipNetContent();
        if (mVaultFragment != null) {
            // After items were restored from the recycle bin, folders are re-queried synchronously
            // on the main thread before being pushed to the fragment. The flag is reset, so this
            // happens once per restore.
            if (DataHolder.getInstance().isRecoverAshBin()) {
                DataHolder.getInstance().setRecoverAshBin(false);
                keys = DaoManager.getInstance().queryAllFolder(0);
            }

            mVaultFragment.updateData(keys);
        }
        updateAccount();
        resetAdsMode();
        changeYunLog();
        OKDownloadUtils.getInstance().getUserContent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                dateOnLoad();
            }
        }).start();
        boolean isGive = SharedpreferencesUtil.getBoolean("guide_show", false);
        if (isGive) {
            nextDialog();
            showDiscountDialog();
        }
        // The banner is requested on every onStart; onVipNetContent removes it again for paid
        // users.
        loadBanner(null);
    }

    /**
     * Consumes the one-shot alert-photo flag and recomputes the "new" badges from stored flags,
     * then collapses the floating panel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StatusTag.IS_HAVE_ALERT_PHOTO) {
            StatusTag.IS_HAVE_ALERT_PHOTO = false;
            showResult();
        }
        boolean show_face_down = SharedpreferencesUtil.getBoolean("face_down_Tag", true);
        boolean show_face_icon = SharedpreferencesUtil.getBoolean("face_icon_Tag", true);
        boolean show_pin = SharedpreferencesUtil.getBoolean("face_pin_Tag", true);
        boolean email_tag = SharedpreferencesUtil.getBoolean("email_checked", false);
        boolean show_flash_tag = SharedpreferencesUtil.getBoolean("flash_show_Tag", true);

        // A freshly taken photo forces both badges visible; otherwise the photo badge is hidden
        // and the drawer-button badge depends on the feature flags.
        if (StatusTag.IS_HAVE_TOOK_PHOTO) {
            if (pictureTag != null) {
                pictureTag.setVisibility(View.VISIBLE);
            }
            if (photoTag != null) {
                photoTag.setVisibility(View.VISIBLE);
            }
        } else {
            if (pictureTag != null) {
                // The drawer-button badge is hidden only when every feature flag is cleared and
                // the email is verified; any single remaining item keeps it visible.
                if (!show_face_down && !show_face_icon && !show_pin && email_tag && !show_flash_tag) {
                    pictureTag.setVisibility(View.GONE);
                } else {
                    pictureTag.setVisibility(View.VISIBLE);
                }
            }
            if (photoTag != null) {
                photoTag.setVisibility(View.GONE);
            }
        }

        // Exceptions from collapsing the floating panel are only logged, so onResume always
        // completes.
        try {
            if (operateView != null)
                operateView.cancelOperateView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so worker
     * threads post folder results here to touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent by getVaultData after folders load. It clears the loading flag, stops the
            // loading animation, hides the overlay, pushes keys to the fragment and refreshes the
            // recycle badge.
            if (msg.what == 1000) {
                isDataThreadRunning = false;
                if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }

                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }

                if (mVaultFragment != null) {
                    mVaultFragment.updateData(keys);
                }

                initRecycle();
            } else if (msg.what == 1001) {
                isDataThreadRunning = false;
                if (mVaultFragment != null) {
                    mVaultFragment.updateData(keys);
                }
            }
        }
    };

    /**
     * Makes getVaultData skip a new load while one is running. The worker sets it, and the handler
     * clears it on message 1000 or 1001.
     */
    private boolean isDataThreadRunning = false;

    /**
     * Refreshes the cloud icon. Upload callbacks post it with a 200 ms delay, and onDestroy
     * removes it before nulling the field.
     */
    private Runnable upStateRun = new Runnable() {
        @Override
        public void run() {
            changeYunLog();
        }
    };

    /**
     * The runnable initState posts to load folders; onDestroy removes it from mHandler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initVaultFolder();
        }
    };

    /**
     * Caches the current folder list under "keys" in ACache, unregisters all observers, cancels
     * pending runnables and animations, and closes the discount dialog before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (keys != null) {
            ACache aCache = ACache.get(this);
            aCache.put("keys", keys);
        }

        QuantityObserver.getInstance().removeObserver(this);
        PaymentNotify.getInstance().removeObserver(MainActivity.this);
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        // Removing the pending folder load keeps it from running against a destroyed activity.
        mHandler.removeCallbacks(runnable);
        DownloadNotify.getInstance().unregisterUp(this);
        DownloadNotify.getInstance().unregisterStates(this);
        // The callback is removed from the shared main handler before the field is nulled, because
        // a later removeCallbacks(null) would not match it.
        MainHandler.getInstance().removeCallbacks(upStateRun);
        if (upStateRun != null) {
            upStateRun = null;
        }
        if (lottie_yun != null) {
            lottie_yun.cancelAnimation();
            lottie_yun.clearAnimation();
            lottie_yun = null;
        }
        if (lottie_yun_down != null) {
            lottie_yun_down.cancelAnimation();
            lottie_yun_down.clearAnimation();
            lottie_yun_down = null;
        }

        if (discountDialog != null) {
            discountDialog.dismiss();
            discountDialog = null;
        }
        // If the guide was ever shown, it counts as seen even when the activity is destroyed while
        // the dialog is still open.
        if (isShowGuide) {
            SharedpreferencesUtil.putValue("guide_show", true);
        }
        super.onDestroy();
    }

    private void showResult() {
    }

    /**
     * Progress dialog for file recovery; it is created in recoveryRes and dismissed when the last
     * file is reported.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Shows a progress dialog sized to the file count and runs Crypto.recovery from a runnable
     * posted to mHandler, so it starts after the dialog is on screen. Folders reload when recovery
     * completes, and the caller's runnable runs after the completion toast is dismissed.
     */
    private void recoveryRes(final ArrayList<String> lostResList, Runnable runnable) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.progress_dialog);
        mProgressDialog.setMaxProgress(lostResList.size());
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressText("0/" + lostResList.size());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Crypto.recovery(getApplicationContext(), lostResList, new Crypto.OnResRecoveryListener() {
                    @Override
                    public void onRecovery(int current) {
                        // current is treated as a zero-based index. With 3 files, reports 0 and 1
                        // show "1/3" and "2/3", and report 2 makes the progress 3, which reaches
                        // the size and finishes.
                        currentProgress = current + 1;
                        if (mProgressDialog != null) {
                            if (currentProgress >= lostResList.size()) {
                                mProgressDialog.dismiss();
                                getVaultData();
                                ToastDialog.showDialog(MainActivity.this, null, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (runnable != null) {
                                            runnable.run();
                                        }
                                    }
                                });
                            } else {
                                mProgressDialog.setProgress(currentProgress);
                                mProgressDialog.setProgressText(currentProgress + "/" + lostResList.size());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Folder list shared by the background loader, which replaces it whole, album creation, which
     * appends, the observers and the fragment. onDestroy caches it.
     */
    private ArrayList<Folder> keys = new ArrayList<>();

    /**
     * Binds the main layout, wires the cloud, drawer and recycle buttons, starts the looping
     * animations, and adds the floating panel. It also creates the discount dialog and registers
     * the purchase callback.
     */
    @Override
    protected void initViews() {
        bannerLayout = (LinearLayout) find(R.id.banerLayout);
        textTitleVault = (TextView) find(R.id.textTitleVault);
        tabLayout = (TabLayout) find(R.id.tablayout);
        viewPager = (ViewPager) find(R.id.viewPager);
        pictureTag = (ImageView) find(R.id.PictureTag);
        drawerLayout = (DrawerLayout) find(R.id.drawerLayout);
        navigationViewContainer = (NavigationView) find(R.id.navigationViewContainer);
        sideIcon = (ImageView) find(R.id.mSideIcon);
        floatBtnContainer = (FrameLayout) find(R.id.floatBtnContainer);
        tv_number = (TextView) find(R.id.tv_number);
        img_recycle = (FrameLayout) find(R.id.img_recy);
        yun_logo = (ImageView) find(R.id.yun_logo);
        find(R.id.yun_logo_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(MainActivity.this, CloudActivity.class);
                startActivity(intent1);
            }
        });
        sideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        layoutLoading = (RelativeLayout) find(R.id.layoutLoading);
        lottieAnimationView = (LottieAnimationView) find(R.id.lottieLoading);
        // All three Lottie animations start looping at once. The loading one stops on message
        // 1000, and the two cloud ones are only shown or hidden by changeYunLog.
        lottieAnimationView.loop(true);
        lottieAnimationView.setImageAssetsFolder("images/loading");
        lottieAnimationView.setAnimation("loading.json");
        lottieAnimationView.playAnimation();

        lottie_yun = (LottieAnimationView) find(R.id.lottie_yun);
        lottie_yun.loop(true);
        lottie_yun.setImageAssetsFolder("images/loading");
        lottie_yun.setAnimation("yun_upload.json");
        lottie_yun.playAnimation();

        lottie_yun_down = (LottieAnimationView) find(R.id.lottie_yun_down);
        lottie_yun_down.loop(true);
        lottie_yun_down.setImageAssetsFolder("images/loading");
        lottie_yun_down.setAnimation("yun_download.json");
        lottie_yun_down.playAnimation();

        // The floating panel is inflated from layout and reports its button taps back to this
        // activity through the OperateView callbacks implemented below.
        operateView = (OperateView) LayoutInflater.from(this).inflate(R.layout.layout_operate, null);
        operateView.setIsShouldShowAddAlbum(true);
        operateView.setOnButtonClickEventListener(this);//关联事件回调监听
        //专属浮动按钮容器（初始化）
        floatBtnContainer.addView(operateView);
        img_recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("go_recycle");
                startActivity(new Intent(v.getContext(), AshbinActivity.class));
            }
        });

        discountDialog = new DiscountDialog(this, this);

        // A purchase may complete off the UI thread, so the success handling is moved onto it
        // before views and dialogs are touched.
        PayUtil.getInstance().setPayCallback(new PayUtil.PayListener() {
            @Override
            public void paySuccess(int bill) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Maps the bill code to the VIP level shown in the success dialog: 888
                        // gives 3, 1234 gives 1, and anything else gives 2.
                        int vip_type = 2;
                        if (bill == 888)
                            vip_type = 3;
                        if (bill == 1234)
                            vip_type = 1;
                        onVipNetContent();


                        if (discountDialog != null)
                            discountDialog.dismiss();
                        // If the success dialog cannot be shown, the exception is swallowed; the
                        // paid state has already been applied by onVipNetContent above.
                        try {
                            Dialog dialog = new VipSuccessDialog(MainActivity.this, vip_type);
                            dialog.show();
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void payFailed() {

            }
        });
    }

    /**
     * Created once in initViews with this activity passed twice. It is shown by
     * showDiscountDialog, closed on purchase success, and drives the login flow handled in
     * onActivityResult.
     */
    private DiscountDialog discountDialog;

    /**
     * Shows the discount dialog at most once per showedNextDialog cycle, and only when TrackUtil
     * allows it. It is skipped for bill 888, old cloud payers and VIPs. Showing it records the
     * time and tracks either the default or the variant event, based on the A/B config value.
     */
    private void showDiscountDialog() {
        if (TrackUtil.discountShow() && !MainActivity.this.showedNextDialog) {
            if (SharedpreferencesUtil.getInt("pay_bill", 0) != 888 && !PayUtil.getInstance().IsOldYunPay && !OKDownloadUtils.getInstance().isVip()) {
                if (discountDialog != null) {
                    discountDialog.show();
                    MainActivity.this.showedNextDialog = true;
                    DataHolder.setIsShowDiscount(true);
                    SharedpreferencesUtil.putValue(TrackUtil.Discount_Calendar, System.currentTimeMillis());
                    if (SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ABTEST, 0) == 0) {
                        TrackUtil.track("default_buy_tip_show");
                    } else {
                        TrackUtil.track("variant_buy_tip_show");
                    }
                }
            }
        }
    }

    /**
     * Last cloud-icon state applied; -1 makes the first changeYunLog call always update the views.
     */
    private int tag = -1;

    /**
     * Picks a cloud state: 0 when not logged in, 1 when sync is needed, 2 when sync is finished, 3
     * when uploading and 4 when downloading. With auto sync running and space available, uploading
     * gives 3 and otherwise 4. Running without space gives 4 if downloads are pending, else 1.
     * Auto sync that is not running gives 2 when nothing is left to upload, else 1.
     */
    private void changeYunLog() {
        int tag_now = 0;
        boolean isLogin = SharedpreferencesUtil.getBoolean("email_checked", false);
        if (isLogin) {
            boolean autoYun = SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO, false);
            if (autoYun) {
                boolean runningYun = OKDownloadUtils.getInstance().isYunRunning();
                if (runningYun) {
                    boolean isHaveSize = OKDownloadUtils.getInstance().isHaveSize();
                    if (isHaveSize) {
                        boolean isUpLoad = OKDownloadUtils.getInstance().isUpLoading();
                        if (isUpLoad) {
                            tag_now = 3;
                        } else {
                            tag_now = 4;
                        }
                    } else {
                        int downloadTask = DaoManager.getInstance().DownLoadingCloud();
                        if (downloadTask > 0) {
                            tag_now = 4;
                        } else {
                            tag_now = 1;
                        }
                    }
                } else {
                    int size = DaoManager.getInstance().noUpLoad();
                    if (size <= 0) {
                        tag_now = 2;
                    } else {
                        tag_now = 1;
                    }
                }
            } else {
                // Without auto sync, the state starts at 0, becomes 1 when no space is reported,
                // and is overridden to 4 whenever a cloud download is pending.
                boolean noSize = OKDownloadUtils.getInstance().isHaveSize();
                if (!noSize) {
                    tag_now = 1;
                }
                int downloadTask = DaoManager.getInstance().DownLoadingCloud();
                if (downloadTask > 0) {
                    tag_now = 4;
                }
            }
        }
        // Returning when the state is unchanged avoids reapplying the same images and visibility
        // on every notification.
        if (tag == tag_now)
            return;
        tag = tag_now;
        switch (tag_now) {
            case 0:
                yun_logo.setImageResource(R.mipmap.yun_close);
                lottie_yun.setVisibility(View.GONE);
                lottie_yun_down.setVisibility(View.GONE);
                break;
            case 1:
                yun_logo.setImageResource(R.mipmap.yun_need);
                lottie_yun_down.setVisibility(View.GONE);
                lottie_yun.setVisibility(View.GONE);
                break;
            case 2:
                yun_logo.setImageResource(R.mipmap.yun_finish);
                lottie_yun.setVisibility(View.GONE);
                lottie_yun_down.setVisibility(View.GONE);
                break;
            // States 3 and 4 only switch the upload or download animation and keep whatever icon
            // image was set last.
            case 3:
                lottie_yun_down.setVisibility(View.GONE);
                lottie_yun.setVisibility(View.VISIBLE);
                break;
            case 4:
                lottie_yun_down.setVisibility(View.VISIBLE);
                lottie_yun.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the fragment instances only if they are attached, so initViewPager can reuse them
     * instead of creating duplicates that the pager would ignore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (homeFragment != null && homeFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, HOME_FRAGMENT_KEY, homeFragment);
        }
        if(mVaultFragment!=null && mVaultFragment.isAdded()){
            getSupportFragmentManager().putFragment(outState, Vault_FRAGMENT_KEY, mVaultFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores or creates the two fragments, wires tab-switch behaviour, and installs a two-page
     * adapter. Page 0 is the vault and page 1 is the browser.
     */
    private void initViewPager(Bundle savedState) {
        // getFragment can yield null after restore; the adapter's getItem then creates a new
        // fragment on demand.
        if (savedState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedState,
                    HOME_FRAGMENT_KEY);
            mVaultFragment = (VaultFragment)getSupportFragmentManager().getFragment(savedState,Vault_FRAGMENT_KEY);
        }else {
            mVaultFragment = new VaultFragment();
            homeFragment = new HomeFragment();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The vault tab restores its toolbar items and recycle badge. If the fragment lost
                // its data, keys is pushed back to it when non-empty.
                if (i == 0) {
                    TrackUtil.track("switch_album_tab");
                    textTitleVault.setText(R.string.titleVault);
                    RecyclerDbHelper.getInstance(getApplicationContext()).getRecyclerImageList();
                    initRecycle();
                    img_recycle.setVisibility(View.VISIBLE);
                    find(R.id.left_margin).setVisibility(View.VISIBLE);
                    if (find(R.id.yun_logo_lay) != null) {
                        find(R.id.yun_logo_lay).setVisibility(View.VISIBLE);
                    }
                    if (operateView != null) {
                        operateView.setVisibility(View.VISIBLE);
                    }

                    if (mVaultFragment.getList() == null || mVaultFragment.getList().size() == 0) {
                        if (keys.size() > 0) {
                            mVaultFragment.updateData(keys);
                        }
                    }
                } else {
                    TrackUtil.track("switch_browser_tab");
                    textTitleVault.setText(R.string.titleBrowser);
                    tv_number.setVisibility(View.GONE);
                    img_recycle.setVisibility(View.GONE);
                    if (find(R.id.yun_logo_lay) != null) {
                        find(R.id.yun_logo_lay).setVisibility(View.INVISIBLE);
                    }

                    find(R.id.left_margin).setVisibility(View.GONE);

                    if (operateView != null) {
                        operateView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // FragmentPagerAdapter calls getItem only when a page has no existing fragment, so the
        // lazy creation here covers a missing restore.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @NonNull
            @Override
            public Fragment getItem(int i) {
                if (i == 0) {
                    if (mVaultFragment == null) {
                        mVaultFragment = new VaultFragment();
                    }
                    return mVaultFragment;
                }
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                return homeFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // setupWithViewPager creates the tabs from the adapter, so the icons can only be set
        // afterwards; both tabs exist because getCount returns 2.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.source_tab_one));
        tabLayout.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.source_tab_two));
    }

    /**
     * With no SD path, it only shows a toast; otherwise it creates the .safeBox folder when
     * missing and starts the folder load. Errors are logged and not rethrown.
     */
    private void initVaultFolder() {
        try {
            String sdPath = Util.getSDCardPath();
            if (TextUtils.isEmpty(sdPath)) {
                makeToast(getString(R.string.noSDCard));
                return;
            }
            String path = sdPath + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            getVaultData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads folders of type 0 on a new thread and reports back through message 1000; a call made
     * while a load is running returns without starting another.
     */
    private void getVaultData() {
        if (isDataThreadRunning) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                isDataThreadRunning = true;
                keys = DaoManager.getInstance().queryAllFolder(0);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1000);
                }
            }
        }).start();
    }

    /**
     * Finds the folder by exact name and asks the fragment to refresh only that item, on the UI
     * thread. An empty name, or a name that is not in keys, does nothing.
     */
    @Override
    public void onGalleryChange(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        int found = -1;
        for (int i = 0; i < keys.size(); i++) {
            // The loop does not stop at the first hit, so with duplicate names the last matching
            // index is used.
            if (keys.get(i).getName().equals(folder)) found = i;
        }
        if (found >= 0) {
            final int index = found;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVaultFragment != null && index >= 0) {
                        mVaultFragment.updateSpecifyItem(index);
                    }
                }
            });
        }
    }

    @Override
    public void onTakeNewPhoto() {
        TrackUtil.track("open_album");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("key", "main");
        startActivity(intent);
    }


    /**
     * Refreshes the recycle badge, then refreshes a single fragment item only when indexOf reports
     * a position of 0 or more.
     */
    @Override
    public void onRecycleBinChange() {
        initRecycle();
        if (mVaultFragment != null) {
            int index = keys.indexOf("recycleBin");
            if (index <= -1) {
                return;
            }
            mVaultFragment.updateSpecifyItem(index);
        }
    }

    /**
     * A data change may be reported off the UI thread, so the coalesced folder reload is started
     * from the UI thread.
     */
    @Override
    public void onDataChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initState();
            }
        });
    }

    /**
     * State 0 restarts downloads and refreshes the cloud icon; state 1 reloads folders on the UI
     * thread; other values are ignored.
     */
    @Override
    public void onYunUpData(int state) {
        if (state == 0) {
            Log.e("folder", "onYunUpData-0");
            OKDownloadUtils.getInstance().downloadStart();
            changeYunLog();
        } else if (state == 1) {
            Log.e("folder", "onYunUpData-1");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initState();
                }
            });
        }
    }

    @Override
    public void onCloudDataLoad() {

    }

    private void updateFragmentState() {
        if (sideCrossContainer != null) {
            sideCrossContainer.removeAllViews();
        }
    }

    /**
     * Payment notifications clear the drawer's cross-promotion container on the UI thread; the
     * code is not inspected.
     */
    @Override
    public void onPayment(int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFragmentState();
            }
        });
    }

    @Override
    public void onPayFail() {

    }

    /**
     * Asks for an album name. Empty names are ignored and names already in the database are
     * rejected with a toast. Otherwise a new folder is stored and appended to keys.
     */
    @Override
    public void onAddAlbum() {
        TrackUtil.track("unfold_new_album");
        Dialog dialog = new CreateAlbumDialog(this, new CreateAlbumDialog.OnCreateAlbumCallBack() {
            @Override
            public void onCreateAlbum(String folder) {
                if (TextUtils.isEmpty(folder)) {
                    return;
                }
                if (keys == null) {
                    keys = new ArrayList<>();
                }
                if (DaoManager.getInstance().queryFolderWithName(folder) != null) {
                    makeToast(getString(R.string.alumExist));
                    return;
                }
                // The third Folder value is keys.size()-1 with a floor of 0. For example, 4
                // existing folders give 3 and an empty list gives 0.
                int maxSize = keys.size() - 1;
                if (maxSize < 0) {
                    maxSize = 0;
                }
                Folder f = new Folder(Folder.createId(), folder, maxSize, 0, 0, "", "");
                // keys and the fragment change only when the database insert reports success.
                if (DaoManager.getInstance().insertFolder(f)) {
                    TrackUtil.track("new_album");
                    keys.add(f);
                    if (mVaultFragment != null) {
                        mVaultFragment.updateData(keys);
                    }
                }
            }
        });
        dialog.setContentView(R.layout.layout_create_album);
        dialog.show();
    }

    /**
     * Opens the media picker with request code 1111; a 1200 result later may trigger the import
     * interstitial in onActivityResult.
     */
    @Override
    public void onAddSystemPicture() {
        TrackUtil.track("unfold_import_photo");
        Intent intent = new Intent(this, MediaListActivity.class);
        intent.putExtra("key", "main");
        startActivityForResult(intent, 1111);
    }

    /**
     * Every touch first goes to the browser fragment's hideInput, and then the normal dispatch
     * runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (homeFragment != null) {
            homeFragment.hideInput(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Code 888 reloads the account block, 1111 with 1200 may show the import interstitial, 99 or
     * 2222 may show the return interstitial, and Google sign-in results finish the discount
     * dialog's login. Any other request closes that dialog's login prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 重新加载邮箱账号信息
         */
        if (requestCode == 888) {
            updateAccount();
        }
        /**
         * 用户不是专业版才显示
         */
        if (requestCode == 1111 && resultCode == 1200) {
            // The import interstitial requires shouldShowAd(), a gap from AdConfig, no paid tier
            // and an already loaded ad; a missing ad is skipped silently.
            if (shouldShowAd() && AdConfig.adGapGreaterThan30() && !StatusTag.getProState(this)) {
                if (com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest.mInterstitialAdImport != null) {
                    com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest.mInterstitialAdImport.show(this);
                    App.getInstance().isSaveFullAds();
                    TrackUtil.track("ads_ins_photo_import_show");
                }
            }
        }
        // && binds tighter than ||, so request 99 matches with any result code while 2222 matches
        // only with result 666.
        if (requestCode == 99 || requestCode == 2222 && resultCode == 666) {
            /**
             * 回到首页展示插屏广告
             */
            if (!StatusTag.getProState(this)) {
                TrackUtil.track("inter_return_home_show_func");
                if (com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest.mInterstitialAdBack != null) {
                    com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest.mInterstitialAdBack.show(this);
                    App.getInstance().isSaveFullAds();
                    if (requestCode == 99) {
                        TrackUtil.track("ads_ins_album_set_show");
                    } else {
                        TrackUtil.track("ads_ins_home_show");
                    }
                } else {
                    // When no ad is ready, the failure is tracked separately for an ad still
                    // loading and for no ad at all.
                    if (!com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest.AdBackLoading) {
                        TrackUtil.track("ads_ins_return_home_show_fail_null");
                    } else {
                        TrackUtil.track("ads_ins_return_home_show_fail_loading");
                    }
                }
            }
        }
        // The sign-in result is processed only while the discount dialog exists. A Google sign-in
        // with an email then needs server login before the dialog's payToLogin continues; a
        // sign-in without an email signs straight out.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN && discountDialog != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleLoginUtil.getInstance().handleSignInResult(result, new GoogleLoginUtil.onLoginResultCallBack() {
                @Override
                public void onSuccess(String email, Uri photo_url) {
                    if (email.length() > 0) {
                        NetYunPost.LoginPost(email, new IHttpCallback() {
                            @Override
                            public void onSucceed(String s) {
                                Log.e("Login", "Success");
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (discountDialog != null && discountDialog.loginDialog != null)
                                            discountDialog.loginDialog.dismiss();
                                        makeToast(getString(R.string.loginSuccess));
                                        String old_email = SharedpreferencesUtil.getString("emai_address", "");
                                        // CHANGE_EMAIL always ends false: it is reset when set or
                                        // when an older email exists, and otherwise it was already
                                        // false. CHANGE_CHECK below follows the same pattern.
                                        if (old_email.length() > 1 || SharedpreferencesUtil.getBoolean("CHANGE_EMAIL", false)) {
                                            SharedpreferencesUtil.putValue("CHANGE_EMAIL", false);
                                        }
                                        SharedpreferencesUtil.putValue("login_photo", photo_url == null ? "" : photo_url.toString());
                                        boolean checkpwd = SharedpreferencesUtil.getBoolean("CHANGE_CHECK", false);
                                        if (checkpwd) {
                                            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
                                        }
                                        SharedpreferencesUtil.putValue("Net_work_givingAdvace", true);
                                        discountDialog.payToLogin();
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TrackUtil.track("buy_login_tip_fail");
                                        if (discountDialog != null && discountDialog.loginDialog != null)
                                            discountDialog.loginDialog.dismiss();
                                        // A failed server login clears the stored email only if it
                                        // was never verified, then signs out of Google so the next
                                        // attempt starts fresh.
                                        boolean check = SharedpreferencesUtil.getBoolean("email_checked", false);
                                        if (!check) {
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        }
                                        makeToast(getString(R.string.loginFailed));
                                        GoogleLoginUtil.getInstance().signOut(MainActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        GoogleLoginUtil.getInstance().signOut(MainActivity.this);
                    }
                }

                @Override
                public void onFailed() {
                    if (discountDialog != null && discountDialog.loginDialog != null)
                        discountDialog.loginDialog.dismiss();
                    makeToast(getString(R.string.loginFailed));
                    TrackUtil.track("buy_login_tip_fail");
                    GoogleLoginUtil.getInstance().signOut(MainActivity.this);
                }
            });
        } else {
            // Results unrelated to sign-in, or arriving with no discount dialog, still close its
            // login prompt if one is open.
            if (discountDialog != null && discountDialog.loginDialog != null)
                discountDialog.loginDialog.dismiss();
        }
    }

    /**
     * Shows the recycle-bin count. With no recycleBin folder or no items, the button is dimmed to
     * 0.5, disabled and the count hidden; otherwise it is fully opaque and enabled with the count.
     */
    private void initRecycle() {
        Folder recycle = DaoManager.getInstance().queryFolderWithName("recycleBin");
        if (recycle == null) {
            tv_number.setVisibility(View.INVISIBLE);
            img_recycle.setAlpha(0.5f);
            img_recycle.setEnabled(false);
            return;
        }
        ArrayList<ValutDao> valutList = DaoManager.getInstance().queryDataByFolderID(recycle.getId());
        if (valutList.size() == 0) {
            tv_number.setVisibility(View.INVISIBLE);
            img_recycle.setAlpha(0.5f);
            img_recycle.setEnabled(false);
        } else {
            tv_number.setVisibility(View.VISIBLE);
            img_recycle.setAlpha(1.0f);
            // Counts above 99 show as "99+". For example, 150 items shows "99+" and 42 shows "42".
            if (valutList.size() > 99) {
                tv_number.setText("99+");
            } else {
                tv_number.setText("" + valutList.size());
            }
            img_recycle.setEnabled(true);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * setting_Tag is used without a null check, so the drawer must already be built by
     * initDrawerLayout, which onCreate runs before onStart. The blur badge follows flash_show_Tag,
     * which defaults to true.
     */
    private void showTags() {
        setting_Tag.setVisibility(View.GONE);
        if (flash_tag != null) {
            if (SharedpreferencesUtil.getBoolean("flash_show_Tag", true)) {
                flash_tag.setVisibility(View.VISIBLE);
            } else {
                flash_tag.setVisibility(View.GONE);
            }
        }
    }


}
