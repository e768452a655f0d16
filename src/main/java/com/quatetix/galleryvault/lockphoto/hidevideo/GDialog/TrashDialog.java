/*
 * A centre dialog that sets the dialog_trash layout in its constructor and adds no handlers.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class TrashDialog extends BaseCenterDialog {
    public TrashDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_trash);
    }
}
