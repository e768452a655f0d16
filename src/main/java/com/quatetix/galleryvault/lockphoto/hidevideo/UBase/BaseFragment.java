/*
 * Helpers for fragments: find a view inside an inflated root, get the host activity, show a short
 * toast, and keep at most one progress dialog open.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.UBase;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the home pager fragments: view lookup, host activity, toast/progress helpers.
 */
public class BaseFragment extends Fragment {

    /**
     * Holds the single dialog. showProgressDialog closes any earlier one before it opens a new
     * one.
     */
    private ProgressDialog progressDialog;

    protected <T extends View> T find(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    // the host activity, null while detached
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(Context context, String title, String msg) {
        cancelProgressDialog();
        // The dialog is indeterminate and not cancelable by the user, so only cancelProgressDialog
        // closes it.
        progressDialog = ProgressDialog.show(context, title, msg, true, false);
    }

    protected void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next call starts
        // fresh.
        progressDialog = null;
    }
}
