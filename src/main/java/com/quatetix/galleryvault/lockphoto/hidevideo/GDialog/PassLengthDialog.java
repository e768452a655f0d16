/*
 * Lets the user pick the password_four or password_six option in a bottom sheet, highlights the
 * current choice, and passes the pick to an optional CallBack as a boolean before closing. The
 * starting choice comes from the constructor and is shown by update() at the end of onCreate.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public final class PassLengthDialog extends BaseBottomSheetDialog{


    private LinearLayout layoutFour,layoutSix;

    /**
     * true means the password_four row. The constructor argument replaces this default before
     * onCreate reads it.
     */
    private boolean is_four = true;

    private CallBack callBack;

    private TextView cancel;

    public PassLengthDialog(Context context, boolean aIs_four) {
       super(context);
        is_four = aIs_four;
    }

    public PassLengthDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pass_length);
        layoutFour = (LinearLayout)findViewById(R.id.password_four);
        layoutSix = (LinearLayout)findViewById(R.id.password_six);

        cancel = ((TextView) findViewById(R.id.cancel));
        // Back cannot close the sheet, so it ends only through one of the two options or the
        // cancel text, and cancel sends no callback.
        setCancelable(false);
        layoutFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_four = true;
                update();
                if (callBack != null) {
                    // Both options report through onIsFour, passing true for four and false for
                    // six; the highlight is updated first even though the dialog closes right
                    // after.
                    callBack.onIsFour(is_four);
                }
                dismiss();
            }
        });
        layoutSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_four = false;
                update();
                if (callBack != null) {
                    callBack.onIsFour(is_four);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        update();
    }



    @Override
    public void setContentView(int id) {
        super.setContentView(id);
    }



    /**
     * Clears both rows before selecting one, so exactly one row shows as selected.
     */
    private void update() {
        layoutFour.setSelected(false);
        layoutSix.setSelected(false);
        if (is_four) {
            layoutFour.setSelected(true);
        } else {
            layoutSix.setSelected(true);
        }
    }

    public interface CallBack {

        void onIsFour(boolean is_four);

    }


}
