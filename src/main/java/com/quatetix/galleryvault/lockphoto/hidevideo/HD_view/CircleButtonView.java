/*
 * Turns a press-and-hold into a timed confirmation. Touch down starts a linear 0-to-1
 * ValueAnimator, whose value (stored in progress) onDraw draws as a ring sweeping clockwise from
 * the top, and reports onStart. A lift or cancel before the end goes through stopHold, which
 * cancels the animator, clears the ring and reports onStop. An uncancelled end reports onFinish
 * and sets finished, so the lift that follows reports nothing.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Hold-to-confirm round button: pressing starts a progress ring (onStart), lifting the finger before the ring
 * is full cancels it (onStop), holding until it is full (HOLD_DURATION) confirms (onFinish).
 */
public class CircleButtonView extends View {

    private static final long HOLD_DURATION = 1500;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    /**
     * Set when a hold completes and cleared on the next press; stopHold checks it because the
     * animator field is still set after a finish.
     */
    private boolean finished;
    private ValueAnimator animator;
    private OnButtonStatusChangeListener listener;

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both rings share a 4 dp stroke in pixels; onDraw insets the oval by half of it.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x4DFFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public void setOnStatusChangeListener(OnButtonStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is the largest centred square inset by half a stroke, so the stroke is not
        // clipped. In a 100 x 80 view with an 8 px stroke, size 80 and half 4 give left 14, top 4,
        // right 86, bottom 76.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, trackPaint);
        if (progress > 0) {
            // -90 degrees is the top; a progress of 0.25 sweeps 90 degrees clockwise to the right
            // side.
            canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button leaves touches unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over mid-hold, which would send
                    // ACTION_CANCEL and abort the hold.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startHold();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopHold();
                return true;
            // Moves are consumed without a bounds check, so sliding off the button does not end
            // the hold.
            default:
                return true;
        }
    }

    private void startHold() {
        finished = false;
        // Each press gets a new animator; any older one is cancelled first so only one runs.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(HOLD_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag: cancel() calls onAnimationCancel before onAnimationEnd, and this
            // flag keeps a cancelled hold from being reported as finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                finished = true;
                progress = 0;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        if (listener != null) {
            listener.onStart();
        }
        animator.start();
    }

    private void stopHold() {
        if (finished || animator == null) {
            return;
        }
        // Nulling the field makes a second UP or CANCEL do nothing.
        animator.cancel();
        animator = null;
        progress = 0;
        invalidate();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops updates to a view that has left its window; the cancel flag
        // means neither onStop nor onFinish is reported.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        super.onDetachedFromWindow();
    }

    public interface OnButtonStatusChangeListener {
        void onStart();

        void onStop();

        void onFinish();
    }
}
