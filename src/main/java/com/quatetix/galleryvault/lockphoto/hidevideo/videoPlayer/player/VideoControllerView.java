/*
 * Overlay of playback controls: title, lock, previous, play, next, capture, speed picker, screen
 * toggle, times, seek bar, and a thin bottom progress bar shown only while the controls are
 * hidden. onFinishInflate binds every view field, so setClickListener and the show and hide
 * methods work only after inflation. A tap on the overlay shows the controls, or just the lock
 * button when locked, and schedules them to hide after two seconds; isLockAll turns this off.
 * Speed state lives in playerSpeed and speedIndex for subclasses to use.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class VideoControllerView extends LinearLayout {

    protected ImageView locker;
    protected ImageView pre;
    protected ImageView playStatus;
    protected ImageView next;
    protected ImageView screenCapture;
    protected TextView speed;
    protected ImageView screenStatus;
    protected TextView curTime;
    protected TextView totalTime;
    protected SeekBar playerSeek;
    protected LinearLayout layoutSpeed;
    protected ProgressBar bottomProgress;
    protected TextView title;

    /**
     * View ids of the five speed options; entry i is bound into speedTxts[i], so both arrays must
     * stay the same length.
     */
    private int[] speeds = {R.id.speed1, R.id.speed2, R.id.speed3, R.id.speed4, R.id.speed5};
    protected TextView[] speedTxts = new TextView[5];

    protected boolean isFullType = false;
    /**
     * Toggled by setLocker; while true a tap shows only the lock button instead of all controls.
     */
    private boolean isLocked = false;
    /**
     * Bound to the Looper of the thread that constructs the view, so the hide runnable runs on
     * that thread.
     */
    protected Handler mHandler = new Handler();
    protected float playerSpeed = 1.0f;
    /**
     * Index into the five speed options; 2 selects the third, the middle one.
     */
    protected int speedIndex = 2;

    /**
     * While true, taps on the overlay do nothing and showAllWidget only hides the bottom progress
     * bar.
     */
    public boolean isLockAll = false;

    public VideoControllerView(Context context) {
        super(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setClickListener(View.OnClickListener listener) {
        // All controls share one listener, so the caller tells them apart by view id; the fields
        // are null before onFinishInflate.
        title.setOnClickListener(listener);
        locker.setOnClickListener(listener);
        pre.setOnClickListener(listener);
        playStatus.setOnClickListener(listener);
        next.setOnClickListener(listener);
        screenCapture.setOnClickListener(listener);
        speed.setOnClickListener(listener);
        screenStatus.setOnClickListener(listener);

        for (TextView v : speedTxts) {
            v.setOnClickListener(listener);
        }

        // Taps on the overlay itself, outside any control, go to postToHideWidget.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postToHideWidget();
            }
        });
    }

    /**
     * An open speed panel is closed and the method returns without starting a hide timer.
     * Otherwise removing the pending runnable first restarts the timer: a tap at 0 s and another
     * at 1.5 s hide the controls at 3.5 s, not at 2 s.
     */
    protected void postToHideWidget() {
        if (isLockAll) return;

        if (layoutSpeed.getVisibility() == View.VISIBLE) {
            layoutSpeed.setVisibility(View.GONE);
            return;
        }
        if (isLocked) {
            locker.setVisibility(View.VISIBLE);
        } else {
            showAllWidget();
        }
        mHandler.removeCallbacks(hideWidgetRunnable);
        mHandler.postDelayed(hideWidgetRunnable, 2000);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        locker = (ImageView) findViewById(R.id.locker);
        pre = (ImageView) findViewById(R.id.pre);
        playStatus = (ImageView) findViewById(R.id.playStatus);
        next = (ImageView) findViewById(R.id.next);
        screenCapture = (ImageView) findViewById(R.id.screenCapture);
        speed = (TextView) findViewById(R.id.speed);
        screenStatus = (ImageView) findViewById(R.id.screenStatus);
        curTime = (TextView) findViewById(R.id.curTime);
        totalTime = (TextView) findViewById(R.id.totalTime);
        playerSeek = (SeekBar) findViewById(R.id.playerSeek);
        layoutSpeed = (LinearLayout) findViewById(R.id.layoutSpeed);
        bottomProgress = (ProgressBar) findViewById(R.id.bottomProgress);

        // Looks up each speed option by its id in the same order as the speeds array.
        for (int i = 0; i < speeds.length; i++) {
            speedTxts[i] = (TextView) findViewById(speeds[i]);
        }
    }


    /**
     * 设置视频标题
     *
     * @param videoTitle
     */
    protected void setupVideoTitle(String videoTitle) {
        this.title.setText(videoTitle);
    }

    public void setScreenType(boolean isFullType) {
        // The selected state of the screen toggle picks which icon it shows.
        this.isFullType = isFullType;
        screenStatus.setSelected(isFullType);
    }

    /**
     * 设置视频播放名字
     */
    protected void setTitle(String title) {
        // Any error from setText is printed instead of being thrown to the caller.
        try {
            this.title.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 锁定屏幕
     */
    protected void setLocker() {
        // Locking hides every control, the lock button included, and unlocking shows them all
        // again; a later tap while locked brings back only the lock button.
        if (isLocked) {
            isLocked = false;
            locker.setSelected(false);
            showAllWidget();
        } else {
            isLocked = true;
            locker.setSelected(true);
            hideAllWidget();
        }
    }

    /**
     * 播放状态
     *
     * @param isPalying
     */
    protected void updatePlayState(boolean isPalying) {
        // The selected state of the play button picks its icon for playing or paused.
        playStatus.setSelected(isPalying);
    }


    /**
     * 隐藏当前显示
     */
    protected void hideAllWidget() {
        // The speed panel is not touched here; the bottom progress bar is shown so the position
        // stays visible while the controls are hidden.
        locker.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        pre.setVisibility(View.GONE);
        playStatus.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        screenCapture.setVisibility(View.GONE);
        speed.setVisibility(View.GONE);
        screenStatus.setVisibility(View.GONE);
        curTime.setVisibility(View.GONE);
        totalTime.setVisibility(View.GONE);
        playerSeek.setVisibility(View.GONE);
        bottomProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 显示当前隐藏
     */
    protected void showAllWidget() {
        if (isLockAll) {
            bottomProgress.setVisibility(View.GONE);
            return;
        }

        locker.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        pre.setVisibility(View.VISIBLE);
        playStatus.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        screenCapture.setVisibility(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);
        screenStatus.setVisibility(View.VISIBLE);
        curTime.setVisibility(View.VISIBLE);
        totalTime.setVisibility(View.VISIBLE);
        playerSeek.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.GONE);
    }


    /**
     * 设置播放速度
     *
     * @param playerSpeed
     */
    protected void setSpeed(float playerSpeed) {
        // Only stores the value; nothing in this class applies it to playback.
        this.playerSpeed = playerSpeed;
    }

    /**
     * 获取播放速度
     */
    protected float getSpeed() {
        return playerSpeed;
    }


    /**
     * Posted by postToHideWidget and run two seconds after the last tap unless another tap cancels
     * it first.
     */
    protected Runnable hideWidgetRunnable = new Runnable() {

        @Override
        public void run() {
            hideAllWidget();
        }
    };
}
