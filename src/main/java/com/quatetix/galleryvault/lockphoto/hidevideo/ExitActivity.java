/*
 * Shows an exit prompt with a fixed image. "Not now" closes only this screen, while "quit" calls
 * App's destroy and destroyActivity before finishing. Because the back key is ignored, one of the
 * two buttons must be chosen.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

public class ExitActivity extends BaseActivity {

    private TextView notNow;
    private TextView quit;
    private ImageView layout_parent;
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot close the prompt.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initViews() {

        quit = (TextView) find(R.id.quit);
        notNow = (TextView) find(R.id.notNow);
        adContainer = (LinearLayout) find(R.id.adContainer);
        layout_parent = (ImageView) find(R.id.img_place_holder);

        askNativeAd();
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().destroy();
                App.getInstance().destroyActivity();
                finish();
            }
        });
    }

    /**
     * Only puts the fixed ic_exit_back image into the placeholder view.
     */
    private void askNativeAd() {
        layout_parent.setImageResource(R.mipmap.ic_exit_back);
    }
}
