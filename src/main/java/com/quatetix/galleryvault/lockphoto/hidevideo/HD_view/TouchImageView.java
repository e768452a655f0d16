package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose long press shows the clear picture (the activity's OnLongClickListener loads it);
 * when the finger of that long press is lifted, Callback.onLongClickEnd() lets the activity blur it again.
 */
public class TouchImageView extends ImageView {

    private Callback callback;
    private boolean longPressed;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean performLongClick() {
        longPressed = true;
        // keep the finger on this view while the clear picture is shown
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && longPressed) {
            longPressed = false;
            if (callback != null) {
                callback.onLongClickEnd();
            }
        }
        return handled;
    }

    public interface Callback {
        void onLongClickEnd();
    }
}
