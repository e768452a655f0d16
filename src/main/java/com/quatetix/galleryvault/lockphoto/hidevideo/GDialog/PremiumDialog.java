/*
 * A centre dialog that sets the dialog_premium layout in its constructor and adds no handlers of
 * its own.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class PremiumDialog extends BaseCenterDialog {
    public PremiumDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_premium);
    }
}
