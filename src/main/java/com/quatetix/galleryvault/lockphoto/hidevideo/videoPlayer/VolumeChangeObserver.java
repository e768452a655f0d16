/*
 * Mutes and restores the music stream through the system AudioManager, keeping the level from
 * before muting in a static field shared across calls, with -1 meaning nothing saved.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer;

import android.content.Context;
import android.media.AudioManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;

public class VolumeChangeObserver {

    // media volume before muting; -1 when not muted by us
    private static int savedVolume = -1;

    /**
     * voice = false：静音播放（记住原音量）；voice = true：恢复原音量
     */
    public static void setVolume(boolean voice) {
        AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (voice) {
            // Restoring only acts after a mute saved a level, and then resets the marker, so a
            // second restore does nothing.
            if (savedVolume >= 0) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                savedVolume = -1;
            }
        } else {
            // Only the first of repeated mutes saves the level, so later mutes don't overwrite it
            // with zero.
            if (savedVolume < 0) {
                savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }
}
