/*
 * Single Handler bound to the main looper, so messages and runnables posted through it run on the
 * UI thread; built lazily with double-checked locking on the class.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {

    private static MainHandler _instance;

    private MainHandler(){
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance(){
        if (_instance == null){
            synchronized (MainHandler.class){
                if (_instance == null){
                    _instance = new MainHandler();
                }
            }
        }
        return _instance;
    }
}
