/*
 * Shows a bottom sheet of five playback speeds (0.5, 0.75, 1, 1.5 and 2), highlights the current
 * one, and reports a tapped speed to an optional callback before closing. The starting speed comes
 * from the constructor. onCreate binds the five rows and gives each a handler that stores its
 * value, refreshes the highlight, notifies and dismisses. It ends with one update() call so the
 * initial speed is highlighted.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public final class VideoSpeedDialog extends BaseBottomSheetDialog {
    /**
     * The default of 1 is replaced by the constructor's argument.
     */
    private float speed = 1;
    private LinearLayout speed1, speed2, speed3, speed4, speed5;
    /**
     * May stay null; every click handler checks it, so a sheet without a callback just closes.
     */
    private CallBack callBack;

    public interface CallBack {
        void onSpeed(float speed);
    }


    public VideoSpeedDialog(Context context,float speed) {
        super(context);
        this.speed = speed;
    }

    /**
     * Returns this so the callback can be chained onto construction before show().
     */
    public VideoSpeedDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Clears all five rows, then selects one by exact float comparison. Any value other than 0.5,
     * 0.75, 1 or 1.5 reaches the else branch and highlights speed5, so both 2 and 1.25 select it.
     * The rows are assigned only in onCreate, so this must not run earlier.
     */
    private void update() {
        speed1.setSelected(false);
        speed2.setSelected(false);
        speed3.setSelected(false);
        speed4.setSelected(false);
        speed5.setSelected(false);
        if (speed==0.5f){
            speed1.setSelected(true);
        }else if (speed==0.75f){
            speed2.setSelected(true);
        }else if (speed==1){
            speed3.setSelected(true);
        }else if (speed==1.5f){
            speed4.setSelected(true);

        }else {
            speed5.setSelected(true);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_speed);

        speed1 = findViewById(R.id.speed1);
        speed2 = findViewById(R.id.speed2);
        speed3 = findViewById(R.id.speed3);
        speed4 = findViewById(R.id.speed4);
        speed5 = findViewById(R.id.speed5);

        speed1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                speed =0.5f;
                update();
                if (callBack!=null){
                    callBack.onSpeed(speed);
                }
                dismiss();
            }
        });

        speed2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                speed =0.75f;
                update();
                if (callBack!=null){
                    callBack.onSpeed(speed);
                }
                dismiss();
            }
        });

        speed3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                speed =1f;
                update();
                if (callBack!=null){
                    callBack.onSpeed(speed);
                }
                dismiss();
            }
        });

        speed4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                speed =1.5f;
                update();
                if (callBack!=null){
                    callBack.onSpeed(speed);
                }
                dismiss();
            }
        });

        speed5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                speed =2f;
                update();
                if (callBack!=null){
                    callBack.onSpeed(speed);
                }
                dismiss();
            }
        });
        // Runs after the views are bound; a constructor speed of 0.75, for example, opens with
        // speed2 selected.
        update();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


}
