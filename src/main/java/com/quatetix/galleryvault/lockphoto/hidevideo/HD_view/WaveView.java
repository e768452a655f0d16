/*
 * Draws expanding, fading circles centred in the view. startWave posts the frame Runnable, which
 * reposts itself about every 16 ms, adds a spawn time to waves every SPAWN_INTERVAL ms and
 * invalidates the view. onDraw turns each spawn time's age into a fraction of WAVE_DURATION,
 * removes circles that have finished and draws the rest. Both radii start at 0, so the setters
 * must be called before anything shows.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Ripple animation: circles appear at mRadiusMin (px) and spread out to mRadiusMax while fading. */
public class WaveView extends View {

    /**
     * With a new circle every 700 ms and each living 2000 ms, at most three are on screen at once:
     * ages 0, 700 and 1400 are drawn, and age 2100 is removed.
     */
    private static final long WAVE_DURATION = 2000;
    private static final long SPAWN_INTERVAL = 700;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Spawn times from uptimeMillis, oldest first. The list is only touched from posted frames and
     * onDraw, both on the UI thread.
     */
    private final List<Long> waves = new ArrayList<>();
    private int mRadiusMin = 0;
    private int mRadiusMax = 0;
    private boolean running;
    private long lastSpawn;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (now - lastSpawn >= SPAWN_INTERVAL) {
                waves.add(now);
                lastSpawn = now;
            }
            invalidate();
            // Reposting every 16 ms gives roughly 60 redraws a second. The loop ends when run sees
            // running is false, or when removeCallbacks drops the pending post.
            postDelayed(this, 16);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void setmRadiusMin(int mRadiusMin) {
        this.mRadiusMin = mRadiusMin;
    }

    public void setmRadiusMax(int mRadiusMax) {
        this.mRadiusMax = mRadiusMax;
    }

    public void startWave() {
        if (running) {
            return;
        }
        running = true;
        // Resetting lastSpawn to 0 makes the first frame spawn a circle at once, because uptime is
        // already far past 700 ms.
        lastSpawn = 0;
        post(frame);
    }

    /** Stops the animation and clears the circles. */
    public void stopWave() {
        running = false;
        // Removing the pending frame before clearing stops a queued run from adding a circle back
        // after the clear.
        removeCallbacks(frame);
        waves.clear();
        invalidate();
    }

    public void onDestroy() {
        stopWave();
    }

    @Override
    protected void onDetachedFromWindow() {
        // running is left true here, so onAttachedToWindow can restart the loop when the view
        // returns.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // one frame loop only (a post made before attaching is already queued)
        removeCallbacks(frame);
        if (running) {
            post(frame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Iterator<Long> it = waves.iterator();
        while (it.hasNext()) {
            // A circle 500 ms old gives fraction 0.25. Its radius is mRadiusMin + 0.25 ×
            // (mRadiusMax − mRadiusMin), and its alpha is (int)(120 × 0.75) = 90.
            float fraction = (now - it.next()) / (float) WAVE_DURATION;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            paint.setAlpha((int) (120 * (1f - fraction)));
            canvas.drawCircle(cx, cy, mRadiusMin + (mRadiusMax - mRadiusMin) * fraction, paint);
        }
    }
}
