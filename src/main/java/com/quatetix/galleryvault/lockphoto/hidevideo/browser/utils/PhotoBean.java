/*
 * Holds one picture entry (link, display name, selected flag, pixel size) that can travel between
 * Android components as a Parcelable. The parcel constructor reads fields in exactly the order
 * that writeToParcel writes them, and equality depends on link alone.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBean implements Parcelable {
    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        public PhotoBean createFromParcel(Parcel parcel) {
            return new PhotoBean(parcel);
        }

        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
    public int height;
    public String link;
    public String name;
    public boolean select;
    public int width;

    public int describeContents() {
        return 0;
    }

    /**
     * Width and height stay 0 with this constructor.
     */
    public PhotoBean(String link, boolean select, String name) {
        this.link = link;
        this.select = select;
        this.name = name;
    }

    public PhotoBean(String link, boolean select, String name, int width, int height) {
        this.link = link;
        this.select = select;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /**
     * The order must stay link, select, name, width, height on both sides, since a change on one
     * side shifts every later field; select travels as a byte, 1 for true.
     */
    protected PhotoBean(Parcel parcel) {
        this.link = parcel.readString();
        this.select = parcel.readByte() != 0;
        this.name = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.link);
        parcel.writeByte((byte) (this.select ? 1 : 0));
        parcel.writeString(this.name);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    /**
     * Two beans with the same link are equal even when select, name or size differ, so list
     * lookups such as contains or indexOf match on link alone.
     */
    public boolean equals(Object obj) {
        return this.link.equals(((PhotoBean) obj).link);
    }
}
