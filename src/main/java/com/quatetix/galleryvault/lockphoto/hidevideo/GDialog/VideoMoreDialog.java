/*
 * A bottom sheet with an A-B play row and a speed row, and a label showing the current playback
 * speed. The speed passed to the constructor is turned into that label when setContentView runs
 * from onCreate. Taps are forwarded to the callback, and the sheet stays open after them.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public final class VideoMoreDialog extends BaseBottomSheetDialog {

    private CallBack callBack;
    /**
     * Replaced by the constructor argument before onCreate reads it.
     */
    private float speed = 1.0f;
    public VideoMoreDialog(Context context,float speed) {
        super(context);

        this.speed = speed;
    }

    public VideoMoreDialog setCallBack(CallBack callBack){
        this.callBack = callBack;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_more);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The label is chosen here rather than in onCreate, so any later call to this method with
        // a layout also rebuilds it from speed.
        super.setContentView(layoutResID);
        String s,s1,s2;
        // The speed3 resource is the default label for any speed that matches no branch below.
        s2 = s1 = s = App.getInstance().getString(R.string.speed3);
        // Uses exact float equality. 0.75f, 0.5f, 1.5f and 2.0f are exactly representable and
        // match; a value such as 1.25f matches nothing and keeps the default.
        if(speed==0.75f){
            s = "0.75x";
            s1 = "0.75x";
            s2 = "0.75x";
        }else if(speed==0.5f){
            s = "0.5x";
            s1 = "0.5x";
            s2 = "0.5x";
        }
        if(speed == 1.0f){
            s = App.getInstance().getString(R.string.speed3);
            s1 = App.getInstance().getString(R.string.speed3);
            s2 = App.getInstance().getString(R.string.speed3);
        }
        if(speed == 2.0f){
            s = "2x";
            s1 = "2x";
            s2 = "2x";
        }else if(speed == 1.5f){
            s = "1.5x";
            s1 = "1.5x";
            s2 = "1.5x";
        }
        ((TextView)findViewById(R.id.speed_text)).setText(getContext().getString(R.string.dialog_speed,s2));
        findViewById(R.id.ab_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is not dismissed here; the receiver decides whether to close it.
                if(callBack!=null) callBack.abPlayer();
            }
        });
        findViewById(R.id.speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null) callBack.ChangeSpeed();
            }
        });
    }


    public interface CallBack {
        void abPlayer();
        void ChangeSpeed();
    }
}
