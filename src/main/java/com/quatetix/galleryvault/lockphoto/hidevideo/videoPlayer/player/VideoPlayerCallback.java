/*
 * Events a player reports to its host, such as VideoPlayerBar: progress, item changes and three
 * argument-less notifications.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer.player;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;

public interface VideoPlayerCallback {
    void showFull();

    void showLogic();

    void onBack();

    void onProgress(long currentPosition, long duration);

    void onPlayingItemChanged(ValutDao valutDao);
}
