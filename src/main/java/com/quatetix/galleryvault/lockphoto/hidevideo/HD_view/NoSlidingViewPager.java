/*
 * Adds a switch to ViewPager that, when off, makes it neither intercept nor handle touches, so
 * finger swipes cannot change the page.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager whose swiping can be switched off (picture locked in the viewer); setCurrentItem still works. */
public class NoSlidingViewPager extends ViewPager {

    private boolean scrollable = true;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the switch is off, super is never called, so the pager's drag tracking sees none of
        // these events and touches stay with the children.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
