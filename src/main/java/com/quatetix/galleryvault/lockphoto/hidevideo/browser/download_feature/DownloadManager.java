/*
 * Runs downloads on the IntentService worker thread and turns each downloaded image into a vault
 * record. An intent carries either a single "url" extra, which takes precedence and reports
 * success with a toast, or a "data" list of PhotoBean items, which reports progress through the
 * static listener after each item. Each item is streamed into a randomly named file in the SD
 * card's safe-box directory, detected as GIF or picture, renamed by type and described by a
 * ValutDao. The collected records are then written to the database, passed to OKDownloadUtils and
 * prepended to the folder's ACache list. Toasts are posted through a main-looper Handler because
 * this work runs off the main thread.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.download_feature;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.GAcache.ACache;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadManager extends IntentService {


    /**
     * Static, so one listener slot is shared by every instance and stays set until its owner
     * removes it. It is called on the worker thread, not the main thread.
     */
    private static OnDownloadFinishedListener onDownloadFinishedListener;

    public interface OnDownloadFinishedListener {
        void onDownloadFinished(int current, int sum);
    }

    /**
     * Created lazily the first time a toast is needed. It is bound to the main looper because
     * onHandleIntent runs on a background thread.
     */
    private Handler handler;

    public DownloadManager() {
        super("DownloadManager");
    }

    /**
     * The file currently being written. onDestroy sets it to null, and the copy loops check for
     * null after each chunk and return null to stop.
     */
    private File downloadFile = null;

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no work, so nothing is downloaded.
        if (null == intent) {
            return;
        }
        String url = intent.getStringExtra("url");
        String folderName = intent.getStringExtra("folder");
        ArrayList<ValutDao> values = new ArrayList<>();

        // A single url takes this path and returns early, with a success toast and no progress
        // callback. The "data" list is then never read.
        if (url != null) {
            ValutDao itemData = downLoadSingleUrl(url, true,folderName);
            if (itemData != null) {
                values.add(itemData);
            }
            updateDataBase(values,folderName);
            return;
        }

        // Progress counts every item, whether it failed or not. With three items the listener sees
        // (1,3), (2,3) and (3,3) even if the second download returned null.
        ArrayList<PhotoBean> dataList = intent.getParcelableArrayListExtra("data");
        for (int i = 0; i < dataList.size(); i++) {
            PhotoBean data = dataList.get(i);
            ValutDao itemData = downLoadSingle(data, false,folderName);
            if (itemData != null) {
                values.add(itemData);
            }
            downloadFinished(i + 1, dataList.size());
        }
        // Records are stored once, after the whole list has been processed.
        updateDataBase(values, folderName);
    }

    /**
     * Stores the downloaded items in the database and the folder cache.
     */
    private void updateDataBase(ArrayList<ValutDao> values, String path) {
        // An empty result returns before any database or cache write and before observers are
        // notified.
        if (values.size() == 0) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            DaoManager.getInstance().insertData(values.get(i));
        }
        OKDownloadUtils.getInstance().addUpTherd(values);
        // The list is reversed after being handed on, so the last download comes first. Downloads
        // A, B and C into a folder whose cache holds [X] leave the cache as [C, B, A, X].
        Collections.reverse(values);
        // The cache is keyed by the folder name passed in as path. A missing entry starts a new
        // empty list.
        ArrayList<ValutDao> cacheValuts = (ArrayList<ValutDao>) ACache.get(getApplication()).getAsObject(path);
        if (cacheValuts == null) {
            cacheValuts = new ArrayList<>();
        }
        cacheValuts.addAll(0, values);
        ACache.get(getApplicationContext()).put(path, cacheValuts);
        // Observers are notified only after both the database and the cache have been updated.
        QuantityObserver.getInstance().notifyDataChange();
    }

    private void downloadFinished(int current, int sum) {

        if (onDownloadFinishedListener != null) {
            onDownloadFinishedListener.onDownloadFinished(current, sum);
        }
    }

    /**
     * Downloads one PhotoBean link and returns its record, or null when there is no SD card path,
     * no output stream could be opened, onDestroy stopped the copy, or an exception was caught
     * below. Width and height come from the bean, not from the file.
     */
    private ValutDao downLoadSingle(PhotoBean data, boolean isShowToast,String path) {
        try {
            String sdPath = Util.getSDCardPath();
            if (TextUtils.isEmpty(sdPath))  {
                if(handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance(), R.string.noSDCard, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            // Files go into a fixed .safeBox directory under the SD card path. mkdirs also creates
            // any missing parent directories.
            String mSavePath = sdPath + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
            File dir = new File(mSavePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is named from the hash of a 16-character random string. If the hash comes
            // back empty, the bean's name is used instead.
            String code = Util.stringToMD5(Util.getRandomString(16));
            String fileName ;
            if(TextUtils.isEmpty(code)){
                fileName = mSavePath + "!!!Calculator_file!!!_" + data.name;
            }else {
                fileName = mSavePath + "!!!Calculator_file!!!_" + code;
            }
            URL url = new URL(data.link);
            URLConnection conn = url.openConnection();
            downloadFile = new File(fileName);
            if (conn == null) {
                return null;
            }
            FileOutputStream fos = null;
            // An existing file with the same name is deleted first, so the append-mode stream
            // starts on an empty file. In both branches the connection is opened before the output
            // file is opened.
            if (downloadFile.exists()) {
                downloadFile.delete();
                conn.connect();
                fos = new FileOutputStream(downloadFile.getAbsolutePath(), true);
            } else {
                conn.connect();
                if (downloadFile.createNewFile()) {
                    fos = new FileOutputStream(downloadFile.getAbsolutePath(), true);
                }
            }
            // Without a stream or a file on disk there is nothing to write into, so the item
            // fails.
            if (fos == null || !downloadFile.exists()) {
                return null;
            }
            InputStream in = conn.getInputStream();
            byte[] b = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(b)) != -1) {
                fos.write(b, 0, len);
                if (downloadFile == null) {
                    return null;
                }
            }
            in.close();
            fos.flush();
            fos.close();
            if (isShowToast) {
                if(handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance(), R.string.save_success, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // A file that Movie can decode is treated as a GIF; anything else is stored as a
            // picture. The type word is appended to the file name, giving name + "gif" or name +
            // "picture", and the record's stored path uses the same name.
            Movie move = Movie.decodeFile(fileName);
            ValutDao valutdao;
            if (move != null){
                downloadFile.renameTo(new File(fileName + "gif"));
                // The record's first field joins Crypto.galleryPath, the source link and the
                // extension. The folder id comes from looking the folder up by name, and any
                // exception from that lookup is caught below and returns null.
                valutdao = new ValutDao(Crypto.galleryPath + data.link + ".gif", downloadFile.getParentFile().getAbsolutePath(),
                        data.width, data.height, "gif", fileName + "gif", System.currentTimeMillis(),
                        "0", path, path, 0, 0L,
                        DaoManager.getInstance().queryFolderWithName(path).getId(), "", 2, 0, 0,
                        ".gif");
            }else {
                downloadFile.renameTo(new File(fileName + "picture"));
                valutdao = new ValutDao(Crypto.galleryPath + data.link + ".jpg", downloadFile.getParentFile().getAbsolutePath(),
                        data.width, data.height, "picture", fileName + "picture", System.currentTimeMillis(),
                        "0", path, path, 0, 0L,
                        DaoManager.getInstance().queryFolderWithName(path).getId(), "", 2, 0, 0,
                        ".jpg");
            }
            return valutdao;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as downLoadSingle, but for a bare URL. The file is also decoded with BitmapFactory
     * to get its width and height, and the bitmap is recycled in the finally block on every exit.
     */
    private ValutDao downLoadSingleUrl(String url, boolean isShowToast,String path) {
        Bitmap mBitma = null;
        try {
            String sdPath = Util.getSDCardPath();
            if (TextUtils.isEmpty(sdPath))  {
                if(handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance(), R.string.noSDCard, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            String mSavePath = sdPath + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
            File dir = new File(mSavePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String code = Util.stringToMD5(Util.getRandomString(16));
            String fileName ;
            if(TextUtils.isEmpty(code)){
                // With an empty hash, the whole URL becomes part of the file name.
                fileName = mSavePath + "!!!Calculator_file!!!_" + url;
            }else {
                fileName = mSavePath + "!!!Calculator_file!!!_" + code;
            }
            // "gif" is already appended here, so the rename below produces names ending in
            // "gifgif" or "gifpicture".
            fileName += "gif";
            URL imageurl = new URL(url);
            URLConnection conn = imageurl.openConnection();
            downloadFile = new File(fileName);
            if (conn == null) {
                return null;
            }
            FileOutputStream fos = null;
            if (downloadFile.exists()) {
                downloadFile.delete();
                conn.connect();
                fos = new FileOutputStream(downloadFile.getAbsolutePath(), true);
            } else {
                conn.connect();
                if (downloadFile.createNewFile()) {
                    fos = new FileOutputStream(downloadFile.getAbsolutePath(), true);
                }
            }
            if (fos == null || !downloadFile.exists()) {
                return null;
            }
            InputStream in = conn.getInputStream();

            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                fos.write(b, 0, len);
                if (downloadFile == null) {
                    return null;
                }
            }
            in.close();
            fos.flush();
            fos.close();

            // A file BitmapFactory cannot decode returns null before the success toast, so the
            // toast appears only for decodable images.
            mBitma = BitmapFactory.decodeFile(fileName);
            if (mBitma == null) {
                return null;
            }

            if (isShowToast) {
                if(handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            ValutDao valuts;
            Movie move = Movie.decodeFile(fileName);
            if (move != null) {
                downloadFile.renameTo(new File(fileName + "gif"));
                // Width and height are read from the decoded bitmap before the finally block
                // recycles it.
                valuts = new ValutDao(Crypto.galleryPath + url + ".gif", downloadFile.getParentFile().getAbsolutePath(),
                        mBitma.getWidth(), mBitma.getHeight(), "gif", fileName + "gif", System.currentTimeMillis(),
                        "0", path, path, 0, 0L,
                        DaoManager.getInstance().queryFolderWithName(path).getId(), "", 2, 0, 0
                        ,".gif");
            } else {
                downloadFile.renameTo(new File(fileName + "picture"));
                valuts = new ValutDao(Crypto.galleryPath + url + ".jpg", downloadFile.getParentFile().getAbsolutePath(),
                        mBitma.getWidth(), mBitma.getHeight(), "picture", fileName + "picture", System.currentTimeMillis(),
                        "0", path, path, 0, 0L,
                        DaoManager.getInstance().queryFolderWithName(path).getId(), "", 2, 0, 0,
                        ".jpg");
            }
            return valuts;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(mBitma != null && !mBitma.isRecycled()){
                    mBitma.recycle();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Replaces any previous listener, since one slot serves all downloads.
     */
    public static void setOnDownloadFinishedListener(OnDownloadFinishedListener onDownloadFinishedListener) {
        DownloadManager.onDownloadFinishedListener = onDownloadFinishedListener;
    }

    public static void removeOnDownloadFinishedListener() {
        DownloadManager.onDownloadFinishedListener = null;
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes a running copy loop return null at its next chunk check.
        downloadFile = null;
        Thread.currentThread().interrupt();
        super.onDestroy();
    }



    /**
     * Checks to see if external storage
     * (aka "The SDCard Directory") is in a state for it to be accessible.
     * If it's not, a relevant Exception is thrown with the details.
     */
    private static File prepareTargetDirectory()
            throws DownloadFailException, IOException {
        // first try the Environment.DIRECTORY_DOWNLOADS path
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The public Downloads directory is returned as is if it exists or can be created, and is
        // writable. The || checks stop at the first one that succeeds.
        if (path != null && (path.exists() || path.mkdir() || path.createNewFile()) && path.canWrite()) {
            return path;
        }
        // if primary external storage is not available, try secondary
        path = Environment.getExternalStorageDirectory();
        // The storage state is read here and reused for the error message below, even when the
        // app-specific directory check also fails.
        String state = Environment.getExternalStorageState();
        if (path != null && (path.exists() || path.mkdir() || path.createNewFile()) && path.canWrite()
                && state.equals(Environment.MEDIA_MOUNTED)) {
            // This choice and the next return a "Download" child of a writable directory, without
            // creating that child.
            return new File(path, "Download");
        }
        // if secondary external storage is not available, try app's external storage
        path = App.getInstance().getExternalFilesDir(null);
        if (path != null && (path.exists() || path.mkdir() || path.createNewFile()) && path.canWrite()) {
            return new File(path, "Download");
        }

        // Reached only when all three locations fail. Each listed storage state gets its own
        // message, and any other state gets the default.
        String extraInfo;
        switch (state) {
            case Environment.MEDIA_BAD_REMOVAL:
                extraInfo = "External storage was removed without being properly ejected.";
                break;
            case Environment.MEDIA_SHARED:
                extraInfo = "USB mass storage is turned on. Can not mount external storage.";
                break;
            case Environment.MEDIA_CHECKING:
                extraInfo = "Still checking for external storage.";
                break;
            case Environment.MEDIA_EJECTING:
                extraInfo = "External storage is currently being ejected.";
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
                extraInfo = "External storage is mounted but has no write access.";
                break;
            case Environment.MEDIA_NOFS:
                extraInfo = "External storage is blank or has unsupported filesystem.";
                break;
            case Environment.MEDIA_MOUNTED:
                // MEDIA_MOUNTED ends up here when the external storage root was mounted but was
                // missing or not writable.
                extraInfo = "External storage is mounted but for some unknown reason is not available.";
                break;
            case Environment.MEDIA_REMOVED:
                extraInfo = "External storage does not exist. Probably removed.";
                break;
            case Environment.MEDIA_UNKNOWN:
                extraInfo = "External storage is not available for some unknown reason.";
                break;
            case Environment.MEDIA_UNMOUNTABLE:
                extraInfo = "External storage is un-mountable.";
                break;
            case Environment.MEDIA_UNMOUNTED:
                extraInfo = "External storage is not mounted.";
                break;
            default:
                extraInfo = "External storage is not available. No reason.";
                break;
        }

        throw new DownloadFailException(extraInfo);
    }

}
