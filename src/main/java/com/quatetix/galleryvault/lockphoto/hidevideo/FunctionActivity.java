/*
 * A settings hub screen. onCreate restores the image-lock switch and a marker icon from
 * preferences. The public View-taking handlers close the screen, flip the image-lock flag, share
 * an app link, show a rating dialog, or open one of several feature screens. The disguise,
 * face-down and PIN entries also clear their own "_Tag" preference and send an analytics event
 * before opening.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HttpServerActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ParseDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

public class FunctionActivity extends BaseActivity {


    private ImageView setting_Tag;
    private ImageView switch_image_lock;

    @Override
    protected void initViews() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        setting_Tag = (ImageView) findViewById(R.id.setting_Tag);
        switch_image_lock = (ImageView) findViewById(R.id.switch_image_lock);
        // The switch's selected state mirrors "_Show_lock_bigIMG_", which defaults to off.
        boolean resource = SharedpreferencesUtil.getBoolean("_Show_lock_bigIMG_", false);
        switch_image_lock.setSelected(resource);

        // Shown until the user first taps the image-lock switch, which sets "setting_icon_Tag" to
        // false; defaults to visible.
        boolean spread_Tag = SharedpreferencesUtil.getBoolean("setting_icon_Tag", true);
        if (spread_Tag) {
            setting_Tag.setVisibility(View.VISIBLE);
        } else setting_Tag.setVisibility(View.GONE);

    }


    public void onBackClick(View view) {
        finish();
    }

    public void onResetPass(View view) {
        Intent intent = new Intent(this, CalculatorPin.class);
        intent.putExtra("reset", true);
        startActivity(intent);
    }

    public void onImagesLock(View view) {
        // Cleared on every tap, so the marker stays hidden from the next onCreate onward.
        SharedpreferencesUtil.putValue("setting_icon_Tag",false);
        // The view's selected state decides the new value; the preference and the view are flipped
        // together.
        if (switch_image_lock.isSelected()) {
            SharedpreferencesUtil.putValue("_Show_lock_bigIMG_", false);
            switch_image_lock.setSelected(false);
        } else {
            SharedpreferencesUtil.putValue("_Show_lock_bigIMG_", true);
            switch_image_lock.setSelected(true);
        }
    }



    public void onFaceDown(View view) {
        TrackUtil.track("facedown_lock_click");
        // Clears this entry's marker flag before opening the screen.
        SharedpreferencesUtil.putValue("face_down_Tag", false);
        startActivity(new Intent(this, FaceDownActivity.class));
    }

    public void onFackIcon(View view) {
        TrackUtil.track("disguise_icon_click");
        // Clears this entry's "face_icon_Tag" flag before opening the disguise screen.
        SharedpreferencesUtil.putValue("face_icon_Tag", false);
        startActivity(new Intent(this, FakeComponentActivity.class));
    }

    public void onPin(View view) {
        TrackUtil.track("fake_pin_click");
        SharedpreferencesUtil.putValue("face_pin_Tag", false);
        startActivity(new Intent(this, PinActivity.class));
    }

    public void onPraise(View view) {
        showPraiseDialog(false);
    }

    public void onShare(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, recommend a good app:  " + Util.fixUrl(getPackageName()));
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "share"));
    }

    public void onSimpler(View view) {
        TrackUtil.track("similar_click");
        startActivity(new Intent(this, SimilarActivity.class));
    }

    public void onInvaders(View view) {
        TrackUtil.track("intruders_click");
        startActivity(new Intent(this, InvaderActivity.class));
    }

    public void onTransfer(View view) {
        TrackUtil.track("transfer_click");
        startActivity(new Intent(this, HttpServerActivity.class));
    }

    //显示评价
    private void showPraiseDialog(boolean fromAuto) {
        new ParseDialog(this).show();
    }
}
