/*
 * A bottom sheet with three source choices and a cancel row. Each choice passes its index to
 * CallBack.onClick and then closes the sheet; cancel calls onCancel and then closes it. The
 * callback is optional, and the sheet still closes when none is set.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class PictureSelecterDialog extends BaseBottomSheetDialog {

    private CallBack callBack;

    public PictureSelecterDialog(Context context) {
        super(context);
    }

    /**
     * Returns this for chaining. It can be set any time before a row is tapped, because the
     * handlers read the field at click time.
     */
    public PictureSelecterDialog setCallBack(CallBack callBack){
        this.callBack = callBack;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_select_dialog);

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // take_photo maps to index 0, select_sys to 1 and select_costume to 2; callers
                // switch on these numbers.
                if(callBack!=null) callBack.onClick(0);
                // The callback runs before dismiss, so it sees the sheet still open.
                dismiss();
            }
        });
        findViewById(R.id.select_sys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null) callBack.onClick(1);
                dismiss();
            }
        });
        findViewById(R.id.select_costume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null) callBack.onClick(2);
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null) callBack.onCancel();
                dismiss();
            }
        });
    }




    public interface CallBack {
        void onClick(int index);
        void onCancel();
    }


}
