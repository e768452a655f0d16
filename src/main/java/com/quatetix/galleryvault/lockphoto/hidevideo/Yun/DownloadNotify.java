/*
 * Keeps three independent listener lists, for uploads, downloads and account state, in one shared
 * instance, and each notify method calls every listener of its group in registration order on the
 * caller's thread. Registering the same listener twice has no effect, because each register method
 * returns early when its list already contains it. Listeners stay in their list until removed with
 * the matching unregister method.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadNotify {

    /**
     * Plain ArrayLists with no locking; each is read only by its own notify methods and changed
     * only by its own register and unregister pair.
     */
    private List<onUpLoadNotify> upLoad = new ArrayList<>();
    private List<onDownloadNotify> list = new ArrayList<>();
    private List<onStatesChange> statesList = new ArrayList<>();


    private DownloadNotify() {

    }

    /**
     * The nested holder class is initialised on the first getInstance call, and Java class
     * initialisation creates the instance exactly once.
     */
    private static class Holder {
        public static DownloadNotify _instance = new DownloadNotify();
    }

    public static DownloadNotify getInstance() {
        return Holder._instance;
    }

    public void registerUp(onUpLoadNotify onUpLoadNotify) {
        // contains uses equals, so a listener that is already present is not added a second time.
        if (upLoad.contains(onUpLoadNotify)) {
            return;
        }
        upLoad.add(onUpLoadNotify);
    }

    public void unregisterUp(onUpLoadNotify onUpLoadNotify) {
        upLoad.remove(onUpLoadNotify);
    }

    public void notifyUpFileError(ValutDao dao) {
        // A listener must not register or unregister during one of these loops, since an
        // ArrayList's for-each iterator fails when the list changes under it.
        for (onUpLoadNotify onUpLoadNotify : upLoad) {
            onUpLoadNotify.onUpFileError(dao);
        }
    }

    public void notifyOnUpChange(ArrayList<ValutDao> daos) {
        for (onUpLoadNotify onUpLoadNotify : upLoad) {
            onUpLoadNotify.onUpChange(daos);
        }
    }


    public void notifyUpOnError(ValutDao dao) {
        for (onUpLoadNotify onUpLoadNotify : upLoad) {
            onUpLoadNotify.onUpError(dao);
        }
    }

    public void notifyUpOnFinish(ValutDao dao) {
        for (onUpLoadNotify onUpLoadNotify : upLoad) {
            onUpLoadNotify.onUpFinish(dao);
        }
    }

    public void notifyUpOnNoSize() {
        for (onUpLoadNotify onUpLoadNotify : upLoad) {
            onUpLoadNotify.onUpNoSize();
        }
    }

    public interface onUpLoadNotify {
        void onUpError(ValutDao dao);

        void onUpFinish(ValutDao dao);

        void onUpChange(ArrayList<ValutDao> daos);

        void onUpNoSize();

        void onUpFileError(ValutDao dao);
    }

    ////////////下载相關///////////
    public void register(onDownloadNotify onDownloadNotify) {
        // Same duplicate guard as registerUp, applied to the download listeners.
        if (list.contains(onDownloadNotify)) {
            return;
        }
        list.add(onDownloadNotify);
    }

    public void unregister(onDownloadNotify onDownloadNotify) {
        list.remove(onDownloadNotify);
    }


    public void notifyOnStart(ValutDao dao) {
        for (onDownloadNotify onDownloadNotify : list) {
            onDownloadNotify.onStart(dao);
        }
    }


    public void notifyOnError(ValutDao dao) {
        for (onDownloadNotify onDownloadNotify : list) {
            onDownloadNotify.onError(dao);
        }
    }

    public void notifyOnFinish(ValutDao dao) {
        for (onDownloadNotify onDownloadNotify : list) {
            onDownloadNotify.onFinish(dao);
        }
    }

    /**
     * The percentage is forwarded unchanged; CloudActivity uses it as a progress value against a
     * maximum of 100.
     */
    public void notifyOnProgress(ValutDao dao, int percentNumber) {
        for (onDownloadNotify onDownloadNotify : list) {
            onDownloadNotify.onProgress(dao, percentNumber);
        }
    }

    public interface onDownloadNotify {
        void onStart(ValutDao dao);

        void onError(ValutDao dao);

        void onFinish(ValutDao dao);

        void onProgress(ValutDao dao, int percentNumber);
    }


    /**
     * Same duplicate guard again, for the account-state listeners.
     */
    public void registerStates(onStatesChange onStatesChange) {
        if (statesList.contains(onStatesChange)) {
            return;
        }
        statesList.add(onStatesChange);
    }

    public void unregisterStates(onStatesChange onStatesChange) {
        statesList.remove(onStatesChange);
    }


    /**
     * Sent when account content changes; CloudActivity only re-applies its panel layout in
     * response.
     */
    public void notifyOnVipNetContent() {
        for (onStatesChange onStatesChange : statesList) {
            onStatesChange.onVipNetContent();
        }
    }

    public void notifyOnCloudDataLoad() {
        for (onStatesChange onStatesChange : statesList) {
            onStatesChange.onCloudDataLoad();
        }
    }

    public interface onStatesChange {
        void onVipNetContent();

        void onCloudDataLoad();
    }

}
