/*
 * A BaseCenterDialog that shows comfirm_code_layout and, when given a string resource at
 * construction, puts that text into tv_des.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class ComfirmCodeDialog extends BaseCenterDialog{
    private Context mContext;
    /**
     * String resource id for tv_des. With 0, the default, onCreate keeps the layout's own text.
     */
    private int desId=0;

    /**
     * Leaves desId at 0 and mContext unset, so the layout text is shown unchanged.
     */
    public ComfirmCodeDialog(Context context) {
        super(context);
    }

    public ComfirmCodeDialog(Context context, int desId) {
        super(context);
        this.mContext = context;
        this.desId=desId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comfirm_code_layout);
        if(desId!=0){
            TextView tv_des=(TextView)findViewById(R.id.tv_des);
            tv_des.setText(desId);
        }
    }
}
