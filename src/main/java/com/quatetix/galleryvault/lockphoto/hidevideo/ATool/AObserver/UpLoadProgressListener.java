/*
 * Process-wide registry of upload-progress listeners: each notifyProgressChange call forwards one
 * int to every registered OnProgressChanger, synchronously and in registration order.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver;

import java.util.ArrayList;

public class UpLoadProgressListener {

    /**
     * Public and static, so registrations outlive any single caller and are shared across the app.
     */
    public static ArrayList<OnProgressChanger> list = new ArrayList<>();
    public static UpLoadProgressListener _instance;

    private UpLoadProgressListener() {
    }

    public static synchronized UpLoadProgressListener getInstance() {
        if (_instance == null) {
            _instance = new UpLoadProgressListener();
        }
        return _instance;
    }

    public void addObserver(OnProgressChanger observer) {
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(OnProgressChanger observer) {
        // Removal matches by equals; removing a listener that was never added does nothing.
        if (list.contains(observer)) {
            list.remove(observer);
        }
    }

    public void removeAllObserver() {
        // Clearing empties the registry for every caller at once.
        if (list != null) {
            list.clear();
        }
    }

    public void notifyProgressChange(int state) {
        for (OnProgressChanger o : list) {
            o.onProgressChange(state);
        }
    }

    public interface OnProgressChanger {
        void onProgressChange(int state);
    }
}
