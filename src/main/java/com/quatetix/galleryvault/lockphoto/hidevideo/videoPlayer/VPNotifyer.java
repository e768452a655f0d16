/*
 * Keeps one shared list of listeners and, when a folder changes, calls onDelete on each of them
 * with the folder's name, in the order they registered.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.videoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VPNotifyer {
    private List<IVPNotifyer> list = new ArrayList<IVPNotifyer>();

    private VPNotifyer() {

    }

    /**
     * The instance is created when getInstance first touches this nested class.
     */
    private static class Holder {
        public static VPNotifyer _instance = new VPNotifyer();
    }

    public static VPNotifyer getInstance() {
        return Holder._instance;
    }

    /**
     * A listener already in the list, compared by equals, is not added again, so it gets one
     * callback per update.
     */
    public void register(IVPNotifyer observer) {
        if (this.list.contains(observer)) {
            return;
        }
        this.list.add(observer);
    }

    public void unregister(IVPNotifyer observer) {
        this.list.remove(observer);
    }

    public void notifyFolderUpdate(String folder) {
        for (IVPNotifyer observer : this.list) {
            observer.onDelete(folder);
        }
    }

    public interface IVPNotifyer {
        void onDelete(String folder);
    }
}
