/*
 * Shows the about screen with a hard-coded version label and two rows, privacy and service, each
 * of which opens WebDetailActivity on a fixed web address passed under the "URL" extra.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.WebDetailActivity;

public class AboutActivity extends BaseActivity {

    /**
     * Public, static and not final, so the value read at tap time is whatever this field holds
     * then.
     */
    public static String PrivacyURL = "https://vault-app.example/policies" ;
    public static String Service = "https://vault-app.example/terms";
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    @Override
    protected void initViews() {
        version = (TextView) findViewById(R.id.version);
        // The version label is a literal string, not read from the installed package, so it must
        // be edited by hand with each release.
        version.setText("2.8.6");
        find(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // WebDetailActivity receives the address under the key "URL"; the same bundle is
                // also passed as the options argument of startActivity.
                bundle.putString("URL",PrivacyURL);
                Intent intent = new Intent(AboutActivity.this,WebDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent,bundle);
            }
        });
        find(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same flow as the privacy row, only with the service address.
                bundle.putString("URL",Service);
                Intent intent = new Intent(AboutActivity.this,WebDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent,bundle);
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; it just closes this screen.
     */
    public void onBack(View view){
        finish();
    }

}
