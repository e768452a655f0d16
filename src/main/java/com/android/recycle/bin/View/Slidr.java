/*
 * Draws a horizontal slider and turns touches into a value between min and max. The value maps
 * linearly onto the track between left() and right(), which are inset by the thumb radius. onDraw
 * uses that mapping to place the thumb, and moveTo uses its inverse to turn a touch x into a
 * value. setCurrentValue is the one place that clamps and stores the value. The listener hears
 * drags through valueChanged and the end of a gesture through touchChanged.
 */
package com.android.recycle.bin.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/** Horizontal slider: a track, the part left of the thumb in the thumb colour, and a round thumb to drag. */
public class Slidr extends FrameLayout {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private float min = 0;
    private float max = 100;
    private float currentValue = 0;
    private Listener listener;

    public Slidr(Context context) {
        this(context, null);
    }

    public Slidr(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slidr(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout does not call onDraw while this flag is set, so without clearing it neither
        // the track nor the thumb would appear.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled to pixels: at density 3 the thumb radius is 30 px and
        // the track is 12 px thick.
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        // The filled part of the track is drawn with thumbPaint, so it takes the thumb colour and
        // needs the same stroke width as the grey track.
        thumbPaint.setStrokeWidth(trackHeight);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMin(float min) {
        this.min = min;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    /** moves the thumb without calling the listener */
    public void setCurrentValue(float value) {
        // Clamps into [min, max] and does not notify the listener; touch handling calls the
        // listener itself after moveTo.
        currentValue = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setThumColor(@ColorRes int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it through the view's
        // context.
        thumbPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent leaves the height open, the view asks for exactly the thumb diameter
        // plus vertical padding, for example 40 px plus padding at density 2.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float left() {
        // The track starts one thumb radius inside the padding, so the circle is never clipped at
        // either end.
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: with min 0, max 100, value 25 and 300 px between left() and right(), the thumb
        // sits 75 px right of left(). An empty or inverted range leaves the thumb at the left end.
        float fraction = max > min ? (currentValue - min) / (max - min) : 0;
        float cx = left() + (right() - left()) * fraction;
        canvas.drawLine(left(), cy, right(), cy, trackPaint);
        canvas.drawLine(left(), cy, cx, cy, thumbPaint);
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture once the finger is down;
                // the request is lifted again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                if (listener != null) {
                    listener.valueChanged(this, currentValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    // On cancel the last value reached is reported, without moving to the cancel
                    // position.
                    listener.touchChanged(this, currentValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = right() - left();
        // A touch left of the track gives a negative fraction and one past it a fraction above 1;
        // setCurrentValue clamps these to min and max. A zero-width track maps every touch to min.
        float fraction = width > 0 ? (x - left()) / width : 0;
        setCurrentValue(min + (max - min) * fraction);
    }

    public interface Listener {
        /** while the thumb is dragged */
        void valueChanged(Slidr slidr, float currentValue);

        /** the finger is lifted: final value */
        void touchChanged(Slidr slidr, float currentValue);
    }
}
