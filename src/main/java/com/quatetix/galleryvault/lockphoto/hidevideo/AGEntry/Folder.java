/*
 * Holds one folder's data as a serializable entity that FolderDao stores in the FOLDER table: a
 * string id, a name, two ordering indexes, an item count and two picture paths. getCount does not
 * simply return the stored field; it asks DaoManager for the current number of items with this
 * folder's id and caches the answer. createId builds new ids from the current time plus a random
 * five-digit suffix.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;

public class Folder implements java.io.Serializable {
    String id;
    String name;
    int index;
    int count;
    int spaceIndex;
    String firstPicPath;
    String folderPic;

    public Folder(String id, String name, int index, int count, int spaceIndex, String firstPicPath, String folderPic) {
        this.id = id;
        this.name = name;
        this.index = index;
        this.count = count;
        this.spaceIndex = spaceIndex;
        this.firstPicPath = firstPicPath;
        this.folderPic = folderPic;
    }

    public Folder() {

    }

    public String getName() {
        // A null name is returned as "", so FolderDao always binds a name and writes a null name
        // as an empty string.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        // Each call queries DaoManager and overwrites the field. FolderDao reads getCount when it
        // binds the entity, so the stored COUNT comes from this query and not from setCount.
        count = DaoManager.getInstance().countOfFolder(getId());
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String getFirstPicPath() {
        return firstPicPath;
    }

    public void setFirstPicPath(String firstPicPath) {
        this.firstPicPath = firstPicPath;
    }

    public String getFolderPic() {
        return folderPic;
    }

    public void setFolderPic(String folderPic) {
        this.folderPic = folderPic;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSpaceIndex(int spaceIndex) {
        this.spaceIndex = spaceIndex;
    }

    public int getSpaceIndex() {
        return spaceIndex;
    }

    /**
     * The random part is (int)(Math.random() * 90000 + 10000), which always falls between 10000
     * and 99999 inclusive and so always has five digits. Two ids made with the same time value
     * differ only in this suffix.
     */
    public static String createId() {
        return Util.getCurrentTime() + String.valueOf((int) (Math.random() * 90000 + 10000));
    }

}
