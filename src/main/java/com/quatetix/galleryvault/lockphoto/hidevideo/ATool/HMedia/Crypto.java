/*
 * Moves media files into and out of a hidden directory on external storage and keeps the vault
 * database in step with each move. encrypt moves each chosen Data file into .safeBox under a
 * random name, records a ValutDao row, queues it with OKDownloadUtils and removes it from the
 * caller's list. decrypt moves each ValutDao's file out through FileOperation.decryptMoveFile and
 * deletes its row. recovery creates or repairs rows for hidden files given by path. All three
 * return early when Util.getSDCardPath is empty. When an IllegalStateException stops the loop,
 * encrypt and decrypt try to put back the file that was in progress.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.ImageDispose;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Crypto {

    /**
     * Built once at class load as the DCIM Camera folder with a trailing separator, so a bare file
     * name can be appended to it. encrypt stores it plus the original name in each new row, and
     * recovery uses it plus a guessed extension.
     */
    public static String galleryPath = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM
            + File.separator + "Camera" + File.separator;

    /**
     * Receives the zero-based index of the path recovery has just handled, not a running total.
     */
    public interface OnResRecoveryListener {
        void onRecovery(int size);
    }

    /**
     * Returns medias with every moved item removed. The list is changed in place, so the returned
     * list is the same object. detailMedias holds the items to hide. folder must name an existing
     * folder, because its id is read for every moved file. If that lookup returns null, the
     * NullPointerException ends the loop, and files moved before it stay hidden and recorded.
     */
    public static ArrayList<Data> encrypt(Context context, ArrayList<Data> medias, ArrayList<Data> detailMedias, String folder) {
        if (detailMedias == null)
            return medias;

        String sdCardPath = Util.getSDCardPath();
        if (TextUtils.isEmpty(sdCardPath)) {
            // runs on the import thread: the toast goes to the main thread
            MainHandler.getInstance().post(() -> Toast.makeText(context, R.string.noSDCard, Toast.LENGTH_SHORT).show());
            return medias;
        }

        // The SD-card root is joined directly to the directory name, so the root is expected to
        // end with a separator.
        String encPath = sdCardPath + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/";
        File encFile = new File(encPath);
        if (!encFile.exists()) {
            encFile.mkdirs();
        }

        FileOperation fileOperation = FileOperation.getInstance();

        // These live outside the loop so that the catch block knows which file was being moved
        // when the exception was thrown.
        String dePath = "";
        String srcPath = "";
        ValutDao item = null;
        try {
            for (Data deData : detailMedias) {
                dePath = "";
                srcPath = deData.path;
                // The hidden name is the MD5 of a 16-character random string. If that hash comes
                // back empty, the original file name is used instead, with the same prefix.
                // Example: source /DCIM/a.jpg with an empty hash becomes encPath +
                // "!!!Calculator_file!!!_a.jpg".
                String fileName = Util.getRandomString(16);
                fileName = Util.stringToMD5(fileName);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = deData.path;
                    fileName = new File(fileName).getName();
                    fileName = "!!!Calculator_file!!!_" + fileName;
                    dePath = encPath + fileName;
                } else {
                    dePath = encPath + "!!!Calculator_file!!!_" + fileName;
                }
                String type = "";
                // Videos and GIFs get the word video or gif appended to the hidden name, with no
                // dot. recovery later reads the type back by searching the name for these words.
                if (deData.isVideo) {
                    dePath = dePath + "video";
                    type = "video";
                } else if (deData.isGif) {
                    dePath = dePath + "gif";
                    type = "gif";
                } else {
                    type = "picture";
                }
                String fileType = ImageDispose.getFileTypeWithPath(deData.path);
                // Only a successful move removes the item from medias and creates a row. A failed
                // move leaves the list entry in place, adds no row, and the loop continues.
                if (fileOperation.moveFile(context, deData.path, dePath)) {
                    medias.remove(deData);

                    // encryptPath is galleryPath plus the original file name, and path is its
                    // parent directory without the trailing separator. Example:
                    // /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera.
                    String encryptPath = Crypto.galleryPath + new File(deData.path).getName();
                    String path = new File(encryptPath).getParentFile().getAbsolutePath();

                    int width = deData.width;
                    int height = deData.height;
                    long createTime = System.currentTimeMillis();
                    // The folder is looked up three times for each file, and every lookup must
                    // return a row or the loop ends. isPassFolder becomes 1 for the folder named
                    // pin_main or for a folder whose spaceIndex is 1.
                    String oldFolderId = DaoManager.getInstance().queryFolderWithName(folder).getId();
                    int isPassFolder = 0;
                    if (folder.equals("pin_main") || DaoManager.getInstance().queryFolderWithName(folder).getSpaceIndex() == 1) {
                        isPassFolder = 1;
                    }
                    String folderId = DaoManager.getInstance().queryFolderWithName(folder).getId();
                    // The ValutDao constructor takes eighteen positional arguments, so their order
                    // must match its declaration. The fixed values here sit in the same slots as
                    // in recovery.
                    item = new ValutDao(encryptPath, path, width, height, type, dePath, createTime, "0", folder, oldFolderId, isPassFolder, 0, folderId, "", 2, 0, 0, fileType);
                    DaoManager.getInstance().insertData(item);
                    // The row is inserted before it is queued, so the queued item already exists
                    // in the database.
                    OKDownloadUtils.getInstance().addUpTherd(item);
                }
            }

        } catch (IllegalStateException e) {
            // Move the last encrypted file back to its original location
            restoreFile(context, srcPath, dePath);
        } catch (NullPointerException e) {
            // A NullPointerException, such as one from a failed folder lookup, stops the loop with
            // no restore. Files already moved stay recorded, and medias still holds only the items
            // that were not moved.
            e.printStackTrace();
        }

        // The event is tracked whenever the method gets past the early returns, even if the loop
        // moved nothing or was cut short.
        TrackUtil.track("import_photo_done");
        return medias;
    }

    /**
     * Copies the hidden file back to srcPath, using the path as given, and deletes the hidden
     * copy. It then asks the media scanner to rescan srcPath. Any error here is printed and
     * ignored.
     */
    private static void restoreFile(Context context, String srcPath, String dePath) {
        try {
            FileOperation fileOperation = FileOperation.getInstance();
            fileOperation.copyFile(dePath, srcPath, true);
            fileOperation.deleteFile(new File(dePath));
            String[] paths = new String[]{srcPath};
            fileOperation.updateSpecifyMedia(context, paths, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves each row in detailList out of hiding and returns encryptDaoList with those rows
     * removed, changed in place. A row whose file at encryptPath no longer exists counts as done,
     * and its row is deleted with no file work. Unlike encrypt, the no-SD-card toast is shown on
     * the calling thread.
     */
    public static ArrayList<ValutDao> decrypt(Context context, ArrayList<ValutDao> encryptDaoList, ArrayList<ValutDao> detailList) {
        if (detailList == null)
            return encryptDaoList;

        if (TextUtils.isEmpty(Util.getSDCardPath())) {
            Toast.makeText(context, R.string.noSDCard, Toast.LENGTH_SHORT).show();
            return encryptDaoList;
        }

        FileOperation fileOperation = FileOperation.getInstance();
        ValutDao deValutDao = null;
        try {
            for (ValutDao valutDao : detailList) {
                // deValutDao holds the item in progress so that the catch block can restore it.
                deValutDao = valutDao;
                boolean operationResult = true;
                File dFile = new File(valutDao.encryptPath);
                if (dFile.exists()) {
                    operationResult = fileOperation.decryptMoveFile(context, valutDao.encryptPath, valutDao.path, valutDao.type, valutDao.fileType);
                }
                // A failed move keeps both the row and the list entry, so the item stays hidden
                // and can be tried again.
                if (operationResult) {
                    DaoManager.getInstance().deleteValut(valutDao);
                    encryptDaoList.remove(valutDao);
                }
            }
        } catch (IllegalStateException e) {
            // The failing item is dropped from detailList, and its file is moved from path back to
            // encryptPath. Items after it are not processed.
            detailList.remove(deValutDao);
            restoreEnFile(context, deValutDao);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return encryptDaoList;
    }

    private static void restoreEnFile(Context context, ValutDao deValutDao) {
        try {
            FileOperation fileOperation = FileOperation.getInstance();
            fileOperation.moveFile(context, deValutDao.path, deValutDao.encryptPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the path names nothing afterwards. A plain file is deleted and the result of
     * delete is returned. A directory is left in place and gives false. A missing path gives true.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return !file.exists();
    }

    /**
     * For each path, creates a row when the database has none, or fills in missing folder ids on
     * the rows it has, then reports the index. A NullPointerException ends the loop, and paths
     * already handled keep their changes.
     */
    public static void recovery(Context c, ArrayList<String> recoverys, OnResRecoveryListener onResRecoveryListener) {
        if (recoverys == null)
            return;

        if (TextUtils.isEmpty(Util.getSDCardPath())) {
            Toast.makeText(c, R.string.noSDCard, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            for (int i = 0; i < recoverys.size(); i++) {
                String file = recoverys.get(i);
                List<ValutDao> daos = DaoManager.getInstance().queryData(file);
                if (daos == null || daos.size() == 0) {
                    String fileName = new File(file).getName();
                    String encryptPath = "";
                    String type = "";
                    // The type is guessed from the words video or gif that encrypt appends; any
                    // other name is treated as a picture. Example: a hidden name ending in video
                    // gives galleryPath + name + ".mp4".
                    if (fileName.contains("video")) {
                        encryptPath = galleryPath + fileName + ".mp4";
                        type = "video";
                    } else if (fileName.contains("gif")) {
                        encryptPath = galleryPath + fileName + ".gif";
                        type = "gif";
                    } else {
                        encryptPath = galleryPath + fileName + ".jpg";
                        type = "picture";
                    }
                    // Unclassified is created the first time it is needed, with an id from
                    // Folder.createId, so later paths in the same call find it.
                    Folder unclassified = DaoManager.getInstance().queryFolderWithName("Unclassified");
                    if (unclassified == null) {
                        unclassified = new Folder(Folder.createId(), "Unclassified", 3, 0, 0, "", "");
                        DaoManager.getInstance().insertFolder(unclassified);
                    }
                    String fileType = ImageDispose.getFileType(file);
                    // When no type can be read from the file, videos fall back to mp4, and
                    // everything else, gifs included, falls back to png.
                    if (fileType == null || fileType.equals("")) {
                        if (type.equals("video")) {
                            fileType = "mp4";
                        } else {
                            fileType = "png";
                        }
                    }
                    // Width and height are fixed at 480 and 800. The row is inserted only if
                    // haveDate reports no matching row.
                    ValutDao item = new ValutDao(encryptPath, galleryPath, 480, 800, type, file, System.currentTimeMillis(), "0", "Unclassified", unclassified.getId(), 0, 0, unclassified.getId(), "", 2, 0, 0, fileType);
                    if (!DaoManager.getInstance().haveDate(item)) {
                        DaoManager.getInstance().insertData(item);
                    }
                } else {
                    // Only rows with a null or empty folderId are changed. With no folder name
                    // they go to Unclassified; otherwise they take the id of the folder with that
                    // name. Either lookup returning null ends the loop.
                    for (ValutDao valutDao : daos) {
                        if (valutDao.folderId == null || valutDao.folderId.equals("")) {
                            if (valutDao.folder == null || valutDao.folder.equals("")) {
                                Folder unclassify = DaoManager.getInstance().queryFolderWithName("Unclassified");
                                valutDao.folderId = unclassify.getId();
                                valutDao.oldFolderId = unclassify.getId();
                                valutDao.folder = unclassify.getName();
                            } else {
                                Folder unclassify = DaoManager.getInstance().queryFolderWithName(valutDao.folder);
                                valutDao.folderId = unclassify.getId();
                                valutDao.oldFolderId = unclassify.getId();
                            }
                            DaoManager.getInstance().updateData(valutDao);
                        }
                    }
                }
                // The last call reports recoverys.size() - 1.
                if (onResRecoveryListener != null) {
                    onResRecoveryListener.onRecovery(i);
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
