/*
 * Draws a circular arc that grows by one degree per frame from a start angle until it closes into
 * a full ring, then reports completion through the callback. startAni sets the play flag and
 * requests a draw. Each onDraw grows the sweep and, unless the ring is complete, posts a delayed
 * message whose handler invalidates again, so onDraw and mHandler together form the frame loop.
 * stopAni clears the flag and drops the pending message, which ends the loop.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class LoadingProgress extends View {

	private int width;
	private int height;

	private OnTimerEndCallBack callBack = null;

	private Paint mPaint = null;
	private boolean isShouldAniPlay = false;

	private int REFRESH = 0;

	private float degree = -90;
	private float sweepAngle = 0;

	private long duration = 5000;
	private long delay = 30;

	public LoadingProgress(Context context) {
		super(context);
	}

	public LoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both spec sizes are taken as they are, whatever the measure mode, and onDraw insets its
		// oval from them.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void init() {
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(ContextCompat.getColor(getContext(), R.color.A6));
			mPaint.setStrokeWidth(4f);
		}

		// The frame delay is in whole milliseconds, so 360 one-degree frames roughly span the
		// duration: 5000 / 360 gives 13 ms. It is recomputed on every draw, so setDuration takes
		// effect on the next frame.
		delay = duration / 360;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isShouldAniPlay) {
			return;
		}
		init();

		// An 8 px inset on each side keeps the 4 px stroke inside the view bounds.
		RectF oval = new RectF(8, 8, width - 8, height - 8);

		sweepAngle += 1;
		canvas.drawArc(oval, degree, sweepAngle, false, mPaint);
		// The flag is cleared before the callback, so a startAni call from inside onTimerEnd is
		// not ignored and restarts from zero.
		if (sweepAngle >= 360f) {
			isShouldAniPlay = false;
			if (callBack != null) {
				callBack.onTimerEnd();
			}
		} else {
			mHandler.sendEmptyMessageDelayed(REFRESH, delay);
		}
	}

	/**
	 * It is created without a looper argument, so it runs on the looper of the thread that
	 * constructs the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH) {
				postInvalidate();
			}
		}
	};

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * 设置起始角度
	 * @param degree
	 */
	public void setStartDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * 开始动画
	 */
	public void startAni() {
		// Calls made while the animation runs are ignored, so the sweep resets only when starting
		// from idle.
		if (isShouldAniPlay) {
			return;
		}
		isShouldAniPlay = true;
		sweepAngle = 0;
		postInvalidate();
	}

	/**
	 * 停止播放动画
	 */
	public void stopAni() {
		if (!isShouldAniPlay) {
			return;
		}
		// Without the pending refresh no further invalidate is queued. Any later draw returns
		// early and draws no arc.
		isShouldAniPlay = false;
		if (mHandler != null) {
			mHandler.removeMessages(REFRESH);
		}
	}

	public void setOnTimerEndCallBack(OnTimerEndCallBack callback) {
		this.callBack = callback;
	}

	public interface OnTimerEndCallBack {
		void onTimerEnd();
	}
}
