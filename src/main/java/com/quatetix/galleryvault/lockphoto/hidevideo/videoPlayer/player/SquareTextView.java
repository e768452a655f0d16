/*
 * A TextView whose height is measured under the same constraint as its width.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the height follow the width the parent allows, giving
        // a square view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
