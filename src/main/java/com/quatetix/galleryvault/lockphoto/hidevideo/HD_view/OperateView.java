/*
 * A floating menu. Tapping operateBtn opens it: scaleImage scales up and the three button rows
 * slide upward into a stack. Tapping scaleImage, any row, or operateBtn again closes it. Opening
 * and closing each build a 200 ms AnimatorSet, and each cancels the other before it starts, so the
 * latest request decides the final state. Row taps close the menu first and then forward to the
 * registered callback. Separately, show and hide scale the whole view about operateBtn's centre
 * and switch its visibility. Children are looked up in onFinishInflate, so the view must be
 * inflated from XML that has those ids.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.ui.demo.util.Utils;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player.PlayerHolder;

public class OperateView extends FrameLayout{
    private ImageView scaleImage; //放大缩小的图标
    private LinearLayout buttonFirst ; //按键
    private LinearLayout buttonSecond;
    private LinearLayout buttonThird;
    private ImageView operateBtn; //下面向上按键

    private AnimatorSet animationSetEnLarage; //放大动画
    private AnimatorSet animationSetNarrow; //缩小动画

    /**
     * While this is null, tapping a row only closes the menu.
     */
    private onButtonClickCallBack callBack = null ;

    /**
     * The flag is read only when the open animation starts, so a change made while the menu is
     * open applies from the next open.
     */
    public void setIsShouldShowAddAlbum( boolean IS_SHOULD_SHOW_ADD_ALBUM){
        this.IS_SHOULD_SHOW_ADD_ALBUM = IS_SHOULD_SHOW_ADD_ALBUM;
    }

    public interface onButtonClickCallBack {
        void onAddSystemPicture(); //本地照片
        void onTakeNewPhoto(); //照相
        void onAddAlbum();
    }

    public void setOnButtonClickEventListener( onButtonClickCallBack callBack){
        this.callBack = callBack ;
    }

    public OperateView(Context context) {
        super(context);
    }

    public OperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scaleImage = findViewById(R.id.scaleImage);
        buttonFirst = findViewById(R.id.button_first);
        buttonSecond = findViewById(R.id.button_second);
        buttonThird = findViewById(R.id.button_third);
        operateBtn = findViewById(R.id.operateBtn);
        // Listeners can only be attached after the child lookups above.
        setClickEvent();
        // This replaces the 164 default, which therefore holds only until inflation finishes.
        distance = Utils.dip2px(getContext(), 66);
    }

    /**
     * Flipped when open or close is requested, not when the animation ends, so a second tap
     * mid-animation reverses it at once.
     */
    private boolean IS_OPERATE_OPEN_STATE = false; //操作菜单打开的状态
    private boolean IS_SHOULD_SHOW_ADD_ALBUM = true;

    /**
     * 主动关闭操作菜单
     */
    public void cancelOperateView(){
        // Closing an already closed menu does nothing, so every row and scaleImage can call this
        // freely.
        if (IS_OPERATE_OPEN_STATE) {
            IS_OPERATE_OPEN_STATE = false;
            scaleNarrow();
        }
    }

    private int distance = 164; //两个view的距离
    private void setClickEvent(){
        scaleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOperateView();
            }
        });
        operateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IS_OPERATE_OPEN_STATE){
                    // A second tap on operateBtn closes the menu rather than reopening it.
                    cancelOperateView();
                }else{
                    IS_OPERATE_OPEN_STATE = true;
                    scaleEnlarge();
                    // The open event is tracked only on this path, not on close.
                    TrackUtil.track("unfold_button");
                }
            }
        });

        buttonFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the callback runs, so the callback sees it already
                // closing.
                cancelOperateView();
                if (callBack != null) {
                    callBack.onAddSystemPicture();
                    // The player is paused only when a callback is registered.
                    if (PlayerHolder.getInstance().isPlaying) PlayerHolder.getInstance().pause();
                }
            }
        });

        buttonSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOperateView();
                if (callBack != null) {
                    callBack.onTakeNewPhoto();
                    if (PlayerHolder.getInstance().isPlaying) PlayerHolder.getInstance().pause();
                }
            }
        });
        buttonThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOperateView();
                if (callBack != null) {
                    // Unlike the other two rows, this one leaves the player running.
                    callBack.onAddAlbum();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running open or close animation when the view leaves the window; both sets are
        // then recreated on next use.
        cancelLargeAni();
        cancelNarrow();
    }

    /**
     * 停止放大
     */
    private void cancelLargeAni(){
        if (animationSetEnLarage != null) {
            animationSetEnLarage.cancel();
            // Nulling the field makes the next scaleEnlarge build a fresh set.
            animationSetEnLarage = null ;
        }
    }

    /**
     * 停止缩小
     */
    private void cancelNarrow(){
        if (animationSetNarrow != null) {
            animationSetNarrow.cancel();
            animationSetNarrow = null ;
        }
    }

    /**
     * 放大动画
     */
    private void scaleEnlarge(){
        // Returns without changing anything if inflation did not find the children, although
        // IS_OPERATE_OPEN_STATE has already been set to true.
        if (scaleImage == null || buttonFirst == null  || buttonSecond == null || buttonThird == null) return ;
        // Cancelling the close animation fires its end listener, which hides the rows and restores
        // the floatbtn icon; this set's start listener then makes them visible again.
        cancelNarrow();

        // scaleImage grows from scale 0 to 1000 on both axes at the same time.
        ObjectAnimator x = ObjectAnimator.ofFloat(scaleImage,SCALE_X, 0, 1000);
        ObjectAnimator y =  ObjectAnimator.ofFloat(scaleImage,SCALE_Y, 0, 1000);

        // The rows end at multiples of distance above their resting place: with distance 164 they
        // finish at -164, -328 and -492.
        ObjectAnimator buttonFirstAni =  ObjectAnimator.ofFloat(buttonFirst,TRANSLATION_Y, 0, -distance);
        ObjectAnimator buttonSecondAni =  ObjectAnimator.ofFloat(buttonSecond,TRANSLATION_Y, 0, -distance*2);
        ObjectAnimator buttonThirdAni =  ObjectAnimator.ofFloat(buttonThird,TRANSLATION_Y, 0, -distance*3);


        if (animationSetEnLarage == null) {
            animationSetEnLarage = new AnimatorSet();
        }
        animationSetEnLarage.setInterpolator(new AccelerateInterpolator());
        animationSetEnLarage.setDuration(200);
        animationSetEnLarage.play(x).with(y).with(buttonFirstAni).with(buttonSecondAni).with(buttonThirdAni);
        animationSetEnLarage.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (buttonFirst != null) buttonFirst.setVisibility(View.VISIBLE);
                if (buttonSecond != null) buttonSecond.setVisibility(View.VISIBLE);
                // The third row still moves but stays hidden unless IS_SHOULD_SHOW_ADD_ALBUM is
                // set.
                if (IS_SHOULD_SHOW_ADD_ALBUM && buttonThird != null) buttonThird.setVisibility(View.VISIBLE);
                // While the menu is open, operateBtn shows the floatcancel icon.
                if (operateBtn != null) operateBtn.setImageResource(R.mipmap.floatcancel);
            }

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animationSetEnLarage.start();
    }

    /**
     * 缩小动画
     */
    private void scaleNarrow(){
        // Only scaleImage is null-checked here; the rows are animated without a check.
        if (scaleImage == null ) return ;
        cancelLargeAni();
        // Always starts from the fully open values, so if the open animation was cut short, the
        // views jump to those values before shrinking.
        ObjectAnimator x = ObjectAnimator.ofFloat(scaleImage,SCALE_X, 1000, 0);
        ObjectAnimator y =  ObjectAnimator.ofFloat(scaleImage,SCALE_Y, 1000, 0);

        ObjectAnimator buttonFirstAni =  ObjectAnimator.ofFloat(buttonFirst,TRANSLATION_Y, -distance, 0);
        ObjectAnimator buttonSecondAni =  ObjectAnimator.ofFloat(buttonSecond,TRANSLATION_Y, -distance*2, 0);
        ObjectAnimator buttonThirdAni =  ObjectAnimator.ofFloat(buttonThird,TRANSLATION_Y, -distance*3, 0);


        if (animationSetNarrow == null) {
            animationSetNarrow = new AnimatorSet();
        }
        animationSetNarrow.setInterpolator(new AccelerateInterpolator());
        animationSetNarrow.setDuration(200);
        animationSetNarrow.play(x).with(y).with(buttonFirstAni).with(buttonSecondAni).with(buttonThirdAni);
        animationSetNarrow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The rows are hidden only once the slide back to 0 has finished.
                if (buttonFirst != null) buttonFirst.setVisibility(View.GONE);
                if (buttonSecond != null) buttonSecond.setVisibility(View.GONE);
                if (buttonThird != null) buttonThird.setVisibility(View.GONE);
                if (operateBtn != null) operateBtn.setImageResource(R.mipmap.floatbtn);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animationSetNarrow.start();
    }

    private AnimatorSet showAnimatorSet = null;
    private AnimatorSet hideAnimatorSet = null;
    /**
     * Shrinks the whole view to nothing over during milliseconds and then sets it GONE.
     */
    public void hide(int during){
        try {
            if (showAnimatorSet != null) {
                // Stops a running show animation so the two scale animations do not fight over the
                // view.
                showAnimatorSet.cancel();
            }
        }catch (Exception e){e.printStackTrace();}
        try {
            // Pivoting on operateBtn's centre makes the view collapse toward that button.
            setPivotX(operateBtn.getX() + operateBtn.getWidth() / 2);
            setPivotY(operateBtn.getY() + operateBtn.getHeight() / 2);
        }catch (Exception e){
            e.printStackTrace();
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(this, SCALE_X, 1, 0);
        ObjectAnimator y = ObjectAnimator.ofFloat(this,SCALE_Y,1,0);
        if (hideAnimatorSet != null){
            // Cancelling the earlier hide fires its end listener, which sets GONE immediately.
            hideAnimatorSet.cancel();
        }
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.play(x).with(y);
        hideAnimatorSet.setDuration(during);
        hideAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view becomes GONE only after the scale reaches 0, so it stays visible while
                // it shrinks.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimatorSet.start();
    }

    /**
     * Grows the whole view from scale 0 to 1 about operateBtn's centre over during milliseconds.
     */
    public void show(int during){
        try {
            if (hideAnimatorSet != null){
                // Cancelling a hide fires its end listener and sets the view GONE; the visibility
                // call in this set's start listener then undoes that.
                hideAnimatorSet.cancel();
            }
        }catch (Exception e){e.printStackTrace();}
        try {
            setPivotX(operateBtn.getX() + operateBtn.getWidth() / 2);
            setPivotY(operateBtn.getY() + operateBtn.getHeight() / 2);
        }catch (Exception e){
            e.printStackTrace();
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(this, SCALE_X, 0, 1);
        ObjectAnimator y = ObjectAnimator.ofFloat(this,SCALE_Y,0,1);
        if (showAnimatorSet != null){
            showAnimatorSet.cancel();
        }
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(x).with(y);
        showAnimatorSet.setDuration(during);
        showAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible as the animation starts, so the growth can be seen from
                // scale 0.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimatorSet.start();
    }
}
