/*
 * Keeps one shared MediaPlayer in a holder-based singleton and reports its lifecycle to a single
 * IPlayer listener. Callers must call init() before play(), because play uses the MediaPlayer that
 * init creates or resets. play sets fresh listeners, loads the path and prepares asynchronously,
 * starting playback once prepared. release frees the MediaPlayer and clears the field, so the next
 * init builds a new one.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class Player {

    private MediaPlayer mediaPlayer = null;

    private Player() {

    }

    public static Player getInstance() {
        return Holder._instance;
    }

    /**
     * The first call creates and configures the player. Later calls reset it to the idle state so
     * a new data source can be set.
     */
    public MediaPlayer init() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
        } else {
            mediaPlayer.reset();
        }
        return mediaPlayer;
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (iPlayer != null) {
            iPlayer.onStart();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (iPlayer != null) {
            iPlayer.onPause();
        }
    }

    /**
     * Stop is reported as onPause, since IPlayer has no separate stop event.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (iPlayer != null) {
            iPlayer.onPause();
        }
    }

    /**
     * Does not notify iPlayer; it stops the player if it is still playing before releasing it.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Holds only one listener; each setIPlayer call replaces the previous one.
     */
    private IPlayer iPlayer = null;
    public void setIPlayer(IPlayer iPlayer) {
        this.iPlayer = iPlayer;
    }

    /**
     * Requires an earlier init(), since mediaPlayer is used without a null check. Each call
     * replaces all three listeners.
     */
    public void play(String path) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (iPlayer != null) {
                    iPlayer.onStart();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (iPlayer != null) {
                    iPlayer.onError();
                }
                // Returning false makes MediaPlayer also call the completion listener, so onError
                // is followed by onCompleted.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (iPlayer != null) {
                    iPlayer.onCompleted();
                }

            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (iPlayer != null) {
                iPlayer.onError();
            }
        }

    }

    private static class Holder {
        public static Player _instance = new Player();
    }

    public interface IPlayer {
        void onStart();

        void onError();

        void onPause();

        void onCompleted();
    }
}
