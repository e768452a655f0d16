/*
 * Process-wide registry for gallery, recycle-bin and data changes: OnGalleryChange listeners
 * register once, and each notify method calls its matching callback on every registered listener,
 * synchronously on the caller's thread and in registration order.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver;

import java.util.ArrayList;

public class QuantityObserver {
    /**
     * Listeners stay strongly referenced here until removed, so a registering screen should remove
     * itself when finished or it stays reachable.
     */
    public static ArrayList<OnGalleryChange> list = new ArrayList<>();
    public static QuantityObserver _instance;

    private QuantityObserver() {
    }

    public static synchronized QuantityObserver getInstance() {
        if (_instance == null) {
            _instance = new QuantityObserver();
        }
        return _instance;
    }

    public void addObserver(OnGalleryChange observer) {
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(OnGalleryChange observer) {
        if (list.contains(observer)) {
            list.remove(observer);
        }
    }

    public void removeAllObserver() {
        if (list != null) {
            list.clear();
        }
    }

    public void notifyGalleryChange(String path) {
        // Callbacks must not add or remove observers while this loop runs, since the ArrayList
        // iterator would throw ConcurrentModificationException.
        for (OnGalleryChange o : list) {
            o.onGalleryChange(path);
        }
    }

    public void notifyRecycleBinChange(){
        for (OnGalleryChange o : list) {
            o.onRecycleBinChange();
        }
    }

    public void notifyDataChange(){
        for (OnGalleryChange o : list) {
            o.onDataChange();
        }
    }

    /**
     * The int state is passed through unchanged to each listener.
     */
    public void notifyYunUpData(int state){
        for (OnGalleryChange o : list) {
            o.onYunUpData(state);
        }
    }

    /**
     * 相册文件数量的改变和保险柜文件数量的改变会影响到对应tab的UI的显示
     * 这里只需要在对应的操作发生后，调用notifyGalleryChange()，就可以实现对UI的更新
     */
    public interface OnGalleryChange {
        void onGalleryChange(String path);
        void onRecycleBinChange();
        void onDataChange();
        void onYunUpData(int state);
    }
}
