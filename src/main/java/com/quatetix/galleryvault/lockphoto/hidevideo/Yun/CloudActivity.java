/*
 * Shows the cloud backup screen: a used/total counter with a progress bar, status banners for no
 * network, no space, downloading, backed up and uploading, and switches for automatic backup and
 * Wi-Fi-only transfer. Switch settings live under SharedpreferencesUtil keys, so onStart re-reads
 * them each time the screen becomes visible and then redraws the panel through changeSide and the
 * banners through changeState. The activity joins all three DownloadNotify listener groups in
 * onCreate and leaves them in onDestroy. While registered, most upload, download and state
 * callbacks re-run changeState or changeSide so the banners follow transfer progress.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.NetUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.CloudMoreDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ExitAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.util.ArrayList;

public class CloudActivity extends BaseActivity implements DownloadNotify.onDownloadNotify, DownloadNotify.onUpLoadNotify, DownloadNotify.onStatesChange {
    private TextView size_text;
    private TextView copy_text;
    private TextView downloading_text;
    private TextView upload_text;
    private FrameLayout yun_no_net;
    private FrameLayout yun_no_size;
    private FrameLayout yun_state_copy;
    private FrameLayout yun_state_uploading;
    private FrameLayout yun_state_downloading;

    private TextView more_click;
    private TextView cloud_btn;

    private LinearLayout size_num_lay;
    private LinearLayout auto_copy_switch_lay;
    private LinearLayout wifi_copy_switch_lay;

    private ImageView wifi_copy_switch;
    private ImageView auto_copy_switch;
    private TextView size_cloud;
    private ProgressBar progress_bar;
    private ImageView side_tag;
    private ImageView vip_img;
    /**
     * Preference keys exposed as public statics; OPEN_AUTO holds the auto-backup switch and
     * ISWIFIDOWN the Wi-Fi-only switch, which every read here defaults to true when it was never
     * stored.
     */
    public static String OPEN_AUTO = "_OPEN_AUTO_";
    public static String ISWIFIDOWN = "_ISWIFIDOWN_";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        initViews();
        DownloadNotify.getInstance().register(this);
        DownloadNotify.getInstance().registerUp(this);
        DownloadNotify.getInstance().registerStates(this);
        TrackUtil.track("open_cloud");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Defaulting to true means a fresh install starts with Wi-Fi-only transfer switched on.
        boolean iswifi = SharedpreferencesUtil.getBoolean(ISWIFIDOWN, true);
        if (iswifi) {
            wifi_copy_switch.setSelected(true);
        } else {
            wifi_copy_switch.setSelected(false);
        }
        // The auto switch shows on only when "email_checked" and OPEN_AUTO are both true; without
        // a verified email it is forced off even if OPEN_AUTO was stored as true.
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            //开启过自动备份
            if (SharedpreferencesUtil.getBoolean(OPEN_AUTO, false)) {
                auto_copy_switch.setSelected(true);
            } else {
                auto_copy_switch.setSelected(false);
            }
        } else {
            auto_copy_switch.setSelected(false);
        }

        changeSide();
        changeState();
        if (OKDownloadUtils.getInstance().isVip()) {
            vip_img.setImageResource(R.mipmap.ic_vip_select);
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }
        OKDownloadUtils.getInstance().getUserContent();
    }

    /**
     * Expands or collapses the quota section from the "_YUN_SIDE_OPEN_" flag, default expanded;
     * side_tag's click handler flips that flag and calls this again, and both state callbacks
     * re-apply it.
     */
    private void changeSide() {
        if (SharedpreferencesUtil.getBoolean("_YUN_SIDE_OPEN_", true)) {
            size_num_lay.setVisibility(View.VISIBLE);
            auto_copy_switch_lay.setVisibility(View.VISIBLE);
            wifi_copy_switch_lay.setVisibility(View.VISIBLE);
            cloud_btn.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.VISIBLE);
            side_tag.setImageResource(R.mipmap.yun_side_up);
        } else {
            size_num_lay.setVisibility(View.GONE);
            auto_copy_switch_lay.setVisibility(View.GONE);
            wifi_copy_switch_lay.setVisibility(View.GONE);
            cloud_btn.setVisibility(View.GONE);
            progress_bar.setVisibility(View.GONE);
            side_tag.setImageResource(R.mipmap.yun_side_down);
        }
    }

    /**
     * Every banner is hidden first and each check below turns on only the ones that apply, so
     * repeated calls never leave a stale banner showing.
     */
    private void changeState() {
        int allSize = OKDownloadUtils.getInstance().getCloudSize();
        int allUp = DaoManager.getInstance().countOfUpCloud();
        size_cloud.setText(String.valueOf(allUp) + "/" + allSize);
        // The float divisor keeps the integer ratio from truncating to zero; e.g. 30 backed up of
        // 120 gives 30 / 120.0 = 0.25, times 100 = 25.
        progress_bar.setProgress((int) ((allUp / (allSize * 1.0f)) * 100f));
        yun_no_net.setVisibility(View.GONE);
        yun_no_size.setVisibility(View.GONE);
        yun_state_uploading.setVisibility(View.GONE);
        yun_state_copy.setVisibility(View.GONE);
        yun_state_downloading.setVisibility(View.GONE);


        // The pending download count decides whether the downloading banner appears at all; zero
        // leaves it hidden.
        int downint = DaoManager.getInstance().DownLoadingCloud();
        if (downint > 0) {
            yun_state_downloading.setVisibility(View.VISIBLE);
            downloading_text.setText(getString(R.string.yun_state_down2, String.valueOf(downint)));
            // Transfer counts as blocked when there is no network, or on a non-Wi-Fi connection
            // while Wi-Fi-only is on.
            if(!NetUtils.isNetworkAvailable(App.getInstance()) || (!NetUtils.isWifi(App.getInstance()) && SharedpreferencesUtil.getBoolean(ISWIFIDOWN,true))){
                yun_no_net.setVisibility(View.VISIBLE);
            }
        }

        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            yun_state_copy.setVisibility(View.VISIBLE);

            int localallUp = DaoManager.getInstance().countOfUpCloud();
            // The backed-up figure is uploads minus pending downloads, floored at zero; e.g. 5
            // uploaded with 8 downloading shows 0 rather than -3.
            copy_text.setText(getString(R.string.yun_state_copy2, String.valueOf((localallUp - downint) < 0 ? 0 : (localallUp - downint))));
        }


        //判断当前是否有size
        if (!OKDownloadUtils.getInstance().isHaveSize()) {
            // With no space left, only the no-space banner is added and the network and uploading
            // checks are skipped; its count is the items still not uploaded.
            int needSizeUpLoad = DaoManager.getInstance().noUpLoad();
            yun_no_size.setVisibility(View.VISIBLE);
            size_text.setText(getString(R.string.yun_state_size2, String.valueOf(needSizeUpLoad)));
        } else {
            if(!NetUtils.isNetworkAvailable(App.getInstance()) || (!NetUtils.isWifi(App.getInstance()) && SharedpreferencesUtil.getBoolean(ISWIFIDOWN,true))){
                yun_no_net.setVisibility(View.VISIBLE);
                yun_state_uploading.setVisibility(View.GONE);
            }
            //判断当前是否有上传
            if (OKDownloadUtils.getInstance().isUpLoading() && yun_no_net.getVisibility() != View.VISIBLE) {
                int needUpLoad = DaoManager.getInstance().noUpLoad();
                upload_text.setText(getString(R.string.yun_state_uploading2, String.valueOf(needUpLoad)));
                yun_state_uploading.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBack(View view) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DownloadNotify is a single shared instance, so without these calls it would keep the
        // finished activity in its lists and keep calling into it.
        DownloadNotify.getInstance().unregister(this);
        DownloadNotify.getInstance().unregisterUp(this);
        DownloadNotify.getInstance().unregisterStates(this);
    }

    @Override
    protected void initViews() {
        // Called from onCreate before the listener registration, so the callbacks always find
        // these fields bound.
        vip_img = (ImageView) find(R.id.vip_img);
        yun_no_net = (FrameLayout) find(R.id.yun_no_net);
        yun_no_size = (FrameLayout) find(R.id.yun_no_size);
        yun_state_copy = (FrameLayout) find(R.id.yun_state_copy);
        yun_state_uploading = (FrameLayout) find(R.id.yun_state_uploading);
        yun_state_downloading = (FrameLayout) find(R.id.yun_state_downloading);
        upload_text = (TextView) find(R.id.upload_text);
        size_text = (TextView) find(R.id.size_text);
        copy_text = (TextView) find(R.id.copy_text);
        downloading_text = (TextView) find(R.id.downloading_text);
        side_tag = (ImageView) find(R.id.side_tag);
        side_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and redraws; the choice persists, so the next visit opens
                // in the same state.
                if (SharedpreferencesUtil.getBoolean("_YUN_SIDE_OPEN_", true)) {
                    SharedpreferencesUtil.putValue("_YUN_SIDE_OPEN_", false);
                } else {
                    SharedpreferencesUtil.putValue("_YUN_SIDE_OPEN_", true);
                }
                changeSide();
            }
        });
        more_click = (TextView) find(R.id.more_click);
        size_num_lay = (LinearLayout) find(R.id.size_num_lay);
        auto_copy_switch_lay = (LinearLayout) find(R.id.auto_copy_switch_lay);
        wifi_copy_switch_lay = (LinearLayout) find(R.id.wifi_copy_switch_lay);
        more_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CloudMoreDialog(CloudActivity.this).show();
            }
        });
        size_cloud = (TextView) find(R.id.size_cloud);
        progress_bar = (ProgressBar) find(R.id.progress_bar);
        cloud_btn = (TextView) find(R.id.cloud_btn);

        cloud_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("cloud_more");
                // Shows the payment screen through ConfigUtil, after tracking the tap.
                ConfigUtil.showPayActivity(CloudActivity.this, 0, false);
            }
        });
        auto_copy_switch = (ImageView) find(R.id.auto_copy_switch);
        wifi_copy_switch = (ImageView) find(R.id.wifi_copy_switch);
        auto_copy_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否绑定过邮箱
                if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
                    //没有登录过邮箱
                    TrackUtil.track("cloud_no_mail_login_tip");
                    // Without a verified email the switch is left unchanged and this dialog offers
                    // to open EmailSettingActivity; the switch can only reflect a new setting
                    // after onStart re-reads the flags on return.
                    ExitAppDialog dialog = new ExitAppDialog(CloudActivity.this, new ExitAppDialog.ExitAppDialogInterface() {
                        @Override
                        public void onSure() {
                            TrackUtil.track("cloud_no_mail_login_click");
                            Intent intent = new Intent(CloudActivity.this, EmailSettingActivity.class);
                            intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                            intent.putExtra("password_finish", false);
                            intent.putExtra("BUY_TYPE", 11);
                            intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            TrackUtil.track("cloud_no_mail_login_cancel");
                        }
                    });
                    dialog.setContent(R.string.resume_up_no_user);
                    dialog.show();
                } else {
                    // The view's selected state is taken as the current setting; turning it on
                    // also asks OKDownloadUtils to resume uploads at once, while turning it off
                    // only stores the flag.
                    if (v.isSelected()) {
                        auto_copy_switch.setSelected(false);
                        SharedpreferencesUtil.putValue(OPEN_AUTO, false);
                        TrackUtil.track("turn_off_backup");
                    } else {
                        TrackUtil.track("enable_backup");
                        auto_copy_switch.setSelected(true);
                        SharedpreferencesUtil.putValue(OPEN_AUTO, true);
                        OKDownloadUtils.getInstance().resumeUpLoad(CloudActivity.this);
                    }
                }
            }
        });

        wifi_copy_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the Wi-Fi-only flag; the stored value is then re-read by the check below.
                if (v.isSelected()) {
                    wifi_copy_switch.setSelected(false);
                    TrackUtil.track("cloud_no_wifi");
                    SharedpreferencesUtil.putValue(ISWIFIDOWN, false);
                } else {
                    wifi_copy_switch.setSelected(true);
                    SharedpreferencesUtil.putValue(ISWIFIDOWN, true);
                    TrackUtil.track("cloud_open_wifi");
                }
                // The inverse of changeState's blocked test: when transfer is now allowed the
                // banner is hidden and OKDownloadUtils is told to start, otherwise the banner is
                // shown.
                if(NetUtils.isNetworkAvailable(App.getInstance()) && (NetUtils.isWifi(App.getInstance()) || !SharedpreferencesUtil.getBoolean(ISWIFIDOWN, true))){
                    yun_no_net.setVisibility(View.GONE);
                    OKDownloadUtils.getInstance().downloadStart();
                    OKDownloadUtils.getInstance().textUporDown();
                }else{
                    yun_no_net.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * A download callback that overloads the lifecycle onStart() above by its parameter; it does
     * nothing here.
     */
    @Override
    public void onStart(ValutDao dao) {


    }

    @Override
    public void onError(ValutDao dao) {

    }

    @Override
    public void onFinish(ValutDao dao) {
        changeState();
    }

    /**
     * This reuses the quota progress bar, so a download percentage replaces the used/total ratio
     * until the next changeState redraws it.
     */
    @Override
    public void onProgress(ValutDao dao, int percentNumber) {
        progress_bar.setMax(100);
        progress_bar.setProgress(percentNumber);
    }

    /**
     * An upload error, like a finished upload, a no-space report or a file error, only triggers a
     * full banner redraw.
     */
    @Override
    public void onUpError(ValutDao dao) {
        changeState();
    }

    @Override
    public void onUpFinish(ValutDao dao) {
        changeState();
    }

    /**
     * A change to the upload list is ignored; the counts are refreshed only by the other
     * callbacks.
     */
    @Override
    public void onUpChange(ArrayList<ValutDao> list) {

    }

    @Override
    public void onUpNoSize() {
        changeState();
    }

    @Override
    public void onUpFileError(ValutDao dao) {
        changeState();
    }

    @Override
    public void onVipNetContent() {
        changeSide();
    }

    /**
     * Cloud data arriving may change both the panel flag and every count, so both redraws run.
     */
    @Override
    public void onCloudDataLoad() {
        changeSide();
        changeState();
    }
}
