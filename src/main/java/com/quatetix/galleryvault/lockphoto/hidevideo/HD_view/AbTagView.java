/*
 * Draws up to two copies of a marker bitmap along the bottom edge of the view, each placed
 * horizontally by a progress fraction from 0 to 1. The setters clamp the fraction, turn the tag on
 * and request a redraw, while clearTag zeroes both and hides them. onMeasure stores the size that
 * onDraw uses to map each fraction onto the width between the two margins.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class AbTagView extends View {
    private float startProgrees = 0.0F;
    private float endProgrees = 0.0F;
    private Bitmap bitmap;
    private int mWidth;
    private int mHeight;
    private int BitW;
    private int BitH;
    private Paint mPaint;
    private boolean showTag =false;
    private int margin =0;
    public AbTagView(Context context) {
        super(context);
        init(context,null);
    }

    public AbTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AbTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public void setStartProgrees(float startProgrees) {
        // A value at or below zero becomes 0.005 rather than 0, so onDraw's greater-than-zero
        // check still draws the marker near the left margin; for example -1 gives 0.005 and 1.7 is
        // cut to 1.
        if(startProgrees<=0){
            this.startProgrees=0.005f;
        }else {
            this.startProgrees=startProgrees;
        }

        if(this.startProgrees>1){
            this.startProgrees=1;
        }
        showTag =true;
        invalidate();
    }

    public void setEndProgrees(float endProgrees) {
        if(endProgrees<=0){
            this.endProgrees=0.005f;
        } else {
            this.endProgrees=endProgrees;
        }
        if(this.endProgrees>1){
            this.endProgrees=1;
        }
        showTag =true;
        invalidate();
    }

    public void setMargin(int margin) {
        this.margin = margin;
        invalidate();
    }

    public void clearTag(){
        this.showTag =false;
        this.startProgrees=0;
        // Zero fails both checks in onDraw, so no marker is drawn until a setter runs again.
        this.endProgrees=0;
        invalidate();
    }
    private void init(Context context, AttributeSet attrs){
        // Default margin is 4 dp in pixels; setMargin can replace it later.
        margin = Util.dip2px(App.getInstance(),4);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.vedio_map);
        BitH = bitmap.getHeight();
        BitW = bitmap.getWidth();
        mPaint=new Paint();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are stored as given, without regard to the measure mode.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bitmap==null){
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.vedio_map);
        }
        if(showTag){
            // marker is centred horizontally on the progress position, aligned to the bottom edge
            if(startProgrees > 0){
                // With width 400, margin 10, bitmap 20 wide and progress 0.5: 380 * 0.5 - 10 =
                // 180, plus 10 gives x = 190, so the bitmap spans 190 to 210 around 200.
                canvas.drawBitmap(bitmap, (int) (((mWidth-margin*2)*startProgrees)-0.5*BitW)+ margin,mHeight-BitH,mPaint);
            }


            if(endProgrees > 0){
                canvas.drawBitmap(bitmap, (int) (((mWidth-margin*2)*endProgrees)-0.5*BitW)+ margin,mHeight-BitH,mPaint);
            }

        }

    }

}
