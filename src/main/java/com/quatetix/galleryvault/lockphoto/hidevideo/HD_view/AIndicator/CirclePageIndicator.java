/*
 * Draws one dot per ViewPager page, fills the selected page's dot, and passes each page-change
 * callback on to an optional listener. setViewPager registers this view on the pager and copies
 * its current page; onPageSelected later updates that page and redraws. The page count is read
 * from the pager's adapter on every measure and draw, so it is zero until a pager with an adapter
 * is attached. onMeasure sizes the view with the same spacing that onDraw uses.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.AIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** Dots for a ViewPager: one per page, the current one filled; radius in px, dots 3 radii apart. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int orientation = LinearLayout.HORIZONTAL;
    private int currentPage;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default radius is 3 dp converted to pixels; setRadius takes pixels directly.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0xFFD8D8D8);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF555555);
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again returns early, so this view is not added twice as its
        // listener.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The page count, and with it the measured size, may differ for the new pager, so a layout
        // is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** Listener the pager's page changes are passed on to. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /** LinearLayout.HORIZONTAL (0) or VERTICAL (1). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Row length is count diameters plus count - 1 gaps of one radius, plus 1 px after
        // rounding up. For example, 4 pages at radius 6 give 48 + 18 = 66, so 67 px; with no pages
        // it is 1 px.
        int along = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * radius) + 1;
        // Thickness is one diameter plus 1 px, e.g. 13 px at radius 6.
        int across = (int) Math.ceil(2 * radius) + 1;
        int w, h;
        if (orientation == LinearLayout.HORIZONTAL) {
            w = along + getPaddingLeft() + getPaddingRight();
            h = across + getPaddingTop() + getPaddingBottom();
        } else {
            w = across + getPaddingLeft() + getPaddingRight();
            h = along + getPaddingTop() + getPaddingBottom();
        }
        // resolveSize lets an exact parent size replace the wanted size and an at-most size cap
        // it.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        // the row of dots is centred in the view
        float length = count * 2 * radius + (count - 1) * radius;
        float alongSize = horizontal
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // start is the first dot's centre: the row is centred in the padded area and moved in by
        // one radius, and each later dot sits 3 radii further on. E.g. width 100, no padding, 4
        // dots at radius 6: length 66, start 17 + 6 = 23, centres 23, 41, 59, 77.
        float start = (horizontal ? getPaddingLeft() : getPaddingTop()) + (alongSize - length) / 2 + radius;
        float across = horizontal
                ? getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                : getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < count; i++) {
            float along = start + i * 3 * radius;
            // currentPage is not checked against count, so a value outside 0..count - 1 leaves
            // every dot unfilled.
            Paint paint = i == currentPage ? fillPaint : pagePaint;
            if (horizontal) {
                canvas.drawCircle(along, across, radius, paint);
            } else {
                canvas.drawCircle(across, along, radius, paint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events only pass through; the filled dot moves on selection, not during the drag.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
