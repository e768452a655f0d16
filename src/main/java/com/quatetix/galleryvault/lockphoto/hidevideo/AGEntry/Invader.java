/*
 * Holds one picture path with a date string and a row type, picture or title, and sorts so that
 * later dates come first.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

public class Invader implements Comparable<Object>{
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_TITLE = 1;
    public String path;
    public String date;
    public int type = TYPE_PICTURE;

    public Invader(String path, String date) {
        this.path = path;
        this.date = date;
    }

    @Override
    public String toString() {
        return "Invader{" +
                "path='" + path + '\'' +
                ", date='" + date + '\'' +
                ", type=" + type +
                '}';
    }

    // 按日期倒序排列
    @Override
    public int compareTo(Object o) {
        // Compares the argument's date to this one, reversing string order: for this "01" and
        // other "02" the result is positive, so "02" sorts first.
        return ((Invader)o).date.compareTo(date);
    }
}
