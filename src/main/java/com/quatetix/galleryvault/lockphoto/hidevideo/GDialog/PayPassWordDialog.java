/*
 * Shows a centered, non-cancelable dialog that displays, with its characters spaced apart, the
 * password DaoManager returns for index 0. Its cancel button clears App's showPayPass flag and
 * closes the dialog.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class PayPassWordDialog extends BaseCenterDialog {

    private TextView passWord;

    private Context context;

    public PayPassWordDialog(Context context) {
        super(context);
        this.context =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_password);
        setCancelable(false);
    }

    /**
     * The password is read each time setContentView runs, which onCreate triggers, so the text
     * shows the stored value at creation time.
     */
    @Override
    public void setContentView(int id) {
        super.setContentView(id);

        passWord = (TextView) findViewById(R.id.passWord);
        String pass = "";
        String passlocal = DaoManager.getInstance().getPasswordByIndex(0).password;
        // Shows the stored password with a space between each character
        for (int i = 0; i < passlocal.length(); i++) {
            pass += passlocal.charAt(i);
            // No space follows the last character: "1234" becomes "1 2 3 4", and an empty password
            // gives empty text.
            if (i != passlocal.length() - 1) {
                pass += " ";
            }
        }
        passWord.setText(pass);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before dismissing; with back disabled, this button is the only way to
                // close the dialog here.
                App.getInstance().showPayPass = false;
                dismiss();
            }
        });

    }
}
