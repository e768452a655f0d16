/*
 * Plays the current video from DataHolder in the player shared through PlayerHolder. The other
 * videos of its album are shown in a four-column grid below. On a fresh start, onCreate builds the
 * list and starts playback; after recreation while the player was playing, it only moves that
 * player into the new screen. DataHolder carries the list, position, play state and A-B marks
 * across recreation. The VideoPlayerCallback methods drive fullscreen, back, A-B repeat and item
 * changes. The ExoPlayer itself is reached through the PlayerView inside MyPlayer.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.MoreVideoAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VideoMoreDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.VideoSpeedDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.AbTagView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player.MyPlayer;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player.PlayerHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player.VideoPlayerCallback;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays DataHolder's video in the shared MyPlayer (PlayerHolder, which App pauses on trim memory),
 * with the other videos of the same album below it, A-B repeat and speed in the "more" dialog.
 */
public class VideoActivity extends BaseActivity implements VideoPlayerCallback {

    // the controller's own speed options, in the order of its speed panel
    private static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.5f, 2f};
    /**
     * SPEED_IDS is parallel to SPEEDS: index i of each refers to the same option, so both arrays
     * must keep the same length and order.
     */
    private static final int[] SPEED_IDS = {R.id.speed1, R.id.speed2, R.id.speed3, R.id.speed4, R.id.speed5};

    private MyPlayer player;
    private AbTagView abTag;
    private View layoutMore;
    /**
     * Changed only through applyFull, and read by onBackPressed.
     */
    private boolean isFull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ValutDao vedio = DataHolder.getInstance().getVedio();
        // With no video queued, the screen closes before any view or player setup.
        if (vedio == null) {
            finish();
            return;
        }
        // recreated after a rotation: the running player is moved into the new screen, not restarted
        boolean keepPlayer = savedInstanceState != null && PlayerHolder.getInstance().isPlaying;
        // The list is rebuilt and playback started unless the screen is being recreated and the
        // shared player was playing.
        if (!keepPlayer) {
            initData(vedio);
        }
        initViews();
        PlayerHolder.getInstance().addTo((FrameLayout) find(R.id.videoContainer));
        player = PlayerHolder.getInstance().getPlayer(this);
        // Events now reach this instance. onDestroy clears the callback during a configuration
        // change so the old screen stops receiving them.
        player.setVideoPlayerCallback(this);
        if (!keepPlayer) {
            PlayerHolder.getInstance().play(vedio);
        }
    }

    // the album's videos become the prev/next list; screenshots are saved into the same album
    private void initData(ValutDao vedio) {
        List<ValutDao> list = new ArrayList<>();
        // A video with no folderId ends up as a one-item list.
        if (vedio.folderId != null) {
            list.addAll(DaoManager.getInstance().queryVideoDataByFolderId(vedio.folderId));
        }
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            // Entries are matched by encryptPath rather than by reference. TextUtils.equals treats
            // two nulls as equal.
            if (TextUtils.equals(list.get(i).encryptPath, vedio.encryptPath)) {
                position = i;
                break;
            }
        }
        // If the video is not in its album list (or the list is empty), it is put first. A
        // three-video album then becomes four items at position 0.
        if (position < 0) {
            list.add(0, vedio);
            position = 0;
        }
        DataHolder.getInstance().setData(list);
        DataHolder.getInstance().setPosition(position);
        DataHolder.getInstance().setFolder(vedio.folder);
    }

    @Override
    protected void initViews() {
        abTag = find(R.id.abTag);
        layoutMore = find(R.id.layoutMore);
        find(R.id.more).setOnClickListener(v -> showMoreDialog());

        RecyclerView moreVideoList = find(R.id.moreVideoList);
        moreVideoList.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets a shallow copy holding the same objects, so indexOf on DataHolder's
        // list still finds the clicked item.
        MoreVideoAdapter adapter = new MoreVideoAdapter(new ArrayList<>(DataHolder.getInstance().getData()), this);
        adapter.setCallBack(valutDao -> {
            DataHolder.getInstance().setPosition(DataHolder.getInstance().getData().indexOf(valutDao));
            PlayerHolder.getInstance().play(valutDao);
            adapter.notifyDataSetChanged();
        });
        moreVideoList.setAdapter(adapter);

        DataHolder holder = DataHolder.getInstance();
        // abType 0 means no mark, 1 means A is set, and 2 means A and B are set. This restores the
        // bar marks after recreation.
        if (holder.getAbType() >= 1) {
            abTag.setStartProgrees(holder.getStartAbProgress());
        }
        if (holder.getAbType() == 2) {
            abTag.setEndProgrees(holder.getEndAvProgress());
        }
        // Matches the layout to the current orientation, so a screen recreated in landscape starts
        // in fullscreen.
        applyFull(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if playback was running when onPause saved the state.
        if (DataHolder.getInstance().isPlaying()) {
            PlayerHolder.getInstance().resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Player exo = exo();
        if (exo != null) {
            // The play state is saved before pausing; otherwise onResume would always see it as
            // paused.
            DataHolder.getInstance().setPlaying(exo.getPlayWhenReady());
            exo.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // On rotation the shared player is kept for the next instance. A real exit destroys
            // it.
            if (isChangingConfigurations()) {
                player.setVideoPlayerCallback(null);
            } else {
                PlayerHolder.getInstance().destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back returns to portrait instead of closing the screen.
        if (isFull) {
            PlayerHolder.getInstance().setScreenType(false);
            showLogic();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showFull() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        applyFull(true);
    }

    @Override
    public void showLogic() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyFull(false);
    }

    private void applyFull(boolean full) {
        isFull = full;
        // Fullscreen hides the album list and the status bar.
        layoutMore.setVisibility(full ? View.GONE : View.VISIBLE);
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    // A-B repeat: back to A once B is passed
    @Override
    public void onProgress(long currentPosition, long duration) {
        DataHolder holder = DataHolder.getInstance();
        Player exo = exo();
        // With A at 10000 ms and B at 25000 ms, the first progress report at 25000 ms or later
        // seeks back to 10000 ms.
        if (holder.getAbType() == 2 && currentPosition >= holder.getEndAb() && exo != null) {
            exo.seekTo(holder.getStartAb());
        }
    }

    @Override
    public void onPlayingItemChanged(ValutDao valutDao) {
        if (valutDao != DataHolder.getInstance().getVedio()) {
            DataHolder.getInstance().setVedio(valutDao);
        }
        // Removes the A-B marks from the progress bar when another video starts.
        abTag.clearTag();
    }

    // MyPlayer keeps its ExoPlayer private; the PlayerView it plays into hands it out
    private Player exo() {
        // Returns null before onCreate sets the player or when no PlayerView is found. Every
        // caller checks for this.
        PlayerView playerView = player == null ? null : player.findViewById(R.id.playerView);
        return playerView == null ? null : playerView.getPlayer();
    }

    private float currentSpeed() {
        Player exo = exo();
        // Falls back to 1f when no player is available.
        return exo == null ? 1f : exo.getPlaybackParameters().speed;
    }

    private void showMoreDialog() {
        // Each choice dismisses this dialog first, then marks A-B or opens the speed dialog.
        final VideoMoreDialog dialog = new VideoMoreDialog(this, currentSpeed());
        dialog.setCallBack(new VideoMoreDialog.CallBack() {
            @Override
            public void abPlayer() {
                dialog.dismiss();
                markAb();
            }

            @Override
            public void ChangeSpeed() {
                dialog.dismiss();
                new VideoSpeedDialog(VideoActivity.this, currentSpeed()).setCallBack(speed -> setSpeed(speed)).show();
            }
        }).show();
    }

    // goes through the controller's own speed option so that it keeps the speed for the next video
    private void setSpeed(float speed) {
        // Only an exact match clicks an option; a speed not in SPEEDS changes nothing.
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == speed) {
                player.findViewById(SPEED_IDS[i]).performClick();
            }
        }
    }

    // first press marks A, second marks B and starts repeating, third turns it off
    private void markAb() {
        Player exo = exo();
        // An unknown duration is not positive, so marking is skipped until the length is known.
        if (exo == null || exo.getDuration() <= 0) {
            return;
        }
        DataHolder holder = DataHolder.getInstance();
        long position = exo.getCurrentPosition();
        // A position of 30000 ms in a 120000 ms video gives 0.25, which places the mark a quarter
        // of the way along the bar.
        float progress = (float) position / exo.getDuration();
        if (holder.getAbType() == 0) {
            holder.setStartAb(position);
            holder.setStartAbProgress(progress);
            holder.setAbType(1);
            abTag.setStartProgrees(progress);
            makeToast(getString(R.string.ab_start_set));
        } else if (holder.getAbType() == 1 && position > holder.getStartAb()) {
            holder.setEndAb(position);
            holder.setEndAvProgress(progress);
            holder.setAbType(2);
            abTag.setEndProgrees(progress);
            // Seeks to A right away so the repeat starts at once.
            exo.seekTo(holder.getStartAb());
            makeToast(getString(R.string.ab_repeat_on));
        } else {
            holder.setAbType(0);
            holder.setStartAb(0);
            holder.setEndAb(0);
            holder.setStartAbProgress(0);
            holder.setEndAvProgress(0);
            abTag.clearTag();
            makeToast(getString(R.string.ab_repeat_off));
        }
    }
}
