/*
 * Asks for an album name and passes the typed text to an OnCreateAlbumCallBack when OK is pressed.
 * The constructor only prepares the window for a visible soft keyboard. The views and their click
 * handlers are wired when a caller calls setContentView with a layout containing editText, cancel
 * and ok. This class overrides setContentView so that the same call also sizes the window to nine
 * tenths of the screen width.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class CreateAlbumDialog extends Dialog {

    private OnCreateAlbumCallBack callBack = null;
    private EditText editText;
    private TextView cancel;
    private TextView ok;

    public interface OnCreateAlbumCallBack {
        void onCreateAlbum(String name);
    }

    public CreateAlbumDialog(Context context, OnCreateAlbumCallBack callBack) {
        super(context);
        // Must run before any content is set, because Android rejects window features requested
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Clearing FLAG_ALT_FOCUSABLE_IM and asking for SOFT_INPUT_STATE_ALWAYS_VISIBLE lets the
        // EditText take the keyboard as soon as the dialog shows.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.callBack = callBack;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Integer math multiplies first and then divides. For example, 1080 * 9 / 10 = 972 px.
        lp.width = com.android.ui.demo.util.Utils.getScreenWidth(this.getContext()) * 9 / 10;
        this.getWindow().setAttributes(lp);
        editText = (EditText) findViewById(R.id.editText);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then reports the text exactly as typed, which can be an
                // empty string. A null callBack only closes the dialog.
                dismiss();
                if (callBack != null)
                    callBack.onCreateAlbum(editText.getText().toString());
            }
        });
    }
}
