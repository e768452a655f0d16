/*
 * Image view that always measures as a square whose side is the width it is offered.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SqureImageView extends ImageView {

    public SqureImageView(Context context) {
        super(context);
    }

    public SqureImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SqureImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, and this call replaces what super measured: a width spec of
        // 300 px gives a 300 × 300 view.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
