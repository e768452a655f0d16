/*
 * Runs Google sign-in through the GoogleApiClient API and reports the account's email and photo
 * URL to a callback. login builds a client that the given activity auto-manages and starts the
 * sign-in screen with request code RC_SIGN_IN, so the outcome returns to that activity's
 * onActivityResult. handleSignInResult turns a GoogleSignInResult into a call to onSuccess or
 * onFailed. The one shared instance holds the current client, which both login and signOut
 * release.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleLoginUtil {


    /**
     * Public and not final; getInstance fills it using double-checked locking.
     */
    public static GoogleLoginUtil _instance;
    public static final String TAG = "GoogleLoginUtil";

    private GoogleLoginUtil() {
    }

    public static GoogleLoginUtil getInstance() {
        if (_instance == null) {
            synchronized (GoogleLoginUtil.class) {
                if (_instance == null) {
                    _instance = new GoogleLoginUtil();
                }
            }
        }
        return _instance;
    }

    private GoogleApiClient mGoogleApiClient = null;

    private GoogleSignInClient googleClient = null;

    public static final int RC_SIGN_IN = 9001;

    /**
     * Releases any earlier client first, so that only the new client is auto-managed by the
     * activity.
     */
    public void login(final FragmentActivity context, Dialog dialog) {

        try {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    // stopAutoManage detaches the client from the activity's lifecycle before it
                    // disconnects. The reference is cleared even when the client was not
                    // connected.
                    mGoogleApiClient.stopAutoManage(context);
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient = null;
            }
            // Asks for the email and account ID; the email is what handleSignInResult later passes
            // to onSuccess.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(context, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                            Toast.makeText(context, context.getString(R.string.connectFailed), Toast.LENGTH_LONG).show();

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            context.startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is dismissed here only when an exception is thrown; on the normal path it
            // stays as it is.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Has no effect when no client exists, for example before login or after an earlier signOut.
     * The sign-out request is sent before the client is torn down because it goes through that
     * client.
     */
    public void signOut(FragmentActivity context) {
        try {
            if (mGoogleApiClient == null) {
                return;
            }
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.stopAutoManage(context);
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * With a null callback the method returns without reading result. A null result and an
     * unsuccessful result both lead to onFailed. Success passes the account's email and photo URL.
     */
    public void handleSignInResult(@Nullable GoogleSignInResult result, onLoginResultCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (result != null) {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if (callBack != null) {
                    callBack.onSuccess(acct.getEmail(), acct.getPhotoUrl());
                }
                // 成功
            } else {
                // 登录失败
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        } else {
            if (callBack != null) {
                callBack.onFailed();
            }
        }
    }


    /**
     * Receives the outcome of handleSignInResult; each call that has a non-null callback invokes
     * exactly one of these methods.
     */
    public interface onLoginResultCallBack {
        void onSuccess(String email, Uri uri);

        void onFailed();
    }

}
