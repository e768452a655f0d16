/*
 * Runs an AndServer HTTP server on port 8880 inside an Android Service. Each build first unzips
 * web.zip from the app's assets into a hidden folder on external storage, then serves that folder
 * as a website and registers the handlers "data" and "upload". Intents decide whether to start or
 * stop the server: the boolean extra "isShouldStop" stops it, and any other intent starts it.
 * Lifecycle events from the server are passed to ServerStatusReceiver.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.AUtil.UnzipFromAssets;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.GResponse.RequestMediaDataHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.GResponse.RequestUploadHandler;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.io.File;
import java.io.IOException;

public class CoreService extends Service {

    private Server mServer;

    /**
     * Forwards each server lifecycle callback to ServerStatusReceiver so that other components
     * learn of start, stop and error.
     */
    private Server.Listener mListener = new Server.Listener() {
        @Override
        public void onStarted() {
            Log.e("TEST", "onStarted");
            ServerStatusReceiver.serverStart(CoreService.this);//向广播发送服务器状态变更信息
        }

        @Override
        public void onStopped() {
            Log.e("TEST", "onStopped");
            ServerStatusReceiver.serverStop(CoreService.this);//向广播发送服务器状态变更信息
        }

        @Override
        public void onError(Exception e) {
            Log.e("TEST", "onError e=" + e.getMessage());
            ServerStatusReceiver.serverError(CoreService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it can only be controlled through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        buildServer();
    }

    private void buildServer(){
        try {
            // A failed unzip is only logged, and the server is still built, so it may serve a
            // folder with missing files.
            UnzipFromAssets.unZip(this, "web.zip", Environment.getExternalStorageDirectory().getAbsolutePath()+"/com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/", true);
        } catch (IOException e) {
            Log.e("UnzipFromAssets", "error=" + e.getMessage());
        }

        // The timeout is 10*1000, that is 10000. The website root is the same folder the unzip
        // above writes into, so the two paths must stay in step.
        mServer = new AndServer
                .Build()
                .port(8880)
                .timeout(10*1000)
                .registerHandler("data", new RequestMediaDataHandler(this))
                .registerHandler("upload", new RequestUploadHandler(this))
                .website(new MyStorageWebsite(new File(Environment.getExternalStorageDirectory(), "/com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/").getAbsolutePath()))
                .listener(mListener)
                .build()
                .createServer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, starts the server. When Android restarts a
        // sticky service, it passes a null intent.
        if (intent != null && intent.hasExtra("isShouldStop")) {
            if (intent.getBooleanExtra("isShouldStop", false)) {
                stopServer();
            }else{
                startServer();
            }
        } else {
            startServer();
        }
        // START_STICKY asks Android to recreate the service after the system kills it, which lands
        // in the null-intent start branch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    private void startServer(){
        if (mServer != null){
            // If the server is already running, only its status is broadcast again. Otherwise a
            // fresh server is built, which unzips the assets again, before it is started.
            if (mServer.isRunning()){
                ServerStatusReceiver.serverHasStarted(this);
            }else {
                buildServer();
                mServer.start();
            }
        }else{
            buildServer();
            mServer.start();
        }
    }

    private void stopServer(){
        if (mServer != null){
            mServer.stop();
        }
    }
}
