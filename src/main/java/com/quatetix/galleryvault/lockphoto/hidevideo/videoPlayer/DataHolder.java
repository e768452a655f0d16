/*
 * Keeps video player state in one process-wide instance so screens can share it: the video in
 * play, the list it came from with its position and folder, the playback time, the playing flag,
 * and the Ab start and end times and progress values. Choosing a new video through setVedio clears
 * the time and all Ab values. Two static helpers read a video's duration with
 * MediaMetadataRetriever.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer;

import android.media.MediaMetadataRetriever;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class DataHolder {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataHolder _instance = null;
    private long currentTimer = 0;
    /**
     * Starts true, and setVedio leaves it unchanged.
     */
    private boolean isPlaying = true;
    private int AbType = 0;
    private long startAb = 0;
    private long endAb = 0;
    private float startAbProgress = 0;
    private float endAvProgress = 0;
    /**
     * Stores the list passed to setData as it is, and is null until then.
     */
    private List<ValutDao> data = null;
    private int position = 0;
    private String folder = null;
    private ValutDao vedio;

    /**
     * Zeroes the time and all five Ab values so a new video never starts from the previous one's
     * time or markers. Data, position, folder and the playing flag keep their values.
     */
    public void setVedio(ValutDao vedio) {
        this.vedio = vedio;
        this.setCurrentTimer(0);
        this.setAbType(0);
        this.setStartAb(0);
        this.setEndAb(0);
        this.setEndAvProgress(0);
        this.setStartAbProgress(0);
    }

    public ValutDao getVedio() {
        return vedio;
    }

    private DataHolder() {}

    /**
     * Checks for null, then checks again while holding the class lock, so only a caller that still
     * finds it null under the lock creates the instance; later calls skip the lock.
     */
    public static DataHolder getInstance() {
        if (_instance == null) {
            synchronized (DataHolder.class) {
                if (_instance == null) {
                    _instance = new DataHolder();
                }
            }
        }

        return _instance;
    }

    public long getCurrentTimer() {
        return this.currentTimer;
    }

    public void setCurrentTimer(long currentTimer) {
        this.currentTimer = currentTimer;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getAbType() {
        return AbType;
    }

    public void setAbType(int abType) {
        AbType = abType;
    }

    public long getStartAb() {
        return startAb;
    }

    public void setStartAb(long startAb) {
        this.startAb = startAb;
    }

    public long getEndAb() {
        return endAb;
    }

    public void setEndAb(long endAb) {
        this.endAb = endAb;
    }

    public float getStartAbProgress() {
        return startAbProgress;
    }

    public void setStartAbProgress(float startAbProgress) {
        this.startAbProgress = startAbProgress;
    }

    public float getEndAvProgress() {
        return endAvProgress;
    }

    public void setEndAvProgress(float endAvProgress) {
        this.endAvProgress = endAvProgress;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public List<ValutDao> getData() {
        return data;
    }

    public void setData(List<ValutDao> data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }



    /*
    * 获取时长
    * */

    public static String getRingDuring(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            // With a null url no source is set, and any exception then falls through to the null
            // return.
            if (url != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This User-Agent header is sent with the request for the remote media.
                headers.put("User-Agent",
                        "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(url, headers);
            }

            // Duration in milliseconds as a string, for example "125000" for 2 min 5 s, or null
            // when the media has no duration entry.
            return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
        } finally {
            // The finally block runs before the value is returned, so the retriever is released on
            // success and on failure.
            try { mmr.release(); } catch (IOException e) { }
        }

        return null;
    }

    /**
     * Returns a local file's length in milliseconds, or 0 when the file can't be opened or has no
     * duration. A missing duration makes parseInt receive null and throw, and that exception is
     * caught here.
     */
    public static int getLocalVideoDuration(String filePath) {
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(filePath);
            duration=Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { mmr.release(); } catch (IOException e) { }
        }

        return duration;
    }
}
