/*
 * Draws a connection-status strip in one of three modes chosen by the animation, error and success
 * flags. In the circle mode, draw paints a growing row of up to six circles and posts a delayed
 * REFRESH message, and the Handler turns that message into the next redraw, which makes a loop. In
 * the error and success modes, one frame shows four small dots with a status image in the middle.
 * playConnectAni, setError, setSuccess and stopConnectAni set the flags and either start the loop
 * or cancel it. stopConnectAni recycles every bitmap, and the getters decode them again when they
 * are next needed.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class ConnectView extends View {
    /**
     * width comes from the measure spec; height is the succeed bitmap's height, set in onMeasure.
     */
    private int width, height;//view的宽度

    /**
     * When false, draw does nothing beyond the base View drawing.
     */
    private boolean animation = false;
    private boolean error = false;
    private boolean success = false;
    /**
     * The message code shared by sendEmptyMessageDelayed, handleMessage and removeMessages;
     * changing it in one place breaks the refresh loop.
     */
    private int REFRESH = 0x00;

    public ConnectView(Context context) {
        super(context);
    }

    public ConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Each circle's radius is a fixed share of the width, for example 440 / 22 = 20.
        radius = width / count;
        // The bitmap must be decoded before height can be read from it on the next line.
        getSucceedBitmap();
        height = succeedBitmap.getHeight();
        setMeasuredDimension(width, height);
    }


    private Paint mPaint = null;       //画笔
    private int radius = 0;     //半径长度
    /**
     * Circle centres sit at radius + i*4*radius, so six circles reach 21r + r = 22r, which fills
     * the width exactly; for example 440 px gives r = 20 and the last circle ends at 440.
     */
    private int count = 22;     //画面可以容纳的circle的数量，必需大于colors.length
    /**
     * The number of circles drawn on the next frame; it cycles 1..6.
     */
    private int position = 1;   //开始移动时circle的位置
    /**
     * The same blue with a rising alpha, so each later circle is more opaque; index i colours
     * circle i.
     */
    private String[] colors = {"#3379b2fe", "#6679b2fe", "#9979b2fe", "#cc79b2fe", "#e579b2fe", "#79b2fe"};     //画笔管理

    private Bitmap errorBitmap = null, errorPoint = null, succeedBitmap = null, succeedPoint = null;

    /**
     * Each REFRESH message triggers one postInvalidate, and the draw it causes queues the next
     * message.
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

    private void init() {
        // Recomputed here because draw can run without a fresh onMeasure; the Paint is created
        // only once.
        radius = width / count;
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor(colors[3]));
        }
    }

    private void getErrorBitmap() {
        // Decodes again when deatroy has recycled the bitmap, so drawing never uses a recycled
        // bitmap.
        if (errorBitmap == null || errorBitmap.isRecycled()) {
            errorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.error);
        }
        if (errorPoint == null || errorPoint.isRecycled()) {
            errorPoint = BitmapFactory.decodeResource(getResources(), R.mipmap.error_point);
        }
    }

    private void getSucceedBitmap() {
        if (succeedBitmap == null || succeedBitmap.isRecycled()) {
            succeedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.succeed);
        }
        if (succeedPoint == null || succeedPoint.isRecycled()) {
            succeedPoint = BitmapFactory.decodeResource(getResources(), R.mipmap.succeed_point);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!animation) {
            return;
        }

        int _margin;
        int viewWidth;
        int imgWidth, pointWidth;
        int _height, imgHeight, pointHeight;

        if (error) {
            getErrorBitmap();
            imgWidth = errorBitmap.getWidth();
            imgHeight = errorBitmap.getHeight();
            pointWidth = errorPoint.getWidth();
            pointHeight = errorPoint.getHeight();

            // Vertical offset that centres each dot on the taller image.
            _height = (imgHeight - pointHeight) / 2;
            viewWidth = width;
            // Splits the leftover width into four gaps. For example, width 400, dot 20 and image
            // 80 give (400-80-80)/4 = 60, so items start at 0, 80, 160 (image), 300 and 380, and
            // the last dot ends at 400.
            _margin = (viewWidth - pointWidth * 4 - imgWidth) / 4;
            setMeasuredDimension(viewWidth, imgHeight);

            canvas.drawBitmap(errorPoint, 0, _height, null);
            canvas.drawBitmap(errorPoint, pointWidth + _margin, _height, null);
            canvas.drawBitmap(errorBitmap, (pointWidth + _margin) * 2, 0, null);
            canvas.drawBitmap(errorPoint, pointWidth * 2 + _margin * 3 + imgWidth, _height, null);
            canvas.drawBitmap(errorPoint, pointWidth * 3 + _margin * 4 + imgWidth, _height, null);

        } else if (success) {
            getSucceedBitmap();
            imgWidth = succeedBitmap.getWidth();
            imgHeight = succeedBitmap.getHeight();
            pointWidth = succeedPoint.getWidth();
            pointHeight = succeedPoint.getHeight();

            _height = (imgHeight - pointHeight) / 2;
            viewWidth = width;
            _margin = (viewWidth - pointWidth * 4 - imgWidth) / 4;
            setMeasuredDimension(viewWidth, imgHeight);

            canvas.drawBitmap(succeedPoint, 0, _height, null);
            canvas.drawBitmap(succeedPoint, pointWidth + _margin, _height, null);
            canvas.drawBitmap(succeedBitmap, (pointWidth + _margin) * 2, 0, null);
            canvas.drawBitmap(succeedPoint, pointWidth * 2 + _margin * 3 + imgWidth, _height, null);
            canvas.drawBitmap(succeedPoint, pointWidth * 3 + _margin * 4 + imgWidth, _height, null);

        } else {
            init();
            // Draws circles 0..position-1, each in its own colour.
            for (int i = 0; i < position; i++) {
                mPaint.setColor(Color.parseColor(colors[i]));
                canvas.drawCircle(radius + i * radius * 4, height / 2, radius, mPaint);
            }
            // After the six-circle frame, position goes to 0 and then to 1, so the next frame
            // starts again with one circle.
            if (position == colors.length) {
                position = 0;
            }
            position++;
            // Schedules the next frame about three times a second; the loop runs until REFRESH is
            // removed.
            mHandler.sendEmptyMessageDelayed(REFRESH, 333);
        }
    }

    /***
     * play connectView animate
     */
    public void playConnectAni() {
        animation = true;
        // Both flags are cleared so that draw takes the circle branch.
        error = false;
        success = false;
        postInvalidate();
    }

    /***
     * stop connect animate
     */
    public void stopConnectAni() {
        if (!animation) {
            return;
        }
        animation = false;
        error = false;
        success = false;
        if (mHandler != null) {
            // Drops the pending frame, so the circle loop stops.
            mHandler.removeMessages(REFRESH);
        }
        // Recycles every bitmap; a later draw or measure decodes them again.
        deatroy();
    }

    /***
     * set connect error
     */
    public void setError() {
        animation = true;
        error = true;
        success = false;
        if (mHandler != null) {
            // Stops the circle loop so that only the static error frame is shown.
            mHandler.removeMessages(REFRESH);
        }
        postInvalidate();
    }

    /**
     * set connect success
     */
    public void setSuccess() {
        animation = true;
        error = false;
        success = true;
        if (mHandler != null) {
            // Stops the circle loop so that only the static success frame is shown.
            mHandler.removeMessages(REFRESH);
        }
        postInvalidate();
    }

    /**
     * Recycles each bitmap that is non-null and not already recycled; repeated calls are harmless.
     */
    public void deatroy() {
        if (errorBitmap != null && !errorBitmap.isRecycled()) {
            errorBitmap.recycle();
        }
        if (errorPoint != null && !errorPoint.isRecycled()) {
            errorPoint.recycle();
        }
        if (succeedBitmap != null && !succeedBitmap.isRecycled()) {
            succeedBitmap.recycle();
        }
        if (succeedPoint != null && !succeedPoint.isRecycled()) {
            succeedPoint.recycle();
        }
    }
}
