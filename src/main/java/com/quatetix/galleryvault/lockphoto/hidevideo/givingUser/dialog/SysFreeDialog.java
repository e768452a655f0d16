/*
 * Centered confirm dialog with a message, an optional name line and two buttons whose labels and
 * visibility are set through chainable setters. Each setter stores its value and applies it at
 * once if onCreate has already found the views. onCreate then reapplies every stored value, so
 * setters work before or after the dialog is shown. Either button calls the optional CallBack and
 * then dismisses the dialog. Neither back nor an outside touch can cancel it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.givingUser.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.BaseCenterDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class SysFreeDialog extends BaseCenterDialog {
    private CallBack callBack;
    private TextView cancel;
    private String cancelT;
    private TextView sure;
    private String sureT;
    private TextView title;
    private String titleT;
    private Context mContext;
    private TextView name;
    private String nameT;
    private View top_margin;

    /**
     * One-way flags that onCreate reads; nothing here sets them back to visible.
     */
    private boolean hiddenCancel = false;
    private boolean hinddenSure = false;

    public SysFreeDialog(Context context) {
        super(context);
        this.setCancelable(false);
    }

    public SysFreeDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public SysFreeDialog setContentText(String title) {
        this.titleT = title;
        if (this.title != null) {
            this.title.setText(title);
        }
        return this;
    }

    public SysFreeDialog setCancelText(String btn) {
        this.cancelT = btn;
        if (this.cancel != null) {
            this.cancel.setText(btn);
        }
        return this;
    }

    public SysFreeDialog setSureText(String btn1) {
        this.sureT = btn1;
        if (this.sure != null) {
            this.sure.setText(btn1);
        }
        return this;
    }

    /**
     * Showing the name hides top_margin, because the two views are alternatives for the space
     * above the message.
     */
    public SysFreeDialog setNameText(String mNameT){
        this.nameT = mNameT;
        if (this.name != null){
            this.name.setVisibility(View.VISIBLE);
            top_margin.setVisibility(View.GONE);
            this.name.setText(mNameT);
        }
        return this;
    }

    public SysFreeDialog hiddenCancel(){
        hiddenCancel = true;
        if (this.cancel != null){
            this.cancel.setVisibility(View.GONE);
        }
        return this;
    }

    public SysFreeDialog hiddenSure(){
        hinddenSure = true;
        if (this.sure != null){
            this.sure.setVisibility(View.GONE);
        }
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_sys_free);
        this.cancel = findViewById(R.id.cancel);
        this.sure = findViewById(R.id.sure);
        this.title = findViewById(R.id.title);
        this.name = findViewById(R.id.name);
        top_margin = findViewById(R.id.top_margin);

        // Visibility is set in both branches, so the result does not depend on the layout's
        // defaults.
        if (hiddenCancel){
            this.cancel.setVisibility(View.GONE);
        }else {
            this.cancel.setVisibility(View.VISIBLE);
        }

        if (hinddenSure){
            this.sure.setVisibility(View.GONE);
        }else {
            this.sure.setVisibility(View.VISIBLE);
        }

        if (titleT != null) {
            title.setText(titleT);
        }
        if (cancelT != null) {
            cancel.setText(cancelT);
        }
        if (sureT != null) {
            sure.setText(sureT);
        }
        // Without a name, the name view is removed and top_margin takes its place; a dialog given
        // only setContentText shows margin, message and buttons.
        if (nameT != null){
            name.setVisibility(View.VISIBLE);
            top_margin.setVisibility(View.GONE);
            name.setText(nameT);
        }else {
            name.setVisibility(View.GONE);
            top_margin.setVisibility(View.VISIBLE);
        }

        // The callback runs before dismiss, so the handler sees the dialog still showing; with no
        // callback the button just closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCancel();
                }
               SysFreeDialog.this.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSure();
                }
                SysFreeDialog.this.dismiss();
            }
        });

    }


    /**
     * Reports which button closed the dialog: onSure for the sure button, onCancel for the cancel
     * button.
     */
    public interface CallBack {
        void onSure();

        void onCancel();
    }
}
