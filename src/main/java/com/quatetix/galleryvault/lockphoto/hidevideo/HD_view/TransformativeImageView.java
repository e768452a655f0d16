/*
 * Draws its drawable through two matrix layers. A base matrix turns the picture about its centre
 * by the stored angle plus any animation offset and scales it by the fit mode; userMatrix holds
 * zoom and pan from gestures. applyMatrix composes the two, centres or edge-clamps a zoomed
 * picture, and reruns after size, drawable, fit-mode, angle and gesture changes. Gestures are
 * handled only once setCallBack has given a non-null callback.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture turned by a stored rotation (VALUT_DAO.STAR) and, once a ClickCallBack
 * is set (the full-screen viewer), can be zoomed by pinch / double tap and dragged while zoomed.
 * The scale type of the layout (e.g. centerCrop in the grids) is kept as the fit mode; the view itself
 * draws with a matrix, so Glide loads the whole picture without cropping it.
 */
public class TransformativeImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ScaleType fitType;
    /**
     * Stored angle in degrees; % 360 keeps the sign, so it stays strictly between -360 and 360.
     */
    private float degrees;
    /**
     * Added to degrees while a turn animates, running from -90 up to 0.
     */
    private float animOffset;
    /**
     * Zoom and pan on top of the base fit. Only scale and translation are ever posted to it, which
     * getUserScale relies on.
     */
    private Matrix userMatrix;
    private ValueAnimator rotateAnimator;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private ClickCallBack callBack;

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformativeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView's constructor calls setScaleType when the layout sets scaleType, before this
        // body runs. fitType has no initialiser, so that value survives and the default applies
        // only when it is absent.
        if (fitType == null) {
            fitType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        userMatrix = new Matrix();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callBack != null) {
                    callBack.oneClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // toggles between the fitted picture and a 2x zoom around the tapped point
                if (getUserScale() > 1.01f) {
                    // The 1.01 threshold absorbs float error; any zoom above it, from a pinch or a
                    // double tap, is dropped by the next double tap.
                    userMatrix.reset();
                } else {
                    // Scaling about the tap point keeps that point fixed; applyMatrix may then
                    // shift the picture to close gaps at its edges.
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                if (callBack != null) {
                    callBack.doubleClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getUserScale() > 1.01f) {
                    // GestureDetector distances are the previous position minus the current one,
                    // hence the negation. At user scale 1 the drag is ignored here.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (callBack != null) {
                    callBack.scaleClick();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getUserScale();
                // The wanted absolute scale is clamped to 1..4 and turned back into a relative
                // factor. At user scale 3.5, a pinch factor of 1.5 asks for 5.25, is clamped to 4,
                // and posts 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                float factor = target / current;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setCallBack(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    /** Sets the rotation of the picture in degrees (the stored VALUT_DAO.STAR). */
    public void setTotateVelut(float degrees) {
        // Cancelling a running turn and zeroing animOffset shows the given angle at once rather
        // than mid-ease.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            animOffset = 0;
        }
        this.degrees = degrees % 360;
        userMatrix.reset();
        applyMatrix();
    }

    /** Turns the picture by 90 degrees (animated) and keeps it turned. */
    public void rotateView() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // the new angle is kept at once; the animation only eases the last 90 degrees in
        degrees = (degrees + 90) % 360;
        userMatrix.reset();
        // The drawn angle is degrees plus this offset, so from a stored 0 the frames go from 0 to
        // 90 over 300 ms. The fit scale is recomputed each frame for the turning bounds.
        rotateAnimator = ValueAnimator.ofFloat(-90, 0);
        rotateAnimator.setDuration(300);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animOffset = (Float) animation.getAnimatedValue();
                applyMatrix();
            }
        });
        rotateAnimator.start();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // the layout's scale type becomes the fit mode; drawing always goes through the matrix
        if (scaleType != ScaleType.MATRIX) {
            fitType = scaleType;
            applyMatrix();
        }
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base fit depends on the view size; before the first layout, applyMatrix returns
        // without change.
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callBack == null) {
            // grids and covers: touches go to the item's own click listeners
            return super.onTouchEvent(event);
        }
        // With a second finger down the parent may not intercept, so a pinch does not become a
        // page swipe.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector sees every event; taps and drags are skipped during a pinch so that
        // two fingers do not also pan.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // lets the pager swipe only once the zoomed picture reaches its edge
        RectF rect = getImageRect();
        if (rect == null || getUserScale() <= 1.01f) {
            return false;
        }
        // The 1 px slack keeps float error from holding back a scroll. In a 1080 px wide view, a
        // picture spanning -200 to 1080.5 gives false for direction > 0 and true for direction <
        // 0.
        return direction > 0 ? rect.right > getWidth() - getPaddingLeft() - getPaddingRight() + 1 : rect.left < -1;
    }

    private void resetZoom() {
        // Null while ImageView's constructor sets a drawable from the layout's src attribute,
        // before this class's constructor assigns its fields.
        if (userMatrix != null) {
            userMatrix.reset();
        }
        applyMatrix();
    }

    private float getUserScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private Matrix buildBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing can be fitted without a drawable, a laid-out size and an intrinsic size, which a
        // plain colour drawable lacks.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        Matrix m = new Matrix();
        m.setTranslate(-dw / 2, -dh / 2);
        m.postRotate(degrees + animOffset);
        RectF bounds = new RectF(0, 0, dw, dh);
        m.mapRect(bounds);
        // E.g. a 4000 x 3000 picture turned 90 degrees has 3000 x 4000 bounds. In a 1080 x 1920
        // view, sx = 0.36 and sy = 0.48, so FIT_CENTER scales by 0.36 and CENTER_CROP by 0.48.
        float sx = vw / bounds.width();
        float sy = vh / bounds.height();
        float s;
        if (fitType == ScaleType.CENTER_CROP) {
            s = Math.max(sx, sy);
        } else if (fitType == ScaleType.CENTER) {
            s = 1f;
        } else if (fitType == ScaleType.CENTER_INSIDE) {
            s = Math.min(1f, Math.min(sx, sy));
        } else {
            s = Math.min(sx, sy);
        }
        if (fitType == ScaleType.FIT_XY) {
            m.postScale(sx, sy);
        } else {
            m.postScale(s, s);
        }
        m.postTranslate(vw / 2f, vh / 2f);
        return m;
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    private void applyMatrix() {
        if (userMatrix == null) {
            return; // still inside the ImageView constructor
        }
        Matrix base = buildBaseMatrix();
        if (base == null) {
            return;
        }
        // keeps the zoomed picture on screen: centred when smaller than the view, edges clamped otherwise
        Matrix m = new Matrix(base);
        // postConcat applies userMatrix after the base fit, so zoom and pan are in view pixels.
        m.postConcat(userMatrix);
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        if (getUserScale() > 1.01f) {
            // Per axis, a picture smaller than the view is centred, and a larger one is moved so
            // no gap shows at an edge. For example, vw 1080 with a rect from 50 to 2210 gives dx =
            // -50.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
        } else {
            // At user scale 1.01 or below no clamping is done; the user matrix is reset and the
            // base fit is drawn as is.
            userMatrix.reset();
            m = base;
        }
        // The correction is stored in userMatrix as well, so the next gesture starts from the
        // clamped position.
        userMatrix.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }

    public interface ClickCallBack {
        void oneClick();

        void doubleClick();

        void scaleClick();
    }
}
