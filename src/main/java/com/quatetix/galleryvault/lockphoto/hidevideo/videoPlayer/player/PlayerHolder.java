/*
 * Keeps one process-wide video player view and one mini player bar, each inflated lazily from its
 * layout and moved between containers on demand. The nested Holder class creates the single
 * instance on first getInstance call. addTo(ViewGroup) takes the player off any earlier parent and
 * adds it filling the new container; destroy detaches both views, destroys the player and nulls
 * both fields, so the next getPlayer inflates a fresh one. setScreenType, play, pause and resume
 * use _player without a null check, so they need getPlayer or addTo to have run since the last
 * destroy.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class PlayerHolder {
    /**
     * Null until the first getPlayer or addTo call, and again after destroy.
     */
    private MyPlayer _player = null;
    /**
     * Set true when addTo attaches the player and false by destroy; pause and resume do not change
     * it.
     */
    public boolean isPlaying = false;

    private VideoPlayerBar _playerBar = null;

    private PlayerHolder() {
    }

    /**
     * The JVM initializes this class only on first access, so the single PlayerHolder is built
     * lazily and only once.
     */
    private static class Holder {
        public static PlayerHolder holder = new PlayerHolder();
    }

    public static PlayerHolder getInstance() {
        return Holder.holder;
    }

    /**
     * The context is used only on the first call; later calls return the existing view whatever
     * context is passed. Inflating with a null root leaves the view with no parent and no layout
     * params until addTo supplies them.
     */
    public MyPlayer getPlayer(Context context) {
        if (_player == null) {
            _player = (MyPlayer) LayoutInflater.from(context).inflate(R.layout.vp_custom_player, null);
        }

        return _player;
    }

    /**
     * Inflating from the application context keeps the player from being tied to a single
     * activity.
     */
    public void addTo(ViewGroup view) {
        _player = getPlayer(App.getInstance());

        // A view can have only one parent, so it is removed first; removeAllViews clears every
        // child of the old parent, not only the player.
        if (_player.getParent() != null) {
            ((ViewGroup) _player.getParent()).removeAllViews();
        }

        // Match-parent FrameLayout params make the player fill the whole container.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(_player, params);

        isPlaying = true;
    }

    public void setScreenType(boolean isFullType) {
        _player.getController().setScreenType(isFullType);
    }

    public void play(ValutDao valutDao) {
        _player.play(valutDao);
    }

    public void pause() {
        _player.pause();
    }

    public void resume() {
        _player.resum();
    }

    /**
     * The player is detached before it is destroyed; nulling both fields afterwards forces the
     * next getPlayer call to inflate a new player.
     */
    public void destroy() {
        if (_player != null) {
            if (_player.getParent() != null) {
                ((ViewGroup) _player.getParent()).removeAllViews();
            }
            _player.destroy();
        }

        if (_playerBar != null && _playerBar.getParent() != null) {
            ((ViewGroup) _playerBar.getParent()).removeAllViews();
        }

        _player = null;
        _playerBar = null;

        isPlaying = false;
    }

    /**
     * Returns nothing; it only makes sure _playerBar exists, inflating it with the application
     * context on first use.
     */
    private void getPlayerBar(Context context) {
        if (_playerBar == null) {
            _playerBar = (VideoPlayerBar) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.vp_play_bar, null);
        }
    }

    /**
     * Adds the bar with the container's default layout params, after detaching it from any earlier
     * parent the same way the player is.
     */
    public void addTo(Context context, ViewGroup view) {
        getPlayerBar(context);

        if (_playerBar != null) {
            if (_playerBar.getParent() != null) {
                ((ViewGroup) _playerBar.getParent()).removeAllViews();
            }

            view.addView(_playerBar);
        }
    }

}
