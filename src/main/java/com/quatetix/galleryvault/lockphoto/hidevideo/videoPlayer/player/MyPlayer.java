/*
 * Plays vault videos through an ExoPlayer held inside a custom frame layout, and drives the
 * widgets of a VideoControllerView. After inflation the view binds the player surface, the
 * controller and the capture panel, and sends every controller click through one shared listener.
 * play() builds the player on first use, prepares the item's encryptPath URI and reports the new
 * item to the callback. onPlayerStateChanged then starts or stops a progress loop that runs once a
 * second on the controller's handler, and moves to the next item when a video ends. The playlist
 * and the current index live in the DataHolder singleton, which playPre and playNext both read and
 * update.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.ui.demo.util.Utils;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.VPNotifyer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyPlayer extends FrameLayout implements com.google.android.exoplayer2.Player.EventListener, VPNotifyer.IVPNotifyer {

    /**
     * Built by the first play() and reused for every later item; it stays null until then, so
     * isPlaying, resum and updatePlayStatus check for null first.
     */
    private  SimpleExoPlayer exoPlayer = null;
    private PlayerView playerView;
    private VideoControllerView controller;
    private LinearLayout layoutCapture;
    private ValutDao valut = null;
    /**
     * True only while the user drags the seek bar. During a drag, progress changes seek the
     * player, and progressRunnable stops moving the thumb.
     */
    private boolean isSeekerBarTouch = false;
    private VideoPlayerCallback videoPlayerCallback;

    public MyPlayer(Context context) {
        super(context);
    }

    public MyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoControllerView getController() {
        return controller;
    }

    /**
     * Binds the child views once the inflated XML children exist. The controller and capture views
     * must be in the layout, or the listener calls on them throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playerView = findViewById(R.id.playerView);
        controller = findViewById(R.id.controllerView);
        controller.setClickListener(onClickListener);
        layoutCapture = findViewById(R.id.layoutCapture);
        layoutCapture.setOnClickListener(onClickListener);


        controller.playerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags started by the user seek the player. The setProgress calls from
                // progressRunnable run while the flag is false, so they never feed back into
                // seekTo.
                if (exoPlayer != null && isSeekerBarTouch) {
                    // Progress is in milliseconds, matching the max taken from getDuration; any
                    // position at or past the duration is ignored.
                    if (progress < exoPlayer.getDuration()) {
                        exoPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekerBarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekerBarTouch = false;
            }
        });
    }

    /**
     * Looks views up again only while they are still null, then registers with VPNotifyer so this
     * view receives its notifications while attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null == playerView)
            playerView = findViewById(R.id.playerView);
        if (null == controller) {
            controller = findViewById(R.id.controllerView);
            controller.setClickListener(onClickListener);
        }
        if (null == layoutCapture) {
            layoutCapture = findViewById(R.id.layoutCapture);
            layoutCapture.setOnClickListener(onClickListener);
        }
        VPNotifyer.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow, so the singleton notifier no longer
        // refers to this view once it is detached.
        VPNotifyer.getInstance().unregister(this);
    }

    /**
     * Clears the callback first so no progress or item-change events go out, cancels both pending
     * handler tasks, then stops and releases the player. If destroy runs before any play(), the
     * null player throws NullPointerException, which is caught here.
     */
    public void destroy() {
        try {
            videoPlayerCallback = null;
            controller.mHandler.removeCallbacks(controller.hideWidgetRunnable);
            controller.mHandler.removeCallbacks(progressRunnable);
            exoPlayer.stop(false);
            exoPlayer.release();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setVideoPlayerCallback(final VideoPlayerCallback videoPlayerCallback) {
        this.videoPlayerCallback = videoPlayerCallback;
    }

    public void play(ValutDao valutDao) {
        this.valut = valutDao;
        try {
            // A null path makes new File throw NullPointerException; it is swallowed, so playback
            // goes on with the previous title.
            controller.setTitle(new File(valutDao.path).getName());
        } catch (NullPointerException e) {

        }

        // The player and its listener are set up once; later calls only prepare a new source on
        // the same instance.
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(new DefaultTrackSelector(getContext())).build();
            exoPlayer.addListener(this);
        }

        exoPlayer.setPlayWhenReady(true);
        // Applies the controller's current speed, so a rate picked earlier carries over to each
        // new item.
        PlaybackParameters playbackParameters = new PlaybackParameters(controller.getSpeed());
        exoPlayer.setPlaybackParameters(playbackParameters);
        playerView.setPlayer(exoPlayer);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getContext(), "MyApplication", null);
        // The source is read from encryptPath; path only supplies the title.
        Uri videoUri = Uri.parse(valutDao.encryptPath);
        ProgressiveMediaSource extractorMediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(videoUri);
        exoPlayer.prepare(extractorMediaSource);

        if (videoPlayerCallback != null) {
            videoPlayerCallback.onPlayingItemChanged(valutDao);
        }
        controller.postToHideWidget();
    }

    public ValutDao getValut() {
        return valut;
    }

    public boolean isPlaying() {
        if (exoPlayer != null) {
            return exoPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Sets the controller's lock flag and hides its widgets in one step.
     */
    public void lockAll(boolean status) {
        controller.isLockAll = status;
        controller.hideAllWidget();
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When playWhenReady is false (after pause, updatePlayStatus or a screen capture), the
        // progress loop stops whatever the playbackState is.
        if (!playWhenReady) {
            controller.updatePlayState(false);
            controller.mHandler.removeCallbacks(progressRunnable);
            return;
        }

        switch (playbackState) {
            // Ready and set to play: the play button shows playing and the progress loop starts.
            case com.google.android.exoplayer2.Player.STATE_READY:
                controller.updatePlayState(true);
                controller.mHandler.post(progressRunnable);
                break;
            // At the end of a video the loop stops and the next playlist item starts, wrapping
            // from the last item to the first, so the list repeats.
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                controller.mHandler.removeCallbacks(progressRunnable);
                controller.updatePlayState(false);
                playNext();
                break;
            // Buffering and idle show as not playing and pause the progress loop until the player
            // reports ready again.
            default:
                controller.mHandler.removeCallbacks(progressRunnable);
                controller.updatePlayState(false);
                break;

        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }


    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Runs on the controller's handler and reposts itself every 1000 ms until removeCallbacks
     * cancels it. It updates both time labels, both progress bars and the callback. Long
     * millisecond values are cast to int for the bars.
     */
    protected Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            controller.curTime.setText(formatTime(exoPlayer.getCurrentPosition()));
            controller.totalTime.setText(formatTime(exoPlayer.getDuration()));

            controller.playerSeek.setMax((int) exoPlayer.getDuration());
            // Skipped during a drag, so the thumb stays under the finger instead of jumping back
            // to the playback position.
            if (!isSeekerBarTouch)
                controller.playerSeek.setProgress((int) exoPlayer.getCurrentPosition());
            controller.bottomProgress.setMax((int) exoPlayer.getDuration());
            controller.bottomProgress.setProgress((int) exoPlayer.getCurrentPosition());
            if (videoPlayerCallback != null) {
                videoPlayerCallback.onProgress(exoPlayer.getCurrentPosition(), exoPlayer.getDuration());
            }
            controller.mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss once an hour is reached, padding each part below
     * 10 with a zero. Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2 and hour
     * 1, which prints "01:02:05"; 65000 ms prints "01:05".
     */
    private String formatTime(long time) {
        String result;

        int totalSeconds = (int) (time / 1000l);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hour = (totalSeconds / 3600);
        if (hour == 0) {
            result = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        } else {
            result = (hour < 10 ? "0" + hour : hour) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }

        return result;
    }

    /**
     * Steps back one place in the DataHolder playlist, wrapping from index 0 to the last index,
     * stores the new index and plays it. Example: position 0 in a list of 5 becomes 4.
     */
    private void playPre() {
        int position = DataHolder.getInstance().getPosition();
        List<ValutDao> valutDaoList = DataHolder.getInstance().getData();
        int pre = position - 1;
        if (pre < 0) {
            pre = valutDaoList.size() - 1;
        }
        DataHolder.getInstance().setPosition(pre);
        play(valutDaoList.get(pre));
    }

    /**
     * Steps forward one place, wrapping past the end to 0 (position 4 of 5 becomes 0), stores the
     * index and plays it. It is also called when a video ends.
     */
    public void playNext() {
        int position = DataHolder.getInstance().getPosition();
        List<ValutDao> valutDaoList = DataHolder.getInstance().getData();
        int next = position + 1;
        if (next >= valutDaoList.size()) {
            next = 0;
        }

        DataHolder.getInstance().setPosition(next);
        play(valutDaoList.get(next));
    }

    /**
     * Shared by the controller and the capture panel, and dispatches on view id. The five speed
     * entries map to rates 0.5, 0.75, 1, 1.5 and 2, with indices 0 to 4 into controller.speedTxts.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title:
                    if (videoPlayerCallback != null) {
                        videoPlayerCallback.onBack();
                    }
                    break;
                case R.id.speed:
                    updateSpeed();
                    break;
                case R.id.speed1:
                    speedResult(0.5f, 0);
                    break;
                case R.id.speed2:
                    speedResult(0.75f, 1);
                    break;
                case R.id.speed3:
                    speedResult(1f, 2);
                    break;
                case R.id.speed4:
                    speedResult(1.5f, 3);
                    break;
                case R.id.speed5:
                    speedResult(2f, 4);
                    break;
                case R.id.screenStatus:
                    updateScreenStatus();
                    break;
                case R.id.pre:
                    playPre();
                    break;
                case R.id.next:
                    playNext();
                    break;
                case R.id.playStatus:
                    updatePlayStatus();
                    break;
                case R.id.screenCapture:
                    screenCapture();
                    break;
                case R.id.locker:
                    controller.setLocker();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the speed panel, hides the other widgets, and gives the entry at speedIndex a
     * different text color from the rest so the current rate stands out.
     */
    private void updateSpeed() {
        controller.layoutSpeed.setVisibility(VISIBLE);
        controller.hideAllWidget();
        for (int i = 0; i < controller.speedTxts.length; i++) {
            if (i == controller.speedIndex) {
                controller.speedTxts[i].setTextColor(Color.parseColor("#ff7500"));
            } else {
                controller.speedTxts[i].setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Applies the rate to the player at once and stores both rate and index in the controller.
     * play() then reuses the rate, and updateSpeed highlights the matching entry.
     */
    private void speedResult(float speed, int index) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        controller.speedIndex = index;
        controller.setSpeed(speed);
        controller.layoutSpeed.setVisibility(GONE);
    }

    public void pause() {
        if (isPlaying()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void resum() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Grabs the current frame at screen size; in full-screen mode width and height are swapped to
     * match the rotated screen. The cast requires the PlayerView's surface to be a TextureView.
     */
    private void screenCapture() {
        int width = Utils.getScreenWidth(getContext());
        int height = Utils.getScreenHeight(getContext());
        if (null != controller && controller.isFullType) {
            width = Utils.getScreenHeight(getContext());
            height = Utils.getScreenWidth(getContext());
        }
        TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
        final Bitmap bitmap = textureView.getBitmap(width, height);

        // When a frame was captured, playback pauses and the capture panel shows it. The Save and
        // Share handlers each use the bitmap, then recycle it and hide the panel.
        if (bitmap != null) {
            if (isPlaying()) {
                exoPlayer.setPlayWhenReady(false);
            }
            layoutCapture.setVisibility(VISIBLE);
            ((ImageView) findViewById(R.id.result)).setImageBitmap(bitmap);
            findViewById(R.id.vpSave).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveBitmap(bitmap);
                    recycleBitmap(bitmap);
                    layoutCapture.setVisibility(GONE);
                }
            });

            findViewById(R.id.vp_share).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBitmap(bitmap);
                    recycleBitmap(bitmap);
                    layoutCapture.setVisibility(GONE);
                }
            });
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * Writes the frame as a JPEG at quality 80 into the app's .safeBox directory on external
     * storage, named picture_ plus the current time. It also records the image in the vault
     * database under the DataHolder folder, or "main" when that is null.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            String path = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
            String name = String.format("%s_%s", "picture", Util.getCurrentTime());
            File file = new File(path, name);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            String title = String.format("%s%s", Util.getCurrentTime(), "picture");


            String folder;
            if (DataHolder.getInstance().getFolder() != null) {
                folder = DataHolder.getInstance().getFolder();
            } else {
                folder = "main";
            }
            // The folder id comes from a lookup by folder name. The flag argument is 1 only for
            // the "pin_main" folder and 0 otherwise.
            ValutDao valutDao = new ValutDao(title, name, bitmap.getWidth(), bitmap.getHeight(), "picture", file.getPath(), System.currentTimeMillis(), "0", folder, DaoManager.getInstance().queryFolderWithName(folder).getId(), folder.equals("pin_main") ? 1 : 0, 0L,DaoManager.getInstance().queryFolderWithName(folder).getId(),"",2,0,0,"");
            // A NullPointerException from the insert is caught here, so the image file is still
            // written afterwards.
            try {
                DaoManager.getInstance().insertData(valutDao);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Tells quantity observers that vault contents changed, so they can refresh their
            // counts.
            QuantityObserver.getInstance().notifyDataChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareBitmap(Bitmap bitmap) {
        try {
            // Inserts the bitmap into the public MediaStore image collection and shares the
            // returned URI. A null result makes Uri.parse throw, and the outer catch handles it.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, null, null));
            Intent it = new Intent();
            it.setAction(Intent.ACTION_SEND);
            it.setType("image/*");
            it.putExtra(Intent.EXTRA_STREAM, uri);
            Intent chooser = Intent.createChooser(it, "Share");
            // Needed so the chooser can start from a context that may not be an Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips playWhenReady from the current playing state; onPlayerStateChanged then updates the
     * button and the progress loop.
     */
    public void updatePlayStatus() {
        if (exoPlayer != null) {
            if (isPlaying()) {
                exoPlayer.setPlayWhenReady(false);
            } else {
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Only switches into full screen. A false argument, or a controller that is already full
     * screen, changes nothing.
     */
    public void onScreenChanged(boolean isFull) {
        if (isFull && !controller.isFullType) {
            controller.setScreenType(true);
            if (videoPlayerCallback != null) {
                videoPlayerCallback.showFull();
            }
        }
    }

    /**
     * Toggles between full and normal screen, and tells the callback with showFull or showLogic.
     */
    private void updateScreenStatus() {
        if (!controller.isFullType) {
            controller.setScreenType(true);
            if (videoPlayerCallback != null) {
                videoPlayerCallback.showFull();
            }
        } else {
            controller.setScreenType(false);
            if (videoPlayerCallback != null) {
                videoPlayerCallback.showLogic();
            }
        }
    }


    /**
     * Receives VPNotifyer delete notifications while attached; the path is not used.
     */
    @Override
    public void onDelete(String path) {

    }
}
