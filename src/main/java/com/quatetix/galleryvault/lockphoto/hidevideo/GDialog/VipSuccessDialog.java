/*
 * Shows a non-cancelable centered dialog that loops a Lottie animation and hides feature sections
 * according to an integer type; its cancel button is the way out.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class VipSuccessDialog extends BaseCenterDialog {
    private LottieAnimationView lottieView;
    /**
     * Defaults to 3 when the one-argument constructor is used.
     */
    private int Type = 3;

    public VipSuccessDialog(Context context) {
        super(context);
    }

    public VipSuccessDialog(Context context, int Type) {
        super(context);
        this.Type = Type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_success_dialog);
        setCancelable(false);

        // Type 3 keeps all sections. Type 2 hides only yun_lay. Any other value, such as 1, also
        // hides delete_lay and advance_lay.
        if (Type == 3) {

        } else if (Type == 2) {
            findViewById(R.id.yun_lay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.yun_lay).setVisibility(View.GONE);
            findViewById(R.id.delete_lay).setVisibility(View.GONE);
            findViewById(R.id.advance_lay).setVisibility(View.GONE);

        }
        lottieView = findViewById(R.id.lottieView);
        lottieView.loop(true);
        // Plays the vip.json asset in a loop until the cancel button stops it.
        lottieView.setAnimation("vip.json");
        lottieView.playAnimation();


        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             if (lottieView != null) {
                                                                 lottieView.cancelAnimation();
                                                             }
                                                             dismiss();
                                                         }
                                                     }
        );
    }
}
