/*
 * Lets the user confirm an email address with a code mailed to it, or sign in with a Google
 * account, and records the outcome in shared preferences. onCreate picks one of two layouts from
 * the stored "email_checked" flag. The check layout lets the address be edited through onEdit,
 * onSave and onCancel, which toggle the edit row with changeViewStatus, and sent with onSend. A
 * successful send opens a full-screen code dialog; its confirm button has the server judge the
 * code and then calls NetYunPost.LoginPost. OkHttp callbacks run off the main thread, so every
 * dialog or toast change is posted back with runOnUiThread or MainHandler, and email_intent is the
 * address that every request and dialog text reads.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.GoogleLoginUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.NetUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ComfirmCodeDialog;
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

public class EmailCheckActivity extends BaseActivity {

    /**
     * Bound only by initViewCheck, so changeViewStatus, onSave and onCancel need the check layout
     * to be the one showing.
     */
    private LinearLayout editBottom, tv_send_lay;
    private ImageView imgEdit;
    private EditText editText;
    private TextView tv_send;
    /**
     * Address used in every request and dialog text; it starts from the "emai_address" extra and
     * is replaced by onSave or onCancel.
     */
    private String email_intent;
    /**
     * Progress dialog for the Google sign-in path, kept so onActivityResult can dismiss it; it
     * stays null until googleEmailClick runs.
     */
    private ComfirmCodeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true flag shows the exit layout with the confirmed address; false shows the editable
        // check layout.
        boolean isChecked = SharedpreferencesUtil.getBoolean("email_checked", false);
        // Read before the branch because both layouts display it.
        email_intent = getIntent().getStringExtra("emai_address");
        if (isChecked) {
            setContentView(R.layout.exit_layout);
            initViewExit();
        } else {
            setContentView(R.layout.activity_email_check);
            initViewCheck();
        }


    }

    private void initViewExit() {
        TextView tv_eamil = findViewById(R.id.tv_eamil);
        tv_eamil.setText(email_intent);
    }


    /**
     * Left empty because views are bound in initViewCheck or initViewExit, once onCreate knows
     * which layout is in use.
     */
    @Override
    protected void initViews() {

    }

    private void initViewCheck() {
        editText = findViewById(R.id.et_email);
        editBottom = findViewById(R.id.liner_edit);
        tv_send = findViewById(R.id.tv_send);
        tv_send_lay = (LinearLayout) find(R.id.tv_send_lay);
        imgEdit = findViewById(R.id.img_edit);
        // The listener only hides the keyboard; it does not save or send.
        editText.setOnEditorActionListener(editorActionListener);
        editText.setText(email_intent);

    }

    public void onEdit(View view) {
        changeViewStatus(true);
    }

    /**
     * Shows a progress dialog, then asks the server to mail a code to email_intent. Status 1
     * closes the progress dialog and opens the code dialog; any other status, a network failure or
     * an unparsable body goes to sendFail.
     */
    public void onSend(View view) {
        final ComfirmCodeDialog comfirmCodeDialog = new ComfirmCodeDialog(this, R.string.code_sending);
        comfirmCodeDialog.show();
        String uuid = UtilPhone.getUUid();
        // String concatenation would turn a null uuid into the literal text "null" in the query,
        // so it becomes an empty value instead.
        if (uuid == null) {
            uuid = "";
        }
        // Uri.encode escapes characters such as '@' and '+' in the address so they survive as one
        // query value.
        String url = "https://api.galleryvault.example/Privacy/send_email?email=" + Uri.encode(email_intent) + "&uuid=" + uuid + "&device=" + UtilPhone.getPhoneModel() + "&country=" + UtilPhone.getCountry() + "&version=163&type=1";
        new NetUtil().request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(comfirmCodeDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read on the OkHttp worker thread. A non-JSON body or a missing
                    // "status" throws and is handled by the catch below as a failed send.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Dialogs may only be touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                comfirmCodeDialog.dismiss();
                                try {
                                    showCheckDialog();
                                } catch (Exception e) {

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

    /**
     * Safe to call from the worker thread because all its work is posted to the UI thread; it
     * closes the given progress dialog and shows send_fail.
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
     * Builds the full-screen code dialog. show() runs before the window is filled, so the content
     * view is set on a window that already exists.
     */
    private void showCheckDialog() {
        final Dialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        dialog.show();
        Window window = dialog.getWindow();
        // AlertDialog windows carry these flags when no focusable view exists at creation, which
        // would keep the soft keyboard from appearing for the code field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_email_check, null, false);
        window.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(String.format(getString(R.string.email_code_title), email_intent));
        final EditText editText = view.findViewById(R.id.et_code);
        final TextView tv_comfirm = view.findViewById(R.id.tv_comfirm);

        // Back closes both the activity and this dialog, so the user does not land on the check
        // layout with the dialog still open.
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailCheckActivity.this.finish();
                dialog.dismiss();
            }
        });

        editText.setOnEditorActionListener(editorActionListener);
        // The confirm button looks selected only while the trimmed code is non-empty; "  " leaves
        // it unselected.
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

                String code = editText.getText().toString().trim(); //获取到用户输入的验证码

                // An empty code sends no request.
                if (code.isEmpty()) {
                    return;
                }

                final ComfirmCodeDialog comfirmCodeDialog = new ComfirmCodeDialog(v.getContext(), R.string.code_comfirming);
                comfirmCodeDialog.show();


                // Both the address and the code are encoded, so the server receives them as single
                // query values.
                String url = "https://api.galleryvault.example/Privacy/jude_code?email=" + Uri.encode(email_intent) + "&code=" + Uri.encode(code);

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
                            // Status 1 only accepts the code. comFirmSuccess runs only after
                            // LoginPost also succeeds.
                            if (status == 1) {
                                NetYunPost.LoginPost(email_intent, new IHttpCallback() {
                                    @Override
                                    public void onSucceed(String url) {
                                        comFirmSuccess(dialog, comfirmCodeDialog);
                                    }

                                    @Override
                                    public void onFailed() {
                                        // If the address was never confirmed, the stored address
                                        // is cleared to "", so a later onCancel has nothing to
                                        // restore because of its length check.
                                        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        }
                                        comfirmFail(comfirmCodeDialog);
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
        // Opens a help dialog for codes that never arrived, which also offers a resend.
        view.findViewById(R.id.tv_not_found).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotFoundDialog();
            }
        });

    }

    /**
     * Shows a centred dialog 90% of the screen wide. Its resend button repeats onSend's request,
     * but on success it shows send_success and closes both the progress dialog and this dialog,
     * leaving the code dialog underneath open for the new code.
     */
    private void showNotFoundDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Cleared for the same keyboard reason as in showCheckDialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_not_found, null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The cast truncates; a 1080 px wide screen gives 1080 × .9 = 972 px.
        layoutParams.width = (int) (DisplayUtil.getScreenWidth(getApplicationContext()) * .9);
        layoutParams.gravity = Gravity.CENTER;
        window.setContentView(view, layoutParams);
        TextView reasonOne = view.findViewById(R.id.reason_one);
        reasonOne.setText(String.format(getString(R.string.reason_one), email_intent));

        view.findViewById(R.id.tv_got).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_send_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ComfirmCodeDialog comfirmCodeDialog = new ComfirmCodeDialog(v.getContext(), R.string.code_sending);
                comfirmCodeDialog.show();
                String uuid = UtilPhone.getUUid();
                // Same null handling as in onSend, so the query never carries "null".
                if (uuid == null) {
                    uuid = "";
                }
                String url = "https://api.galleryvault.example/Privacy/send_email?email=" + Uri.encode(email_intent) + "&uuid=" + uuid + "&device=" + UtilPhone.getPhoneModel() + "&country=" + UtilPhone.getCountry() + "&version=163&type=1";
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
     * Closes the progress dialog and the code dialog, shows comfirm_success, then leaves through
     * onBackPressed.
     */
    private void comFirmSuccess(final Dialog dialog, final ComfirmCodeDialog comfirmCodeDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                comfirmCodeDialog.dismiss();
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.comfirm_success, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });

    }

    /**
     * Only the progress dialog closes, so the code dialog stays up for another try.
     */
    private void comfirmFail(final ComfirmCodeDialog comfirmCodeDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                comfirmCodeDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.comfirm_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Leaves edit mode first. An address accepted by EmailSettingActivity.isEmail becomes
     * email_intent and is stored with "email_checked" reset to false, since a new address is not
     * yet confirmed. An invalid one shows email_error and puts the last email_intent back into the
     * field.
     */
    public void onSave(View view) {
        changeViewStatus(false);
        String emailStr = editText.getText().toString().trim() == null ? "" : editText.getText().toString().trim();

        if (EmailSettingActivity.isEmail(emailStr)) {
            email_intent = emailStr;
            SharedpreferencesUtil.putValue("emai_address", emailStr);

            SharedpreferencesUtil.putValue("email_checked", false);
        } else {
            Toast.makeText(getApplicationContext(), R.string.email_error, Toast.LENGTH_SHORT).show();
            editText.setText(email_intent);
        }


    }

    /**
     * Leaves edit mode and restores the stored address. An empty stored value leaves the field
     * text as it is.
     */
    public void onCancel(View view) {
        changeViewStatus(false);
        String emailStr = SharedpreferencesUtil.getString("emai_address", "");
        if (emailStr.length() > 0) {
            email_intent = emailStr;
            editText.setText(emailStr);
        }
    }

    /**
     * True shows the edit row, hides the edit icon and send row, and enables and focuses the
     * field; false reverses all of it and disables the field.
     */
    private void changeViewStatus(boolean show) {
        imgEdit.setVisibility(show ? View.GONE : View.VISIBLE);
        tv_send_lay.setVisibility(show ? View.GONE : View.VISIBLE);
        editBottom.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            editText.setEnabled(true);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
        } else {
            editText.setEnabled(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }

    }

    /**
     * onBackPressed does not stop this method, so the setting screen is still started afterwards.
     * That happens only when the address is unconfirmed and the caller did not pass "main_set",
     * and the screen is given the current address.
     */
    public void onBack(View view) {

        onBackPressed();

        if (!SharedpreferencesUtil.getBoolean("email_checked",
                false) && !getIntent().getBooleanExtra("main_set", false)) {
            Intent intent = new Intent(EmailCheckActivity.this,
                    EmailSettingActivity.class);
            intent.putExtra("emai_address", email_intent);
            intent.putExtra("SHOW_EMAIL_SETTING_TIP", false);
            intent.putExtra("password_finish", false);
            startActivity(intent);

        }

    }

    /**
     * Shared by the address field and the code field. For next, send, done, go and search it hides
     * the keyboard and returns true, which consumes the action so the default behaviour such as
     * moving focus does not run; any other action returns false.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

            if (EditorInfo.IME_ACTION_NEXT == i || EditorInfo.IME_ACTION_SEND == i
                    || EditorInfo.IME_ACTION_DONE == i
                    || EditorInfo.IME_ACTION_GO == i
                    || EditorInfo.IME_ACTION_SEARCH == i) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                return true;
            }
            return false;
        }
    };

    @Override
    public void finish() {
        // Every exit through finish, including the back and success paths, reports result code 888
        // to the caller.
        setResult(888);
        super.finish();
    }


    /**
     * The progress dialog is stored in the field so onActivityResult can close it when the sign-in
     * screen returns, and it is also handed to GoogleLoginUtil.
     */
    public void googleEmailClick(View view) {

        ComfirmCodeDialog dialog = new ComfirmCodeDialog(this, R.string.code_comfirming);
        dialog.show();
        this.dialog = dialog;
        GoogleLoginUtil.getInstance().login(this, dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled; any other result just dismisses the progress
        // dialog.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleLoginUtil.getInstance().handleSignInResult(result, new GoogleLoginUtil.onLoginResultCallBack() {
                @Override
                public void onSuccess(final String email, final Uri photoUrl) {
                    // An empty email signs the Google account back out without a server login.
                    if (email.length() > 0) {
                        NetYunPost.LoginPost(email, new IHttpCallback() {
                            @Override
                            public void onSucceed(String url) {
                                // Posted through MainHandler before touching the dialog and toast,
                                // as the code path does with runOnUiThread.
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        makeToast(getString(R.string.loginSuccess));
                                        // A missing photo URL is stored as "".
                                        SharedpreferencesUtil.putValue("login_photo", photoUrl == null ? "" : photoUrl.toString());
                                        // "CHANGE_CHECK" is reset to false whenever a sign-in
                                        // succeeds.
                                        if (SharedpreferencesUtil.getBoolean("CHANGE_CHECK", false)) {
                                            SharedpreferencesUtil.putValue("CHANGE_CHECK", false);
                                        }
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onFailed() {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        // Same clearing of an unconfirmed stored address as on the
                                        // code path, followed by a Google sign-out so a failed
                                        // server login does not leave the account signed in.
                                        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
                                            SharedpreferencesUtil.putValue("emai_address", "");
                                        }
                                        makeToast(getString(R.string.loginFailed));
                                        GoogleLoginUtil.getInstance().signOut(EmailCheckActivity.this);
                                    }
                                });
                            }
                        });

                    } else {
                        GoogleLoginUtil.getInstance().signOut(EmailCheckActivity.this);
                    }
                }

                // The Google sign-in itself failed, so there is nothing to sign out.
                @Override
                public void onFailed() {
                    makeToast(getString(R.string.loginFailed));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
