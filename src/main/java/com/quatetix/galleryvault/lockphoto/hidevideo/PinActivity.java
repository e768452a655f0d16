/*
 * Shows and toggles the stored "fake_funcation" flag, which gates access to CalculatorPin, and
 * reflects the user's VIP state in a badge. The switch writes the flag to shared preferences, but
 * switching on requires email_checked and then either a nonzero pay_bill or FBCONFIG_ADVANCE equal
 * to 1 together with advance_exire equal to 1. If those checks fail, a SysFreeDialog offers
 * purchase or email login instead. setFuncationEnable repaints the switch, state text and button
 * from the flag after onCreate, after every switch tap and in onStart. The login field carries a
 * trip to EmailSettingActivity over to the next onStart, where nextDialog runs once.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog.SysFreeDialog;

public class PinActivity extends BaseActivity {

    private ImageView switchImg;
    private TextView setBtn, connectState;
    /**
     * Refreshed from the DaoManager entry at index 1 in every onStart; only whether it is empty
     * matters, to choose the button label.
     */
    private String password = "";
    private ImageView vip_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        initViews();
        // Must follow initViews, because setFuncationEnable dereferences setBtn, switchImg and
        // connectState, which are assigned there.
        setFuncationEnable();
    }

    @Override
    protected void initViews() {
        switchImg = (ImageView) findViewById(R.id.fake_connectSwitch);
        setBtn = (TextView) findViewById(R.id.fake_set_pwd_text);
        this.connectState = (TextView) findViewById(R.id.connectState);
        vip_img = find(R.id.vip_img);
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is always enabled, yet a click does nothing while the flag is off;
                // when it is on, CalculatorPin is opened with pin_set=true.
                if (SharedpreferencesUtil.getBoolean("fake_funcation", false)) {
                    Intent intent = new Intent(PinActivity.this, CalculatorPin.class);
                    intent.putExtra("pin_set", true);
                    startActivity(intent);

                }
            }
        });
        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view's selected state mirrors the stored flag, because setFuncationEnable
                // syncs it, so selected means this tap turns the feature off, and turning off
                // needs no checks.
                if (v.isSelected()) {
                    SharedpreferencesUtil.putValue("fake_funcation", false);
                    TrackUtil.track("fake_pin_off");
                    v.setSelected(false);
                } else {
                    if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
                        boolean isAdvanceUser = false;
//                    isAdvanceUser 是否购买者
//                    advance 是否可以使用VIP功能
                        int payTime = SharedpreferencesUtil.getInt("pay_bill", 0);
                        // Any nonzero stored pay_bill counts as a purchase here, for example 1 or
                        // 888.
                        if (payTime != 0) {
                            isAdvanceUser = true;
                        }
                        int advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
                        // Worked cases with pay_bill 0: advance 1 and advance_exire 1 stores true;
                        // advance 1 and advance_exire 0 shows the purchase dialog and leaves the
                        // flag unchanged.
                        if (isAdvanceUser || (advance == 1 && OKDownloadUtils.getInstance().advance_exire == 1)) {
                            SharedpreferencesUtil.putValue("fake_funcation", true);
                            TrackUtil.track("fake_pin_on");
                        } else {
                            //show buy vip dialog
                            TrackUtil.track("fake_pin_buy_tip");
                            new SysFreeDialog(PinActivity.this)
                                    .setCallBack(new SysFreeDialog.CallBack() {
                                        @Override
                                        public void onSure() {
                                            ConfigUtil.showPayActivity(PinActivity.this, 4, false);
                                            TrackUtil.track("fake_pin_buy_click");
                                        }

                                        @Override
                                        public void onCancel() {
                                            TrackUtil.track("fake_pin_buy_cancel");
                                        }
                                    })
                                    .setContentText(getString(R.string.model_vip_buy_tip))
                                    .setSureText(getString(R.string.older_try_vip_sure))
                                    .show();
                        }
                    } else {
                        //未登录，显示登入提示popu
                        TrackUtil.track("fake_pin_login_tip");
                        new SysFreeDialog(PinActivity.this)
                                .setCallBack(new SysFreeDialog.CallBack() {
                                    @Override
                                    public void onSure() {//设置Email，
                                        Intent intent = new Intent(PinActivity.this, EmailSettingActivity.class);
                                        intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
                                        intent.putExtra("password_finish", false);
                                        intent.putExtra("BUY_TYPE", 4);
                                        intent.putExtra("emai_address", SharedpreferencesUtil.getString("emai_address", ""));
                                        PinActivity.this.startActivity(intent);
                                        // Setting login below makes the next onStart, after
                                        // returning from the email screen, clear it and call
                                        // nextDialog.
                                        TrackUtil.track("fake_pin_login_click");
                                        //进入登入页
                                        login = true;
                                    }

                                    @Override
                                    public void onCancel() {
                                        TrackUtil.track("fake_pin_login_cancel");
                                    }
                                })
                                .setContentText(getString(R.string.advance_login_tips))
                                .setSureText(getString(R.string.setting_email_login))
                                .show();
                    }
                }
                // Runs on every branch; on the dialog paths the flag is unchanged, so the switch
                // is repainted to its previous state rather than left as tapped.
                setFuncationEnable();
            }
        });
        find(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Set only by the login dialog's confirm and consumed in onStart; it is not saved across
     * activity recreation.
     */
    private boolean login = false;

    /**
     * Enables the button unconditionally, styles switch, text and background from the flag, then
     * lets isAdvanceOlder() override the result.
     */
    private void setFuncationEnable() {
        setBtn.setEnabled(true);
        if (SharedpreferencesUtil.getBoolean("fake_funcation", false)) {
            switchImg.setSelected(true);
            connectState.setText(R.string.turned);
            setBtn.setBackground(getResources().getDrawable(R.drawable.password_set_bg_shape));
        } else {
            switchImg.setSelected(false);
            connectState.setText(R.string.closed);
            setBtn.setBackground(getResources().getDrawable(R.drawable.password_set_bg_shape_nomal));
        }

        // When isAdvanceOlder() is true this also writes false back to preferences, so the flag
        // cannot stay on even if it was just enabled.
        if (isAdvanceOlder()) {
            switchImg.setSelected(false);
            connectState.setText(R.string.closed);
            setBtn.setBackground(getResources().getDrawable(R.drawable.password_set_bg_shape_nomal));
            SharedpreferencesUtil.putValue("fake_funcation", false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        password = DaoManager.getInstance().getPasswordByIndex(1).password;
        // Null or empty shows set_pwd; any non-empty stored password shows action_first.
        if (password != null && password.length() > 0) {
            setBtn.setText(getString(R.string.action_first));
        } else {
            setBtn.setText(getString(R.string.set_pwd));
        }
        setFuncationEnable();
        // Cleared before nextDialog so the follow-up runs only once per visit to the email screen.
        if (login) {
            login = false;
            nextDialog();
        }
        if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
            int payTime = SharedpreferencesUtil.getInt("pay_bill", 0);
            // The badge needs email_checked plus isVip() or a pay_bill of exactly 888, so a
            // pay_bill of 5 enables the switch above but still shows the normal badge.
            if (OKDownloadUtils.getInstance().isVip() || (payTime == 888)) {
                vip_img.setImageResource(R.mipmap.ic_vip_true);
            } else {
                vip_img.setImageResource(R.mipmap.ic_vip_normal);
            }
        } else {
            vip_img.setImageResource(R.mipmap.ic_vip_normal);
        }
    }
}
