/*
 * Describes one file in the vault: its original path and parent, pixel size, type strings, the
 * path of the encrypted copy, the time it was added and deleted, a favourite flag, folder data,
 * vault space index, a download URL with transfer states, and an encryption state. Identity rests
 * on encryptPath alone: equals and hashCode both use it, so hash sets and maps treat two records
 * with the same encrypted file as one. getFileName and IDWithName convert between an encrypted
 * path and a bare name by removing or adding a fixed prefix under the vault directory. Being
 * Serializable, a whole record can go through Java serialization.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;

import java.io.File;

public class ValutDao implements java.io.Serializable {
    public String path;//文件路径
    public String parent;//文件父路径
    public int width;//宽
    public int height;//高
    public String type;//类型
    public String encryptPath;//加密文件的路径
    public long date = 0;//添加到保险箱的日期
    public String star = "0";//是否收藏 0=不收藏，1=收藏
    public String folder;//文件夹名称
    public String oldFolderId = "";//上一级的文件夹的id
    public int spaceIndex;//保险箱的索引
    public long deletetimer = 0;//删除的时间戳
    public String folderId;

    public String url;//文件的下载路径
    public int downState;
    public int uploadState;//文件的上传的状态
    public int encryption; //文件的加密状态
    public String fileType; //文件类型


    public ValutDao() {
        super();
    }

    /**
     * Arguments are assigned in the same order as the field declarations; passing star or
     * oldFolderId here overrides their defaults "0" and "".
     */
    public ValutDao(String path, String parent, int width, int height, String type, String encryptPath, long date, String star, String folder, String oldFolderId,int spaceIndex, long deletetimer ,String folderId,
                    String url, int downState, int uploadState, int encryption, String  fileType) {
        this.path = path;
        this.parent = parent;
        this.width = width;
        this.height = height;
        this.type = type;
        this.encryptPath = encryptPath;
        this.date = date;
        this.star = star;
        this.folder = folder;
        this.oldFolderId = oldFolderId;
        this.spaceIndex = spaceIndex;
        this.deletetimer = deletetimer;
        this.folderId = folderId;

        this.url = url;
        this.downState = downState;
        this.uploadState = uploadState;
        this.encryption = encryption;
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getOldFolderId() {
        return oldFolderId;
    }

    public void setOldFolderId(String oldFolderId) {
        this.oldFolderId = oldFolderId;
    }

    public int getSpaceIndex() {
        return spaceIndex;
    }

    public void setSpaceIndex(int spaceIndex) {
        this.spaceIndex = spaceIndex;
    }

    public long getDeletetimer() {
        return deletetimer;
    }

    public void setDeletetimer(long deletetimer) {
        this.deletetimer = deletetimer;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFileName(){
        // Takes the last segment of encryptPath and removes the prefix:
        // ".../!!!Calculator_file!!!_a.jpg" gives "a.jpg". A null encryptPath makes the File
        // constructor throw NullPointerException.
        File file=new File(encryptPath);
        // replace removes every occurrence of the prefix text, not only one at the start.
        return file.getName().replace("!!!Calculator_file!!!_","");
    }
    public static String IDWithName(String name){
        // For a name without separators this undoes getFileName: getFileName on the result of
        // IDWithName("a.jpg") returns "a.jpg".
        return Util.getSDCardPath()+"com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/!!!Calculator_file!!!_"+name;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result=false;
        try{
            // Two records are equal when their encrypted paths match. A caught
            // NullPointerException yields false when this encryptPath or obj is null, even when
            // both paths are null, while obj of another type throws ClassCastException.
            result=(this.encryptPath.equals(((ValutDao)obj).encryptPath));
        }catch (NullPointerException e){
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same field as equals, so equal records share a hash; a null path hashes to 0.
        return encryptPath == null ? 0 : encryptPath.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
