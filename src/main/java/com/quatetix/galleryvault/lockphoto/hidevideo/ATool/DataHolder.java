/*
 * In-memory holder passing data between screens through getter and setter pairs: lists of entries,
 * vault items, pictures, videos, emphasis items and recycle-bin items, plus a few flags and
 * strings. The lists and the discount flag are static, so every caller shares them, while the ad
 * text, URL list, recovery flag and flash path belong to the single instance from getInstance.
 * Save methods store the given list reference itself, so the caller and the holder share one list
 * and later edits to it show on both sides.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool;

import com.android.recycle.bin.ImageInfo;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;

import java.util.ArrayList;

public class DataHolder {
    /**
     * Each static list starts empty rather than null, so a read before any save returns an empty
     * list; saving null would replace that.
     */
    private static ArrayList<Data> datas = new ArrayList<>();
    private static ArrayList<ValutDao> vaults = new ArrayList<>();
    private static ArrayList<ValutDao> pictures = new ArrayList<>();
    private static ArrayList<ValutDao> videos = new ArrayList<>();
    private static ArrayList<ValutDao> emphasis = new ArrayList<>();
    private static ArrayList<ImageInfo> recycleBinList = new ArrayList<>();
    private static boolean isShowDiscount = false;
    public static String TYPE = "picture";

    private String clickDeleteADs;
    private ArrayList urlArraylist;
    public static DataHolder _instance = null;
    private String flashPath;

    private DataHolder() {}

    /**
     * The outer null test avoids taking the class lock once the instance exists; the inner test
     * stops two racing threads from each creating one.
     */
    public static DataHolder getInstance(){
        if (_instance == null){
            synchronized (DataHolder.class){
                if (_instance == null){
                    _instance = new DataHolder();
                }
            }
        }
        return _instance;
    }

    public static boolean isIsShowDiscount() {
        return isShowDiscount;
    }

    public static void setIsShowDiscount(boolean isShowDiscount) {
        DataHolder.isShowDiscount = isShowDiscount;
    }

    public void setUrlArraylist(ArrayList urlArraylist) {
        this.urlArraylist = urlArraylist;
    }

    public ArrayList getUrlArraylist() {
        return urlArraylist;
    }

    public void setClickDeleteADs(String clickDeleteADs) {
        this.clickDeleteADs = clickDeleteADs;
    }

    public String getClickDeleteADs() {
        return clickDeleteADs;
    }

    private boolean isRecoverAshBin = false;

    public boolean isRecoverAshBin() {
        return isRecoverAshBin;
    }

    public void setRecoverAshBin(boolean recoverAshBin) {
        isRecoverAshBin = recoverAshBin;
    }

    public void saveDatas(ArrayList<Data> datas){
        // this.datas writes the static field, so the replacement is seen by every caller of
        // retrieveDatas.
        this.datas = datas;
    }

    public ArrayList<Data> retrieveDatas(){
        return datas;
    }

    public void saveVaults(ArrayList<ValutDao> vaults){
        this.vaults = vaults;
    }

    public ArrayList<ValutDao> retrieveVaults(){
        return vaults;
    }

    public void savePictureData(ArrayList<ValutDao> pictures){
        this.pictures = pictures;
    }

    public ArrayList<ValutDao> getPictureData(){
        return pictures;
    }

    public void saveVideoData(ArrayList<ValutDao> videos){
        this.videos = videos;
    }

    public ArrayList<ValutDao> getVideoData(){
        return videos;
    }

    public void saveEmphasisData(ArrayList<ValutDao> emphasis){
        this.emphasis = emphasis;
    }

    public ArrayList<ValutDao> getEmphasisData(){
        return emphasis;
    }

    public void saveRecycleData(ArrayList<ImageInfo> recycleBinList){
        this.recycleBinList = recycleBinList;
    }

    public ArrayList<ImageInfo> getRecycleData(){
        return recycleBinList;
    }

    public void setFlashPath(String flashPath) {
        this.flashPath = flashPath;
    }

    public String getFlashPath() {
        return flashPath;
    }
}
