/*
 * Shows a centered alert dialog on a transparent window background that lists installed app
 * packages in a vertical RecyclerView and reports the package the user taps. show() displays the
 * dialog first, then inflates layout_choose_app into the live window at 90% of screen width. It
 * fetches the package list from PackageInfoManager while a loading ComfirmCodeDialog is up, and
 * binds that list through ChooseAppAdapter. A tap passes the PackageInfo to the listener given to
 * setDialogInterface, if one is set, and then closes the dialog.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.PackageInfoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.ChooseAppAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.List;

public class ChooseThreePartyAppDialog {

    private Context mContext;
    private Dialog dialog;
    private View view;
    private RecyclerView recyclerView;
    private ChooseAppAdapter adapter;
    private ComfirmCodeDialog comfirmCodeDialog;

    private ChooseThreePartyAppDialogInterface dialogInterface;

    /**
     * The click handler reads this field at tap time, so it can be set before or after show() and
     * the latest value is used. With null, a tap only closes the dialog.
     */
    public void setDialogInterface(ChooseThreePartyAppDialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public ChooseThreePartyAppDialog(Context context) {
        mContext = context;
    }

    public ChooseThreePartyAppDialog show() {
        dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window is customised, so getWindow and setContentView
        // below act on the live window.
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_app, null);
        WindowManager.LayoutParams lps = window.getAttributes();
        // Width is 90% of the screen width reported by Util, truncated by the cast. For example,
        // 1080 px gives 972 px.
        lps.width = (int) (Util.getScreenWidth() * 0.90);
        lps.gravity = Gravity.CENTER;
        window.setContentView(view, lps);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        recyclerView=(RecyclerView)view.findViewById(R.id.choose_app_recycle);
        // The loading dialog stays up while the package list is fetched and the adapter is bound
        // on this thread, and it is dismissed at the end of show().
        comfirmCodeDialog = new ComfirmCodeDialog(mContext,R.string.loading);
        comfirmCodeDialog.show();
        List<PackageInfo> list=PackageInfoManager.getAllApps(mContext);
        adapter=new ChooseAppAdapter(mContext,list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setAnInterface(new ChooseAppAdapter.ChooseAppAdapterInterface() {
            @Override
            public void onItemClick(PackageInfo packageInfo) {
                // A null dialogInterface skips the report, but the dialog still closes.
                if(dialogInterface!=null){
                    dialogInterface.selectedOneApp(packageInfo);
                }
                dialog.dismiss();
            }
        });
        comfirmCodeDialog.dismiss();

        return this;
    }

    /**
     * Receives the tapped package just before the dialog is dismissed.
     */
    public interface ChooseThreePartyAppDialogInterface {
        void selectedOneApp(PackageInfo packageInfo);
    }
}
