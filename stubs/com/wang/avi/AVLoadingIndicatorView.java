// Stand-in for com.wang.avi AVLoadingIndicatorView (no artifact is served): a view that draws one dot circling
// while visible; show()/hide() switch its visibility.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ignores attrs, so the indicator type and color the library reads from layout have no
        // effect; this stub always paints one gray dot.
        paint.setColor(Color.GRAY);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        double angle = (SystemClock.uptimeMillis() % 1000L) / 1000.0 * 2 * Math.PI;
        float r = size / 8f;
        float orbit = size / 2f - r;
        canvas.drawCircle(getWidth() / 2f + (float) (orbit * Math.cos(angle)),
                getHeight() / 2f + (float) (orbit * Math.sin(angle)), r, paint);
        if (isShown()) {
            postInvalidateDelayed(50);
        }
    }
}
