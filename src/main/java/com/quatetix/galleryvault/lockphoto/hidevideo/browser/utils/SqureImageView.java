package com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SqureImageView extends ImageView {
    private int size;

    public SqureImageView(Context context) {
        super(context);
    }

    public SqureImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SqureImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int size = View.MeasureSpec.getSize(i);
        setMeasuredDimension(size, size);
    }
}
