/*
 * Mini player bar that hosts the shared player inside its content frame and shows the current
 * item's file name, progress and play state. When attached to a window it sets up the shared
 * player, registers its own callback, moves the player into content and refreshes the title and
 * icon; when detached it clears the callback. Its buttons reach the player through PlayerHolder,
 * and stop tears down both the player and this bar.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.io.File;

public class VideoPlayerBar extends LinearLayout {

    private ProgressBar progressBar;
    private FrameLayout content;
    private TextView title;
    private ImageView playStatus;


    /**
     * Only onPlayingItemChanged and onProgress do anything; the other three events are ignored by
     * the bar.
     */
    private VideoPlayerCallback videoPlayerCallback = new VideoPlayerCallback() {
        @Override
        public void onPlayingItemChanged(ValutDao valutDao) {
            setMsg(valutDao);
        }

        @Override
        public void showFull() {

        }

        @Override
        public void showLogic() {

        }

        @Override
        public void onBack() {

        }

        @Override
        public void onProgress(long currentPosition, long duration) {
            // Position and duration are narrowed to int because ProgressBar works in ints; the
            // icon is refreshed on every progress tick.
            progressBar.setMax((int) duration);
            progressBar.setProgress((int) currentPosition);

            updatePlayState();
        }
    };


    public VideoPlayerBar(Context context) {
        super(context);
    }

    public VideoPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        content = (FrameLayout) findViewById(R.id.content);
        title = (TextView) findViewById(R.id.title);
        playStatus = (ImageView) findViewById(R.id.playStatus);

        playStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the player first, then reads its new state to update the icon.
                PlayerHolder.getInstance().getPlayer(v.getContext()).updatePlayStatus();
                updatePlayState();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerHolder.getInstance().getPlayer(v.getContext()).playNext();
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing comes before destroy; destroy also removes this bar from its parent.
                PlayerHolder.getInstance().pause();
                PlayerHolder.getInstance().destroy();
            }
        });

        // The empty listener makes the bar clickable, so taps on it stop here instead of reaching
        // views beneath.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The player is set up and given this bar's callback before addTo moves it into content,
        // clearing the children of any earlier parent.
        PlayerHolder.getInstance().getPlayer(App.getInstance()).lockAll(true);
        PlayerHolder.getInstance().getPlayer(App.getInstance()).setVideoPlayerCallback(videoPlayerCallback);
        PlayerHolder.getInstance().addTo(content);

        // setMsg reads the item's path, so getValut must return a non-null item when the bar is
        // attached.
        setMsg(PlayerHolder.getInstance().getPlayer(App.getInstance()).getValut());

        updatePlayState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the callback stops the player from updating this bar after it leaves the
        // window.
        PlayerHolder.getInstance().getPlayer(App.getInstance()).setVideoPlayerCallback(null);
    }

    //更新状态
    private void setMsg(ValutDao valutDao) {
        // Only the last part of the stored path, the file name, is shown as the title.
        title.setText(new File(valutDao.path).getName());

        updatePlayState();
    }

    private void updatePlayState() {
        // Reads the state from the shared player every time instead of keeping its own copy.
        playStatus.setSelected(PlayerHolder.getInstance().getPlayer(getContext().getApplicationContext()).isPlaying());
    }
}
