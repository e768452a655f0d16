package com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBean implements Parcelable {
    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        public PhotoBean createFromParcel(Parcel parcel) {
            return new PhotoBean(parcel);
        }

        public PhotoBean[] newArray(int i) {
            return new PhotoBean[i];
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

    public PhotoBean(String str, boolean z, String str2) {
        this.link = str;
        this.select = z;
        this.name = str2;
    }

    public PhotoBean(String str, boolean z, String str2, int i, int i2) {
        this.link = str;
        this.select = z;
        this.name = str2;
        this.width = i;
        this.height = i2;
    }

    protected PhotoBean(Parcel parcel) {
        this.link = parcel.readString();
        this.select = parcel.readByte() != (byte) 0;
        this.name = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.link);
        parcel.writeByte((byte) (this.select ? 1 : 0));
        parcel.writeString(this.name);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    public boolean equals(Object obj) {
        return this.link.equals(((PhotoBean) obj).link);
    }
}
