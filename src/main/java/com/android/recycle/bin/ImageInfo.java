package com.android.recycle.bin;

/** One gallery image: a row of the similar-photo list (or its group title) and an entry of the recycle bin. */
public class ImageInfo {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TITLE = 1;

    public int type = TYPE_IMAGE;
    /** original path in the gallery */
    public String path;
    /** where the file sits while it is in the recycle bin */
    public String backFilePath;
    public long fileSize;
    /** the picture of a similar group that is kept (best one) */
    public boolean isNormal;
    public boolean isShouldDelete;

    public void setType(int type) {
        this.type = type;
    }

    /** select for deletion; the kept picture of its group never is */
    public void updateDeleteState(boolean delete) {
        isShouldDelete = delete && !isNormal;
    }
}
