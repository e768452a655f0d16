/*
 * Settings screen that reflects a stored biometric flag as the selected state of the switch view,
 * hides the fingerprint row, and handles clicks for back, share, about, password reset and the
 * biometric toggle. The toggle flips the view and writes the flag through SharedpreferencesUtil
 * together, so the screen shows the saved value on every later launch.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;

public class SettingActivity extends AppCompatActivity {

    private boolean openFingerorint = false;


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The switch's on/off look is its selected state; the flag reads false when it has never
        // been written.
        if (!SharedpreferencesUtil.getBoolean("_Biometric_SWICH_TAG_", false)) {
            findViewById(R.id.swith).setSelected(false);
        } else {
            findViewById(R.id.swith).setSelected(true);
        }
        //隐藏指纹设置项
        findViewById(R.id.fingerprint_id).setVisibility(View.GONE);
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onShare(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, recommend a good app:  https://app.example/share");
        // A wildcard MIME type lets the chooser offer any app that accepts ACTION_SEND, not only
        // plain-text handlers.
        shareIntent.setType("*/*");
        String title = "share";
        Intent chooser = Intent.createChooser(shareIntent, title);
        startActivity(chooser);
    }

    public void onAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void onResetPass(View view) {
        TrackUtil.track("password_change");
        Intent intent = new Intent(this, CalculatorPin.class);
        intent.putExtra("reset", true);
        startActivity(intent);

    }

    public void onFingerprint(View view) {
        // Every tap clears the fingerprint_tag_show flag and hides the tag view, whichever way the
        // switch goes.
        SharedpreferencesUtil.putValue("_fingerprint_tag_show_", false);
        ((View) findViewById(R.id.fingerprint_tag)).setVisibility(View.GONE);
        // The stored flag, not the view's selected state, decides the direction; with the default
        // false, the first tap turns it on and shows the open message.
        if (!SharedpreferencesUtil.getBoolean("_Biometric_SWICH_TAG_", false)) {
            view.setSelected(true);
            SharedpreferencesUtil.putValue("_Biometric_SWICH_TAG_", true);
            Toast.makeText(this, R.string.fingerprint_open, Toast.LENGTH_SHORT).show();
        } else {
            SharedpreferencesUtil.putValue("_Biometric_SWICH_TAG_", false);
            view.setSelected(false);
            Toast.makeText(this, R.string.fingerprint_close, Toast.LENGTH_SHORT).show();
        }
    }
}
