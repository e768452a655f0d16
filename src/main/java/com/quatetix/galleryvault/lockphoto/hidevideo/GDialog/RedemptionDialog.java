/*
 * A dialog with a text field and two buttons. The play button closes the dialog and passes the
 * entered text to the listener; the cancel button only closes it. The constructor prepares the
 * window for keyboard input. The layout the caller passes to setContentView must contain editText,
 * cancel and play, which the override wires up.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.ui.demo.util.Utils;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class RedemptionDialog extends Dialog implements View.OnClickListener {
    private EditText mEditText;
    private onRedemptionListener callBack = null;
    private Context mContext;

    public RedemptionDialog(Context context, onRedemptionListener callBack) {
        super(context);
        this.mContext = context;
        // This must run before any content is set, because the window rejects feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the text field take keyboard focus. The soft input
        // mode then asks for the keyboard whenever the window gains focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.callBack = callBack;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Uses integer math with the multiply first: 1080 * 9 / 10 = 972.
        layoutParams.width = Utils.getScreenWidth(mContext) * 9 / 10;
        getWindow().setAttributes(layoutParams);
        mEditText = findViewById(R.id.editText);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.play) {
            // The dialog closes before the listener runs. The text is null only when the layout
            // has no editText, and it may be an empty string.
            dismiss();
            if (callBack != null) {
                callBack.onExchange(mEditText == null ? null : mEditText.getText().toString());
            }
        }
    }

    public interface onRedemptionListener {
        void onExchange(String s);
    }
}
