/*
 * Shows a looping Lottie animation inside a RelativeLayout, loaded from the "decrypt.json" asset
 * with images from "images/crypt". After inflation the child view is configured, playback starts
 * whenever the view is attached to a window, and on detach the animation is cancelled and the
 * reference cleared, so the next attach looks the child up again.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class TransformView extends RelativeLayout {
    private LottieAnimationView lottieView;

    public TransformView(Context context) {
        super(context);
    }

    public TransformView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TransformView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a LottieAnimationView with id lottieUnlock, or the next
        // line throws a NullPointerException.
        this.lottieView = (LottieAnimationView) findViewById(R.id.lottieUnlock);
        this.lottieView.setImageAssetsFolder("images/crypt");
        this.lottieView.setAnimation("decrypt.json");
        this.lottieView.setScale(0.2f);
        this.lottieView.loop(true);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any failure here, such as a missing child, is only printed, so attaching never throws.
        try {
            if (this.lottieView == null) this.lottieView = (LottieAnimationView) findViewById(R.id.lottieUnlock); // dropped at the last detach
            this.lottieView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.lottieView != null) {
            // Stops the looping animation, which would otherwise run indefinitely while the view
            // is off-screen.
            this.lottieView.cancelAnimation();
            this.lottieView = null;
        }
    }
}
