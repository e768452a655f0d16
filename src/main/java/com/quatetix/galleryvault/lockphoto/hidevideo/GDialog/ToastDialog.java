/*
 * Holds static helpers for two plain AlertDialogs. One is a non-cancellable recovery prompt,
 * guarded by a static flag so it appears at most once while the class stays loaded. The other is a
 * simple error message with a single closing button.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class ToastDialog {

    public interface OnMediaLostActionCallBack{
         void onRecovery();
         void onDiscard();
    }

    /**
     * Set on the first call and never cleared here, so any later showDialog call returns without
     * showing anything.
     */
    private static boolean isHaveShow = false;
    public static void showDialog(Context context, final OnMediaLostActionCallBack callBack,
                                  DialogInterface.OnDismissListener listener){
        if(isHaveShow) return;
        isHaveShow = true;
        Dialog dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setMessage(R.string.recoveryYet)

                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callBack!=null){
                            callBack.onRecovery();
                        }
                    }
                }).create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    public static void showToastDialog(Context context){
        new AlertDialog.Builder(context)
                .setMessage(R.string.payError)
                .setNegativeButton(R.string.ok,null).create().show();
    }
}
