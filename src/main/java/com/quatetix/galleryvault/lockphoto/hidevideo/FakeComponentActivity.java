/*
 * Lets the user switch a disguised launcher entry on or off and pick one of six alternatives. It
 * does this by enabling one of six package components through PackageManager and disabling the
 * other five. The chosen slot (1 to 6) is stored in the "fakeIcon_rank" preference and copied in
 * icon_rank, and the on/off flag is stored in "fakeIcon_funcation". The lifecycle methods and the
 * click handlers read both values to redraw the switch and the tick marks. Turning the switch
 * requires a confirmed email, and without payment or trial status it shows a purchase dialog
 * instead. Each change shows a "changing" dialog that a delayed runnable later dismisses with a
 * success toast.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ComfirmCodeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

public class FakeComponentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView switchImg;
    /**
     * Six tappable rows, one per disguise; all share onClick, which maps their view ids to slots 1
     * to 6.
     */
    private RelativeLayout relativeLayout_1, relativeLayout_2, relativeLayout_3, relativeLayout_4, relativeLayout_5, relativeLayout_6;
    /**
     * Tick marks paired with the rows; the code only shows or hides the tick at the current
     * icon_rank.
     */
    private ImageView select_1, select_2, select_3, select_4, select_5, select_6;
    private PackageManager packageManager;
    /**
     * In order, these correspond to slots 1 to 6, as the rank arguments passed to enableComponent
     * in onClick show.
     */
    private ComponentName mDefault, mDefault1, mDefault2, mDefault3, mDefault4, mDefault5;
    private ComfirmCodeDialog comfirmCodeDialog;
    private String TAG = "FakeIconActivity";
    private TextView connectState;
    /**
     * Current slot, 1 to 6; any other value makes every switch statement below do nothing.
     */
    private int icon_rank;
    /**
     * Set when the login dialog opens the email screen, so that the next onStart, on return, runs
     * nextDialog exactly once.
     */
    private boolean login = false;
    private ImageView vip_img;
    /**
     * Created during field initialisation on the thread that builds the activity, so the runnable
     * posted to it runs on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Ends the "changing" pause by dismissing the dialog currently held in the field and toasting
     * success. It is posted 2000 ms after a row tap and 1000 ms after the switch is flipped.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (comfirmCodeDialog!=null){
                comfirmCodeDialog.dismiss();
            }
            makeToast(getString(R.string.change_success));
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The VIP badge appears only with a confirmed email plus either the VIP flag or a pay_bill
        // of 888; every other combination shows the normal badge.
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            if (OKDownloadUtils.getInstance().isVip() || SharedpreferencesUtil.getInt("pay_bill", 0) == 888) {
                vip_img.setImageResource(R.mipmap.ic_vip_true);
            } else {
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }

        if (login){
            // Cleared before nextDialog runs, so a later return to this screen does not repeat it.
            login = false;
            nextDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_icon);
        // Read before initViews, because initViews switches on icon_rank to show or hide a tick;
        // defaults to slot 1.
        icon_rank = SharedpreferencesUtil.getInt("fakeIcon_rank", 1);
        initViews();
    }

    @Override
    protected void initViews() {
        // The six component names are built here, before any row click can reach enableComponent
        // or disableComponent.
        packageManager = this.getApplicationContext().getPackageManager();
        mDefault = new ComponentName(getBaseContext(), "com.quatetix.galleryvault.lockphoto.hidevideo.Calculator");
        mDefault1 = new ComponentName(getBaseContext(), "com.quatetix.galleryvault.lockphoto.hidevideo.Email");
        mDefault2 = new ComponentName(getBaseContext(), "com.quatetix.galleryvault.lockphoto.hidevideo.Notes");
        mDefault3 = new ComponentName(getBaseContext(), "com.quatetix.galleryvault.lockphoto.hidevideo.timer");
        mDefault4 = new ComponentName(getBaseContext(), "com.quatetix.galleryvault.lockphoto.hidevideo.files");
        mDefault5 = new ComponentName(getBaseContext(), "com.quatetix.galleryvault.lockphoto.hidevideo.camera");

        switchImg = findViewById(R.id.fake_icon_switch);
        vip_img = (ImageView) find(R.id.vip_img);
        relativeLayout_1 = findViewById(R.id.fake_icon_relative_1);
        relativeLayout_2 = findViewById(R.id.fake_icon_relative_2);
        relativeLayout_3 = findViewById(R.id.fake_icon_relative_3);
        relativeLayout_4 = findViewById(R.id.fake_icon_relative_4);
        relativeLayout_5 = findViewById(R.id.fake_icon_relative_5);
        relativeLayout_6 = findViewById(R.id.fake_icon_relative_6);
        select_1 = findViewById(R.id.fake_icon_select_1);
        select_2 = findViewById(R.id.fake_icon_select_2);
        select_3 = findViewById(R.id.fake_icon_select_3);
        select_4 = findViewById(R.id.fake_icon_select_4);
        select_5 = findViewById(R.id.fake_icon_select_5);
        select_6 = findViewById(R.id.fake_icon_select_6);
        connectState = findViewById(R.id.connectState);
        relativeLayout_1.setOnClickListener(this);
        relativeLayout_2.setOnClickListener(this);
        relativeLayout_3.setOnClickListener(this);
        relativeLayout_4.setOnClickListener(this);
        relativeLayout_5.setOnClickListener(this);
        relativeLayout_6.setOnClickListener(this);

        // showVipState may force the feature off, so it runs before the flag is read again just
        // below.
        showVipState();
        if (SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false)) {
            showIconState();
        } else {
            hideIconState();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the initViews refresh, so that changes made while another activity covered this
        // one show up in the switch, label and tick.
        showVipState();
        if (SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false)) {
            showIconState();
        } else {
            hideIconState();
        }
    }


    /**
     * Syncs the switch and its label with the stored flag. When isAdvanceOlder() returns true, it
     * then overrides that: it shows the switch as off, clears the flag and calls
     * ConfigUtil.closeFakeIcon.
     */
    private void showVipState() {
        if (SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false)) {
            switchImg.setSelected(true);
            connectState.setText(R.string.turned);
        } else {
            switchImg.setSelected(false);
            connectState.setText(R.string.closed);
        }
        //判断当前是否是老用户
        if (isAdvanceOlder()) {
            switchImg.setSelected(false);
            connectState.setText(R.string.closed);
            SharedpreferencesUtil.putValue("fakeIcon_funcation", false);
            ConfigUtil.closeFakeIcon(this);
        }
    }

    /**
     * Shows and selects only the tick for icon_rank and leaves the others untouched. The old tick
     * must therefore be hidden first; onClick calls hideIconState before enableComponent changes
     * icon_rank.
     */
    private void showIconState() {
        switch (icon_rank) {
            case 1:
                select_1.setVisibility(View.VISIBLE);
                select_1.setSelected(true);
                break;
            case 2:
                select_2.setVisibility(View.VISIBLE);
                select_2.setSelected(true);
                break;
            case 3:
                select_3.setVisibility(View.VISIBLE);
                select_3.setSelected(true);
                break;
            case 4:
                select_4.setVisibility(View.VISIBLE);
                select_4.setSelected(true);
                break;
            case 5:
                select_5.setVisibility(View.VISIBLE);
                select_5.setSelected(true);
                break;
            case 6:
                select_6.setVisibility(View.VISIBLE);
                select_6.setSelected(true);
                break;
        }
    }


    /**
     * Same effect as showIconState() but for an explicit slot; the switch handler passes
     * icon_rank.
     */
    private void showIconState(int rank) {
        switch (rank) {
            case 1:
                select_1.setVisibility(View.VISIBLE);
                select_1.setSelected(true);
                break;
            case 2:
                select_2.setVisibility(View.VISIBLE);
                select_2.setSelected(true);
                break;
            case 3:
                select_3.setVisibility(View.VISIBLE);
                select_3.setSelected(true);
                break;
            case 4:
                select_4.setVisibility(View.VISIBLE);
                select_4.setSelected(true);
                break;
            case 5:
                select_5.setVisibility(View.VISIBLE);
                select_5.setSelected(true);
                break;
            case 6:
                select_6.setVisibility(View.VISIBLE);
                select_6.setSelected(true);
                break;
        }
    }

    /**
     * Hides only the tick of the current icon_rank; the other five keep their visibility.
     */
    private void hideIconState() {
        switch (icon_rank) {
            case 1:
                select_1.setVisibility(View.GONE);
                select_1.setSelected(true);
                break;
            case 2:
                select_2.setVisibility(View.GONE);
                select_2.setSelected(true);
                break;
            case 3:
                select_3.setVisibility(View.GONE);
                select_3.setSelected(true);
                break;
            case 4:
                select_4.setVisibility(View.GONE);
                select_4.setSelected(true);
                break;
            case 5:
                select_5.setVisibility(View.GONE);
                select_5.setSelected(true);
                break;
            case 6:
                select_6.setVisibility(View.GONE);
                select_6.setSelected(true);
                break;
        }
    }

    public void fakeIconBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Rows do nothing while the feature is off, except tell the user to turn it on first.
        if (!SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false)) {
            makeToast(getString(R.string.please_open_funcation));
            return;
        }
        comfirmCodeDialog = new ComfirmCodeDialog(this, R.string.changing);
        comfirmCodeDialog.show();
        // The delay is only a display pause; the component changes below happen immediately.
        handler.postDelayed(runnable,2000);
        // Must run before enableComponent updates icon_rank, so that it hides the tick of the
        // previous slot.
        hideIconState();

        String source = "";
        // Each case enables one component and disables the other five, and enableComponent also
        // saves the slot. For example, tapping row 3 enables mDefault2, saves rank 3 and tracks
        // "Notepad".
        switch (view.getId()) {
            case R.id.fake_icon_relative_1:
                enableComponent(mDefault, 1);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                source = "Default";
                break;
            case R.id.fake_icon_relative_2:
                disableComponent(mDefault);
                enableComponent(mDefault1, 2);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                source = "Email";
                break;
            case R.id.fake_icon_relative_3:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                enableComponent(mDefault2, 3);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                source = "Notepad";
                break;
            case R.id.fake_icon_relative_4:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                enableComponent(mDefault3, 4);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                source = "Clock";
                break;
            case R.id.fake_icon_relative_5:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                enableComponent(mDefault4, 5);
                disableComponent(mDefault5);
                source = "Files";
                break;
            case R.id.fake_icon_relative_6:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                enableComponent(mDefault5, 6);
                source = "Camera";
                break;
        }

        // The analytics event carries the chosen disguise's label; it stays empty if the view id
        // matches no case.
        Bundle bundle = new Bundle();
        bundle.putString("name", source);
        TrackUtil.track("disguise_icon_use", bundle);
        // The flag was required to be true at the top, so this normally takes the show branch and
        // shows the new slot's tick.
        if (SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false)) {
            showIconState();
        } else {
            hideIconState();
        }
    }

    /**
     * Saves the rank and updates icon_rank only when the component is not already ENABLED; if it
     * is, both stay unchanged. A component in the DEFAULT state counts as not enabled, so it gets
     * written explicitly. DONT_KILL_APP keeps the app process running while the change is applied.
     */
    private void enableComponent(ComponentName componentName, int rank) {
        int state = packageManager.getComponentEnabledSetting(componentName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return;
        }
        SharedpreferencesUtil.putValue("fakeIcon_rank", rank);
        icon_rank = rank;
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Skips the write only when the component is already explicitly DISABLED; a DEFAULT state is
     * written as DISABLED.
     */
    private void disableComponent(ComponentName componentName) {
        int state = packageManager.getComponentEnabledSetting(componentName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return;
        }
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Checks run in order. Without a confirmed email, the login dialog is shown. Otherwise, with a
     * pay_bill of 0, the purchase dialog is shown unless both advance and advance_exire equal 1.
     * For example, pay_bill 0, advance 1 and advance_exire 0 show the purchase dialog. In every
     * other case the switch toggles.
     */
    public void fakeIconSwitchClick(View view) {
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            //0为普通       非0为vip
            int pay_bill = SharedpreferencesUtil.getInt("pay_bill", 0) == 0 ? 0 : 1;
            //判断当前是否为特权用户
            int advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            //判断试用期是否过了
            if (pay_bill == 0 && (advance != 1 || OKDownloadUtils.getInstance().advance_exire != 1)) {
                TrackUtil.track("fake_icon_buy_tip");
                new SysFreeDialog(this)
                        .setCallBack(new SysFreeDialog.CallBack() {
                            @Override
                            public void onSure() {
                                // Opens the purchase screen; the arguments 3 and false are passed
                                // through as given.
                                ConfigUtil.showPayActivity(FakeComponentActivity.this,3,false);
                                TrackUtil.track("fake_icon_buy_click");
                            }

                            @Override
                            public void onCancel() {
                                TrackUtil.track("fake_icon_buy_cancel");
                            }
                        })
                        .setContentText(getString(R.string.model_vip_buy_tip)).setSureText(getString(R.string.older_try_vip_sure)).show();
                return;
            }

            // The switch view's selected state is the toggle, and the preference is written to
            // match it.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                SharedpreferencesUtil.putValue("fakeIcon_funcation", true);
                TrackUtil.track("disguise_icon_on");
                connectState.setText(R.string.turned);
                // Re-enables the component of the saved slot, so turning the feature back on
                // restores the user's earlier choice.
                changeIcon(icon_rank);
                showIconState(icon_rank);
                // The dialog may not exist yet if no row was tapped; an existing one is reused.
                if (comfirmCodeDialog==null){
                    comfirmCodeDialog = new ComfirmCodeDialog(this, R.string.changing);
                }
                comfirmCodeDialog.show();
                handler.postDelayed(runnable,1000);
            } else {
                SharedpreferencesUtil.putValue("fakeIcon_funcation", false);
                connectState.setText(R.string.closed);
                TrackUtil.track("disguise_icon_off");
                // Restores slot 1's component. icon_rank keeps the user's choice, because
                // changeIcon passes icon_rank rather than 1 to enableComponent.
                changeIcon(1);
                // Hides the tick of the still-saved slot; the next switch-on shows it again.
                hideIconState();
                if (comfirmCodeDialog==null){
                    comfirmCodeDialog = new ComfirmCodeDialog(this, R.string.changing);
                }
                comfirmCodeDialog.show();
                handler.postDelayed(runnable,1000);
            }
        }else {
            TrackUtil.track("fake_icon_login_tip");
            new SysFreeDialog(this)
                    .setCallBack(new SysFreeDialog.CallBack() {
                        @Override
                        public void onSure() {
                            TrackUtil.track("fake_icon_login_click");
                            Intent stark_login = new Intent(FakeComponentActivity.this, EmailSettingActivity.class);
                            stark_login.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                            stark_login.putExtra("password_finish", false);
                            stark_login.putExtra("BUY_TYPE", 3);
                            stark_login.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                            startActivity(stark_login);
                            // Set after startActivity, so that onStart, which runs when this
                            // activity is visible again, calls nextDialog.
                            login = true;
                        }

                        @Override
                        public void onCancel() {
                            TrackUtil.track("fake_icon_login_cancel");
                        }
                    })
                    .setContentText(getString(R.string.advance_login_tips)).setSureText(getString(R.string.setting_email_login)).show();
        }
    }

    /**
     * Picks the component by currentIcon but always passes icon_rank as the rank, so the saved
     * slot and icon_rank are left as they were.
     */
    private void changeIcon(int currentIcon) {
        switch (currentIcon) {
            case 1:
                enableComponent(mDefault, icon_rank);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                break;
            case 2:
                disableComponent(mDefault);
                enableComponent(mDefault1, icon_rank);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                break;
            case 3:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                enableComponent(mDefault2, icon_rank);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                break;
            case 4:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                enableComponent(mDefault3, icon_rank);
                disableComponent(mDefault4);
                disableComponent(mDefault5);
                break;
            case 5:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                enableComponent(mDefault4, icon_rank);
                disableComponent(mDefault5);
                break;
            case 6:
                disableComponent(mDefault);
                disableComponent(mDefault1);
                disableComponent(mDefault2);
                disableComponent(mDefault3);
                disableComponent(mDefault4);
                enableComponent(mDefault5, icon_rank);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending runnable so it cannot dismiss a dialog or toast after destruction,
        // then dismisses any dialog still showing.
        handler.removeCallbacks(runnable);
        if (comfirmCodeDialog != null)
            comfirmCodeDialog.dismiss();
    }
}
