/*
 * Holds one serializable media item: its id, path, name, size, video and GIF flags, a count and a
 * date. Comparable orders items by date with the newest first.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import java.io.Serializable;

public class Data implements Serializable, Comparable<Data> {
    public int imageId;
    public String path;
    public String name;
    public int width = 0;
    public int height = 0;
    public boolean isVideo;
    public boolean isGif;
    /**
     * count starts at 1 and changes only through setCount or direct field access.
     */
    public int count = 1;
    public long date = 0;

    public Data() {
    }

    public Data(int imageId, String path, String name, int width, int height, boolean isVideo, boolean isGif) {
        this.imageId = imageId;
        this.path = path;
        this.name = name;
        this.width = width;
        this.height = height;
        this.isVideo = isVideo;
        this.isGif = isGif;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "Data{" +
                "imageId=" + imageId +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", isVideo=" + isVideo +
                ", isGif=" + isGif +
                ", count=" + count +
                ", date=" + date +
                '}';
    }

    /**
     * Orders items in descending date order. Example: for dates 5 and 9, comparing the date-5 item
     * against the date-9 item returns 1, so sorting gives [9, 5]. Equal dates return 0.
     */
    @Override
    public int compareTo(Data o) {
        if (o.date > date) {
            return 1;
        } else if (o.date < date) {
            return -1;
        } else {
            return 0;
        }
    }
}
