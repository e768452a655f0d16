/*
 * Shows the face-down switch and the app it opens, and keeps both in SharedpreferencesUtil
 * ("facedown_funcation", "facedow_app"). Turning the switch on must pass two gates in order: a
 * login prompt when "email_checked" is false, then a purchase prompt when "pay_bill" is 0 and the
 * advance config flag and advance_exire are not both 1. Only after both gates does
 * setFaceDown(true) save the switch and start the sensor listener. setFuncationEnable reads the
 * saved state back and redraws the switch. It runs after every tap and in every onStart, so the
 * screen shows the current state after returning from the login or pay screens.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.FacedownManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ChooseThreePartyAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

/**
 * 反面朝上：开关（facedown_funcation，高级功能）和翻转后打开的应用（facedow_app）
 */
public class FaceDownActivity extends BaseActivity {

    private static final int BUY_TYPE = 2; // face-down in the pay/login tracking

    private ImageView switchImg, vip_img, appIcon;
    private TextView connectState, appName;
    /**
     * Set when the user leaves for the email setting screen, so the next onStart can continue with
     * nextDialog once.
     */
    private boolean login = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_down);
        initViews();
    }

    @Override
    protected void initViews() {
        switchImg = find(R.id.facedown_switch);
        connectState = find(R.id.connectState);
        vip_img = find(R.id.vip_img);
        appIcon = find(R.id.facedown_app_icon);
        appName = find(R.id.facedown_app_name);
        find(R.id.back).setOnClickListener(v -> finish());
        switchImg.setOnClickListener(v -> onSwitch());
        find(R.id.facedown_app_lay).setOnClickListener(v -> {
            // The app chooser opens only while the switch is saved as on; otherwise a toast asks
            // to turn the feature on first.
            if (!SharedpreferencesUtil.getBoolean("facedown_funcation", false)) {
                makeToast(getString(R.string.please_open_funcation));
                return;
            }
            ChooseThreePartyAppDialog dialog = new ChooseThreePartyAppDialog(this);
            dialog.setDialogInterface(info -> {
                // Only the package name is stored; the icon and label are loaded again from
                // PackageManager by showApp.
                SharedpreferencesUtil.putValue("facedow_app", info.packageName);
                showApp();
            });
            dialog.show();
        });
    }

    private void onSwitch() {
        // Turning off needs no checks; the other three branches handle turning on.
        if (switchImg.isSelected()) {
            setFaceDown(false);
            TrackUtil.track("facedown_off");
        } else if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            TrackUtil.track("facedown_login_tip");
            new SysFreeDialog(this).setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    Intent intent = new Intent(FaceDownActivity.this, EmailSettingActivity.class);
                    intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                    intent.putExtra("password_finish", false);
                    intent.putExtra("BUY_TYPE", BUY_TYPE);
                    intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                    startActivity(intent);
                    TrackUtil.track("facedown_login_click");
                    login = true;
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("facedown_login_cancel");
                }
            }).setContentText(getString(R.string.advance_login_tips)).setSureText(getString(R.string.setting_email_login)).show();
        } else if (SharedpreferencesUtil.getInt("pay_bill", 0) == 0
                && !(SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0) == 1 && OKDownloadUtils.getInstance().advance_exire == 1)) {
            TrackUtil.track("facedown_buy_tip");
            new SysFreeDialog(this).setCallBack(new SysFreeDialog.CallBack() {
                @Override
                public void onSure() {
                    ConfigUtil.showPayActivity(FaceDownActivity.this, BUY_TYPE, false);
                    TrackUtil.track("facedown_buy_click");
                }

                @Override
                public void onCancel() {
                    TrackUtil.track("facedown_buy_cancel");
                }
            }).setContentText(getString(R.string.model_vip_buy_tip)).setSureText(getString(R.string.older_try_vip_sure)).show();
        } else {
            setFaceDown(true);
            TrackUtil.track("facedown_on");
        }
        // Runs after every branch, including the dialogs, which are not modal here. The switch is
        // therefore redrawn from the saved value, which stays unchanged until a dialog leads
        // somewhere.
        setFuncationEnable();
    }

    // saves the switch and starts/stops the accelerometer listener as App does when coming to/leaving the foreground
    private void setFaceDown(boolean on) {
        SharedpreferencesUtil.putValue("facedown_funcation", on);
        FacedownManager manager = FacedownManager.getInstance();
        // On a device without a gravity sensor the switch is still saved, but no listener is
        // started or stopped.
        if (manager.isHaveGravitySensor()) {
            if (on) {
                manager.startLister();
            } else {
                manager.stopLister();
            }
        }
    }

    private void setFuncationEnable() {
        boolean on = SharedpreferencesUtil.getBoolean("facedown_funcation", false);
        // A saved "on" is switched off and saved again whenever isAdvanceOlder() is true, so the
        // displayed state and the listener both follow that check.
        if (on && isAdvanceOlder()) {
            setFaceDown(false);
            on = false;
        }
        switchImg.setSelected(on);
        switchImg.setImageResource(on ? R.mipmap.select_on : R.mipmap.select_off);
        connectState.setText(on ? R.string.turned : R.string.closed);
        showApp();
    }

    private void showApp() {
        String pkg = SharedpreferencesUtil.getString("facedow_app", "");
        // An empty package name, or one no longer installed (NameNotFoundException), falls through
        // to the "none" display. The stored name is left as it is.
        if (pkg.length() > 0) {
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                appIcon.setImageDrawable(info.loadIcon(pm));
                appIcon.setVisibility(View.VISIBLE);
                appName.setText(info.loadLabel(pm));
                return;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        appIcon.setVisibility(View.GONE);
        appName.setText(R.string.facedown_app_none);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setFuncationEnable();
        // The flag is cleared before nextDialog runs so the follow-up happens only on the first
        // onStart after leaving for login.
        if (login) {
            login = false;
            nextDialog();
        }
        int payTime = SharedpreferencesUtil.getInt("pay_bill", 0);
        // The VIP badge needs "email_checked" and, in addition, either isVip() or a "pay_bill" of
        // exactly 888.
        boolean vip = SharedpreferencesUtil.getBoolean("email_checked", false)
                && (OKDownloadUtils.getInstance().isVip() || payTime == 888);
        vip_img.setImageResource(vip ? R.mipmap.ic_vip_true : R.mipmap.ic_vip_normal);
    }
}
