/*
 * Links an email address to the vault, either through Google sign-in or by typing an address and
 * confirming a code sent to it. Google sign-in starts in googleEmailClick, returns through
 * onActivityResult, registers the address with NetYunPost.LoginPost and ends in finishLoginFac.
 * The typed path runs onFinish, then (on the SHOW_FIRST screen) onSend and the full-screen code
 * dialog, whose confirmation also calls LoginPost and ends in onSkip2. Network callbacks hand
 * dialog and toast work to runOnUiThread or MainHandler. The settingFinshed flag gates back
 * navigation, so each path that leaves through onBackPressed sets it first. Tracking events are
 * picked from the SHOW_FIRST, SIDEBAR and BUY_TYPE intent extras.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.NetUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ComfirmCodeDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.SkipLoginDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.UtilPhone;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class EmailSettingActivity extends BaseActivity {

    /**
     * Address box on the main setting layout; email_edit is a separate box on check_lay that only
     * displays the address chosen in onFinish.
     */
    private EditText editText;
    /**
     * passwordFinish comes from the intent and decides whether leaving goes on to SplashActivity;
     * settingFinshed must be true before onBackPressed will close the activity.
     */
    private boolean passwordFinish, settingFinshed;
    private ImageView img_back;
    private TextView tv_skip;
    private RelativeLayout main_lay;
    private LinearLayout check_lay;
    private EditText email_edit;
    /**
     * Shared progress dialog for Google sign-in, created once in googleEmailClick, dismissed by
     * the sign-in result handlers and released in onDestroy.
     */
    private ComfirmCodeDialog dialog;
    /**
     * Address used by onSend, the code dialog and the not-found dialog; it is only set in
     * onFinish's SHOW_FIRST branch, so those steps expect onFinish to have run first.
     */
    private String email_intent;
    /**
     * Read from the SHOW_FIRST extra; picks the first-run tracking events and the first-run branch
     * in onFinish.
     */
    private boolean isShowFirst;
    /**
     * True once the user chose sign-in from the skip dialog, so success and failure events are
     * logged under the skip-login names.
     */
    private boolean isSkipLogin;

    public EmailSettingActivity() {
        isShowFirst = false;
        isSkipLogin = false;
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_setting);
        // The DAO layer is initialised with the application context before anything else on this
        // screen can use it.
        DaoManager.getInstance().init(getApplicationContext());
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        main_lay = (RelativeLayout) find(R.id.setting_lay);
        check_lay = (LinearLayout) find(R.id.check_lay);
        email_edit = (EditText) find(R.id.email_edit);
        isShowFirst = getIntent().getBooleanExtra("SHOW_FIRST", false);
        editText = (EditText) findViewById(R.id.et_email);
        // The default is true, so a caller that leaves out the extra gets the post-password flow
        // that shows Skip and hides Back.
        passwordFinish = getIntent().getBooleanExtra("password_finish", true);
        if (passwordFinish) {
            img_back.setVisibility(View.GONE);
            tv_skip.setVisibility(View.VISIBLE);
        } else {
            tv_skip.setVisibility(View.GONE);
        }
        // Any of the five listed IME actions only hides the keyboard and returns true to consume
        // the action; every other action returns false so default handling still runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A non-null view means a real button tap, so the tap is tracked here; onSure in the skip
     * dialog calls this with null after tracking its own event, which keeps the event from being
     * counted twice.
     */
    public void googleEmailClick(View view) {
        if (view != null) {
            isSkipLogin = false;
            if (isShowFirst) {
                if (TrackUtil.isNewUser())
                    TrackUtil.track("gmail_login_first");
                else
                    TrackUtil.track("gmail_login");
            } else if (getIntent().getBooleanExtra("SIDEBAR", false)) {
                if (TrackUtil.isNewUser())
                    TrackUtil.track("gmail_sidebar_login_first");
                else
                    TrackUtil.track("gmail_sidebar_login");
            }
        }
        // The same progress dialog is reused on repeat taps and handed to GoogleLoginUtil; the
        // sign-in result arrives in onActivityResult under GoogleLoginUtil.RC_SIGN_IN.
        if (dialog == null) {
            dialog = new ComfirmCodeDialog(this, R.string.code_comfirming);
        }
        dialog.show();
        GoogleLoginUtil.getInstance().login(this, dialog);
    }

    /**
     * Validates the typed address with isEmail and stops with a toast when it fails; otherwise it
     * either switches to the in-page check layout (SHOW_FIRST) or opens EmailCheckActivity and
     * closes.
     */
    public void onFinish(View view) {
        String email = editText.getText().toString().trim();
        if (!isEmail(email)) {
            Toast.makeText(getApplicationContext(), R.string.email_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if ((SharedpreferencesUtil.getString("emai_address", "").length() > 1 || SharedpreferencesUtil.getString("emai_address", "").length() == 0 && SharedpreferencesUtil.getBoolean("CHANGE_EMAIL", false))
                && SharedpreferencesUtil.getBoolean("CHANGE_EMAIL", false)) {
            SharedpreferencesUtil.putValue("CHANGE_EMAIL", false);
        }
        //隐藏虚拟键盘
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // First-run flow stays on this activity: the main layout is swapped for check_lay and the
        // address is kept in email_intent for onSend; settingFinshed stays false, so Back still
        // does nothing.
        if (getIntent().getBooleanExtra("SHOW_FIRST", false)) {
            email_edit.setText(email);
            main_lay.setVisibility(View.GONE);
            check_lay.setVisibility(View.VISIBLE);
            email_intent = email;
            return;
        }
        //到邮箱验证页面
        settingFinshed = true;
        Intent intent = new Intent(this, EmailCheckActivity.class);
        intent.putExtra("emai_address", email);
        intent.putExtra("password_finish", passwordFinish);
        startActivity(intent);
        setResult(888);
        onBackPressed();
    }

    /**
     * Shows the skip confirmation dialog; onSure goes back into Google sign-in marked as a skip
     * login, while onCancel gives up on linking and leaves the screen.
     */
    public void onSkip(View view) {
        if (isShowFirst) {
            if (TrackUtil.isNewUser()) {
                TrackUtil.track("gmail_first_login_skip");
                TrackUtil.track("gmail_first_skip_tip");
            } else {
                TrackUtil.track("gmail_login_skip");
                TrackUtil.track("gmail_login_skip_tip");
            }
        }
        SkipLoginDialog skipLoginDialog = new SkipLoginDialog(this);
        skipLoginDialog.setCallBack(new SkipLoginDialog.CallBack() {
            @Override
            public void onSure() {
                isSkipLogin = true;
                if (isShowFirst) {
                    if (TrackUtil.isNewUser())
                        TrackUtil.track("gmail_first_skip_login");
                    else
                        TrackUtil.track("gmail_skip_login");
                } else if (getIntent().getBooleanExtra("SIDEBAR", false)) {
                    if (TrackUtil.isNewUser())
                        TrackUtil.track("gmail_sidebar_login_first");
                    else
                        TrackUtil.track("gmail_sidebar_login");
                }
                // Null view so googleEmailClick skips its own tap tracking, since this callback
                // has already logged the event.
                googleEmailClick(null);
            }

            @Override
            public void onCancel() {
                // Declining turns off the SHOW_EMAIL_SETTING_TIP preference.
                SharedpreferencesUtil.putValue("SHOW_EMAIL_SETTING_TIP", false);
                if (isShowFirst) {
                    if (TrackUtil.isNewUser())
                        TrackUtil.track("gmail_first_skip_cancel");
                    else
                        TrackUtil.track("gmail_skip_cancel");
                }
                // Needed so the following onBackPressed really closes the activity; with
                // passwordFinish the splash screen is started first so the app goes on after this
                // screen.
                settingFinshed = true;
                if (passwordFinish) {
                    Intent intent = new Intent(EmailSettingActivity.this, SplashActivity.class);
                    startActivity(intent);
                    onBackPressed();
                } else {
                    onBackPressed();
                }
            }
        });
        skipLoginDialog.show();


    }

    //验证邮箱地址是否合法
    public static boolean isEmail(String email) {
        if (null == email) {
            return false;
        }
        String check = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(check)) {
            return false;
        }
        // String.matches tests the whole string, so leading or trailing text fails; onFinish trims
        // the input before calling here.
        return email.matches(check);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (editText != null && isEmail(getIntent().getStringExtra("emai_address")))
            editText.setText(getIntent().getStringExtra("emai_address"));
    }

    @Override
    public void onBackPressed() {
        if (settingFinshed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same exit as the skip dialog's cancel path without showing the dialog; comFirmSuccess calls
     * it after a code is confirmed.
     */
    public void onSkip2(View view) {
        settingFinshed = true;
        if (passwordFinish) {
            Intent intent = new Intent(EmailSettingActivity.this, SplashActivity.class);
            startActivity(intent);
            onBackPressed();
        } else {
            onBackPressed();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled; any other result just dismisses the
        // progress dialog.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi
                    .getSignInResultFromIntent(data);
            GoogleLoginUtil.getInstance().handleSignInResult(result, new GoogleLoginUtil.onLoginResultCallBack() {
                @Override
                public void onSuccess(String email, final Uri photoUrl) {
                    // An empty email from sign-in is treated as a failure case: the dialog is
                    // closed and the account signed out without calling the server.
                    if (email.length() > 0) {
                        NetYunPost.LoginPost(email, new IHttpCallback() {
                            @Override
                            public void onSucceed(String response) {
                                Log.e("Login", "Success");
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On server success the checked-name preference is
                                        // cleared, then finishLoginFac saves the photo URL (empty
                                        // string when there is none) and leaves the screen before
                                        // success events are logged.
                                        SharedpreferencesUtil.putValue("email_checked_name", "");
                                        finishLoginFac(email, photoUrl == null ? "" : photoUrl.toString());
                                        loginTrackSuccess();
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null)
                                            dialog.dismiss();
                                        loginTrackFail();
                                        // The saved address is only wiped when it has not already
                                        // been confirmed through email_checked, so a failed login
                                        // keeps a previously verified address.
                                        if (!SharedpreferencesUtil.getBoolean("email_checked", false))
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        makeToast(getString(R.string.loginFailed));
                                        GoogleLoginUtil.getInstance().signOut(EmailSettingActivity.this);
                                    }
                                });

                            }
                        });

                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                        GoogleLoginUtil.getInstance().signOut(EmailSettingActivity.this);
                    }
                }

                @Override
                public void onFailed() {
                    // Sign-in failure reached before any server call: dialog closed, failure
                    // tracked, toast shown and the Google account signed out through
                    // GoogleLoginUtil.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null)
                                dialog.dismiss();
                            loginTrackFail();
                            makeToast(getString(R.string.loginFailed));
                            GoogleLoginUtil.getInstance().signOut(EmailSettingActivity.this);
                        }
                    });
                }
            });
        } else {
            if (dialog != null)
                dialog.dismiss();
        }

    }


    /**
     * 发送登录邮件
     *
     * @param view
     */
    public void onSend(View view) {
        final ComfirmCodeDialog comfirmCodeDialog = new ComfirmCodeDialog(this, R.string.code_sending);
        comfirmCodeDialog.show();
        String uuid = UtilPhone.getUUid();
        if (uuid == null) {
            uuid = "";
        }
        String url = "https://us.vault-api.example/Privacy/send_email?email=" + email_intent + "&uuid=" + uuid + "&device=" + UtilPhone.getPhoneModel() + "&country=" + UtilPhone.getCountry() + "&version=163"
                + "&type=1";
        // Dialogs are only touched inside runOnUiThread, directly here or through sendFail, rather
        // than in the HTTP callback itself.
        new NetUtil().request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(comfirmCodeDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any status other than 1, a missing status key or a body that is not JSON
                    // ends in sendFail through the else branch or the catch.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                comfirmCodeDialog.dismiss();
                                // showCheckDialog builds a window on this activity, which can
                                // throw if the activity has finished by the time the response
                                // arrives.
                                try {
                                    showCheckDialog();
                                } catch (Exception e) {
                                    // the activity may already be gone
                                }

                            }
                        });
                    } else {
                        sendFail(comfirmCodeDialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFail(comfirmCodeDialog);
                }
            }
        });

    }

    public void onBackMain(View view) {
        // Back from the first-run check layout goes through the same skip confirmation as the Skip
        // button.
        onSkip(null);
    }

    /**
     * Shared failure ending for both send-code requests: closes the given progress dialog and
     * shows the send-failure toast on the UI thread.
     */
    private void sendFail(final ComfirmCodeDialog comfirmCodeDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                comfirmCodeDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Full-screen dialog where the user types the emailed code; confirming checks it with the
     * server and, on success, registers the address with LoginPost.
     */
    private void showCheckDialog() {
        AlertDialog dialog = new AlertDialog.Builder(EmailSettingActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing these two flags lets the EditText in the custom content view take focus and
        // raise the soft keyboard, which AlertDialog otherwise blocks when there is no EditText of
        // its own.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_email_check, null);
        window.setContentView(inflate);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText(String.format(getString(R.string.email_code_title), email_intent));
        // This local EditText shadows the activity's editText field; the listeners below refer to
        // the code box.
        EditText editText = inflate.findViewById(R.id.et_code);
        TextView tv_comfirm = inflate.findViewById(R.id.tv_comfirm);
        inflate.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // The confirm button shows as selected only while the trimmed code is non-empty, as a
        // visual cue; the click handler re-checks emptiness itself.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editText.getText().toString().trim().isEmpty()) {
                    tv_comfirm.setSelected(false);
                } else {
                    tv_comfirm.setSelected(true);
                }
            }
        });

        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = editText.getText().toString().trim();
                if (code.isEmpty()) {
                    return;
                }
                final ComfirmCodeDialog comfirmCodeDialog = new ComfirmCodeDialog(v.getContext(), R.string.code_comfirming);
                comfirmCodeDialog.show();
                // The code is checked against the address in email_intent; a JSON status of 1
                // means accepted and leads to LoginPost for that address.
                String url = "https://us.vault-api.example/Privacy/jude_code?email=" + email_intent + "&code=" + code;
                new NetUtil().request(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        comfirmFail(comfirmCodeDialog);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                //验证码成功，登陆
                                NetYunPost.LoginPost(email_intent, new IHttpCallback() {
                                    @Override
                                    public void onSucceed(String response) {
                                        // A pending CHANGE_CHECK flag is cleared once the address
                                        // is registered.
                                        if (SharedpreferencesUtil.getBoolean("CHANGE_CHECK", false))
                                            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
                                        // dialog here is the local full-screen code dialog, not
                                        // the activity's sign-in field, so both the spinner and
                                        // the code dialog are closed.
                                        comFirmSuccess(dialog, comfirmCodeDialog);
                                    }

                                    @Override
                                    public void onFailed() {
                                        comfirmFail(comfirmCodeDialog);
                                        // As in the Google path, a failed login only wipes the
                                        // saved address when it was not confirmed before.
                                        if (!SharedpreferencesUtil.getBoolean("email_checked", false))
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        if (isShowFirst) {
                                            if (isSkipLogin) {
                                                if (TrackUtil.isNewUser())
                                                    TrackUtil.track("gmail_first_skip_login_fail");
                                                else
                                                    TrackUtil.track("gmail_skip_login_fail");
                                            } else {
                                                if (TrackUtil.isNewUser())
                                                    TrackUtil.track("gmail_login_first_fail");
                                                else
                                                    TrackUtil.track("gmail_login_fail");
                                            }
                                        } else if (getIntent().getBooleanExtra("SIDEBAR", false)) {
                                            if (TrackUtil.isNewUser())
                                                TrackUtil.track("gmail_sidebar_login_first_fail");
                                            else
                                                TrackUtil.track("gmail_sidebar_login_fail");
                                        }

                                    }
                                });

                            } else {
                                comfirmFail(comfirmCodeDialog);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            comfirmFail(comfirmCodeDialog);
                        }
                    }
                });

            }
        });

        inflate.findViewById(R.id.tv_not_found).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help dialog for users who did not receive the code, which also offers
                // a resend.
                showNotFoundDialog();
            }
        });
    }

    /**
     * Shared failure ending for code checks and logins: closes the spinner when present and shows
     * the confirm-failure toast on the UI thread.
     */
    private void comfirmFail(final ComfirmCodeDialog comfirmCodeDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comfirmCodeDialog != null) {
                    comfirmCodeDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), R.string.comfirm_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes both dialogs, shows the success toast and leaves the screen through onSkip2, all on
     * the UI thread because it is called from an HTTP callback.
     */
    private void comFirmSuccess(final Dialog dialog, final ComfirmCodeDialog comfirmCodeDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comfirmCodeDialog != null)
                    comfirmCodeDialog.dismiss();
                if (dialog != null)
                    dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.comfirm_success, Toast.LENGTH_SHORT).show();
                onSkip2(null);
            }
        });

    }

    private void showNotFoundDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(EmailSettingActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_not_found, null);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 90% of the screen, cut to an int: a 1080 px wide screen gives 972 px.
        params.width = (int) (DisplayUtil.getScreenWidth(getApplicationContext()) * 0.9);
        params.gravity = Gravity.CENTER;
        window.setContentView(inflate, params);
        TextView reasonOne = inflate.findViewById(R.id.reason_one);
        // The first reason text names email_intent so the user can check the address the code went
        // to.
        reasonOne.setText(String.format(getString(R.string.reason_one), email_intent));
        inflate.findViewById(R.id.tv_got).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sends the same request as onSend; on status 1 it closes both the spinner and this help
        // dialog and shows a sent toast instead of opening a new code dialog.
        inflate.findViewById(R.id.tv_send_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ComfirmCodeDialog comfirmCodeDialog = new ComfirmCodeDialog(v.getContext(), R.string.code_sending);
                comfirmCodeDialog.show();
                String uuid = UtilPhone.getUUid();
                if (uuid == null) {
                    uuid = "";
                }
                String url = "https://us.vault-api.example/Privacy/send_email?email=" + email_intent + "&uuid=" + uuid + "&device=" + UtilPhone.getPhoneModel() + "&country=" + UtilPhone.getCountry() + "&version=163"
                        + "&type=1";
                new NetUtil().request(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        sendFail(comfirmCodeDialog);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        comfirmCodeDialog.dismiss();
                                        dialog.dismiss();
                                        Toast.makeText(getApplicationContext(), R.string.send_success, Toast.LENGTH_SHORT).show();

                                    }
                                });
                            } else {
                                sendFail(comfirmCodeDialog);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendFail(comfirmCodeDialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs the flow event (first-run normal or skip login, or sidebar) and then a feature event
     * chosen by BUY_TYPE; values 1 to 11 each map to an event, 8 and 10 both log go_premium, and 0
     * or anything else logs no feature event.
     */
    private void loginTrackSuccess() {
        if (isShowFirst) {
            if (isSkipLogin) {
                if (TrackUtil.isNewUser())
                    TrackUtil.track("gmail_first_skip_login_success");
                else
                    TrackUtil.track("gmail_skip_login_success");
            } else {
                if (TrackUtil.isNewUser())
                    TrackUtil.track("gmail_login_first_success");
                else
                    TrackUtil.track("gmail_login_success");
            }
        } else if (getIntent().getBooleanExtra("SIDEBAR", false)) {
            if (TrackUtil.isNewUser())
                TrackUtil.track("gmail_sidebar_login_first_success");
            else
                TrackUtil.track("gmail_sidebar_login_success");
        }

        int buy_type = getIntent().getIntExtra("BUY_TYPE", 0);
        if (buy_type != 0) {
            // 数据统计
            if (buy_type == 1)
                TrackUtil.track("recycle_bin_login_success");
            else if (buy_type == 2)
                TrackUtil.track("facedown_login_success");
            else if (buy_type == 3)
                TrackUtil.track("fake_icon_login_success");
            else if (buy_type == 4)
                TrackUtil.track("fake_pin_login_success");
            else if (buy_type == 5)
                TrackUtil.track("trabsfer_login_success");
            else if (buy_type == 6)
                TrackUtil.track("intruders_login_success");
            else if (buy_type == 7)
                TrackUtil.track("similar_login_success");
            else if (buy_type == 8)
                TrackUtil.track("go_premium_login_success");
            else if (buy_type == 9)
                TrackUtil.track("album_set_login_success");
            else if (buy_type == 10)
                TrackUtil.track("go_premium_login_success");
            else if (buy_type == 11)
                TrackUtil.track("cloud_no_mail_login_success");
        }
    }

    /**
     * Mirrors loginTrackSuccess for failures, except that a first-run skip login logs no flow
     * event here; that case is logged by the code-dialog failure path instead.
     */
    private void loginTrackFail() {
        if (isShowFirst) {
            if (!isSkipLogin) {
                if (TrackUtil.isNewUser())
                    TrackUtil.track("gmail_login_first_fail");
                else
                    TrackUtil.track("gmail_login_fail");
            }
        } else if (getIntent().getBooleanExtra("SIDEBAR", false)) {
            if (TrackUtil.isNewUser())
                TrackUtil.track("gmail_sidebar_login_first_fail");
            else
                TrackUtil.track("gmail_sidebar_login_fail");
        }

        // Same BUY_TYPE to event mapping as the success tracker, with fail names; 0 and unknown
        // values log nothing.
        int buy_type = getIntent().getIntExtra("BUY_TYPE", 0);
        if (buy_type != 0) {
            // 数据统计
            if (buy_type == 1)
                TrackUtil.track("recycle_bin_login_fail");
            else if (buy_type == 2)
                TrackUtil.track("facedown_login_fail");
            else if (buy_type == 3)
                TrackUtil.track("fake_icon_login_fail");
            else if (buy_type == 4)
                TrackUtil.track("fake_pin_login_fail");
            else if (buy_type == 5)
                TrackUtil.track("trabsfer_login_fail");
            else if (buy_type == 6)
                TrackUtil.track("intruders_login_fail");
            else if (buy_type == 7)
                TrackUtil.track("similar_login_fail");
            else if (buy_type == 8)
                TrackUtil.track("go_premium_login_fail");
            else if (buy_type == 9)
                TrackUtil.track("album_set_login_fail");
            else if (buy_type == 10)
                TrackUtil.track("go_premium_login_fail");
            else if (buy_type == 11)
                TrackUtil.track("cloud_no_mail_login_fail");
        }
    }

    /**
     * Completes a Google login: closes the spinner, updates stored flags and the photo URL, then
     * finishes the activity, going on to SplashActivity when passwordFinish is set.
     */
    private void finishLoginFac(String email, String photoUrl) {
        makeToast(getString(R.string.loginSuccess));
        if (dialog != null)
            dialog.dismiss();
        // CHANGE_EMAIL is cleared when a saved address longer than one character exists or the
        // flag is already set; in every other case it is already false.
        if (SharedpreferencesUtil.getString("emai_address", "").length() > 1 || SharedpreferencesUtil.getBoolean("CHANGE_EMAIL", false)) {
            SharedpreferencesUtil.putValue("CHANGE_EMAIL", false);
        }
        SharedpreferencesUtil.putValue("login_photo", (photoUrl == null ? "" : photoUrl));
        if (SharedpreferencesUtil.getBoolean("CHANGE_CHECK", false))
            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
        // Without TO_BUY, givingAdvace is called unless BUY_TYPE is 8 or 10; with TO_BUY the call
        // is skipped and Net_work_givingAdvace is stored as true instead.
        if (!getIntent().getBooleanExtra("TO_BUY", false)) {
            if (getIntent().getIntExtra("BUY_TYPE", 0) != 10 && getIntent().getIntExtra("BUY_TYPE", 0) != 8) {
                NetYunPost.givingAdvace(null);
            }
        } else {
            SharedpreferencesUtil.putValue("Net_work_givingAdvace", true);
        }
        // Set for consistency with the other exits, although this path closes with finish() rather
        // than onBackPressed.
        settingFinshed = true;
        if (passwordFinish) {
            //进入软件
            Intent intent = new Intent(EmailSettingActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

}
