/*
 * Feeds a list of file paths to the system media scanner one at a time over a single
 * MediaScannerConnection. scanFile wraps the caller's listener in a ClientProxy, stores the
 * connection in it and connects. The connected callback starts the first scan, and each completion
 * forwards the result to the listener and starts the next, so the scans run strictly in sequence.
 * Once the index passes the last path, the proxy disconnects. The singleton holds no scan state,
 * because each call gets its own proxy.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScannerFile {
    private static MediaScannerFile _instance;

    public static synchronized MediaScannerFile getInstance() {

        if (_instance == null) {
            _instance = new MediaScannerFile();
        }
        return _instance;

    }

    private MediaScannerFile() {}


    public void scanFile(Context context, String[] filePaths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener client) {

        MediaScannerFile.ClientProxy proxy = new MediaScannerFile.ClientProxy(filePaths, mimeTypes, client);

        try {

            // Create a new instance and connect
            MediaScannerConnection conn = new MediaScannerConnection(context.getApplicationContext(), proxy);

            // Save reference to connection so we can disconnect once done
            proxy.mConnection = conn;
            conn.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class ClientProxy implements MediaScannerConnection.MediaScannerConnectionClient {

        final String[] mPaths;

        final String[] mMimeTypes;

        final MediaScannerConnection.OnScanCompletedListener mClient;

        MediaScannerConnection mConnection;

        int mNextPath;

        ClientProxy(String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener client) {

            mPaths = paths;

            mMimeTypes = mimeTypes;

            mClient = client;

        }

        public void onMediaScannerConnected() {

            scanNextPath();

        }

        public void onScanCompleted(String path, Uri uri) {

            if (mClient != null) {
                mClient.onScanCompleted(path, uri);
            }

            scanNextPath();

        }

        void scanNextPath() {

            // With an empty path array, the proxy disconnects as soon as it connects and the
            // listener is never called.
            if (mNextPath >= mPaths.length) {
                mConnection.disconnect();
                return;
            }

            // When mimeTypes is non-null it must be at least as long as paths. When it is null,
            // the scanner is given no type.
            String mime = mMimeTypes != null ? mMimeTypes[mNextPath] : null;
            mConnection.scanFile(mPaths[mNextPath], mime);
            mNextPath++;

        }

    }
}
