/*
 * Provides the copy, move, delete and media-scan helpers that Crypto uses, behind a lazily created
 * singleton. Copies stream bytes through a small buffer into a newly created target. A move is a
 * copy followed by deleting the source, and the source is deleted only when the copy returned
 * true. decryptMoveFile picks its own target under the SD-card Camera folder and rescans the
 * result. updateMedia and updateSpecifyMedia pass paths to the media scanner. Apart from the
 * singleton, the methods keep no state between calls.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AException.BadFileException;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.ImageDispose;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperation {

    private FileOperation() {
    }

    public static FileOperation _instance;

    /**
     * The lock is taken only while _instance is still null. The second check stops two threads
     * that both saw null from creating two instances.
     */
    public static FileOperation getInstance() {
        if (_instance == null) {
            synchronized (FileOperation.class) {
                if (_instance == null)
                    _instance = new FileOperation();
            }
        }
        return _instance;
    }

    /**
     * 复制整个文件夹的内容
     *
     * @param oldPath 准备拷贝的目录
     * @param newPath 指定绝对路径的新目录
     */
    public boolean copyDir(String oldPath, String newPath) {
        // Copies the tree recursively. newPath is joined to child names with no separator, so it
        // must end with one; the recursive call adds "/" for this. Example: /a/ to /b/ copies
        // /a/x.jpg to /b/x.jpg and /a/sub/ to /b/sub/. A plain file is copied into newPath by
        // copyFileToDir. Returns true whatever the child copies returned.
        boolean result = false;
        File foldFile = new File(oldPath);
        if (!foldFile.exists())
            return false;
        if (foldFile.isDirectory()) {
            File[] fileTmps = foldFile.listFiles();
            if (fileTmps == null)
                return false;
            File newDir = new File(newPath);
            if (!newDir.exists())
                newDir.mkdirs();
            for (int i = 0; i < fileTmps.length; i++) {
                if (fileTmps[i].isDirectory()) {
                    copyDir(fileTmps[i].getPath() + "/", newPath + fileTmps[i].getName() + "/");
                } else {
                    copyFile(fileTmps[i].getPath(), newPath + fileTmps[i].getName(), true);
                }
            }
            result = true;
        } else {
            copyFileToDir(oldPath, newPath);
            result = true;
        }
        return result;
    }

    /**
     * 复制文件
     *
     * @param srcFile
     * @param desFile
     */
    public boolean copyFile(String srcFile, String desFile) {
        // Deletes any existing target, creates missing parent directories, then copies in
        // 2048-byte chunks. Any exception is printed and gives false.
        boolean result = false;
        try {
            InputStream in = null;
            OutputStream out = null;
            File f = new File(desFile);
            if (f.exists())
                f.delete();
            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();

            f.createNewFile();

            out = new FileOutputStream(f);
            in = new FileInputStream(new File(srcFile));

            int len = 0;
            byte[] bytes = new byte[2048];
            while ((len = in.read(bytes)) > 0) {
                out.write(bytes, 0, len);
            }
            in.close();
            out.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Unlike the two-argument form, this does not delete the target first. When useDeFilePath is
     * false, a target outside the SD-card root goes to a Restore folder there under the same name.
     * Example: with root /sdcard/, /data/x.jpg becomes /sdcard/Restore/x.jpg.
     */
    public boolean copyFile(String srcFile, String desFile, boolean useDeFilePath) {
        boolean result = false;
        try {
            InputStream in = null;
            OutputStream out = null;
            File f = new File(desFile);
            if (!useDeFilePath) {
                String sdCardPath = Util.getSDCardPath();
                if (!desFile.startsWith(sdCardPath)) {
                    desFile = sdCardPath + "Restore/" + f.getName();
                    f = new File(desFile);
                }
            }

            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();

            f.createNewFile();

            out = new FileOutputStream(f);
            in = new FileInputStream(new File(srcFile));

            int len = 0;
            byte[] bytes = new byte[2048];
            while ((len = in.read(bytes)) > 0) {
                out.write(bytes, 0, len);
            }
            in.close();
            out.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制文件到指定的目录
     *
     * @param oldPath 需要复制的源文件
     * @param newPath 指定的目录
     */
    public boolean copyFileToDir(String oldPath, String newPath) {
        // Copies the file under its own name into the directory newPath, creating that directory
        // if needed. A "/" is always inserted between them.
        boolean result = false;
        int byteRead = 0;
        File newDir = new File(newPath);
        if (!newDir.exists())
            newDir.mkdirs();
        File oldFile = new File(oldPath);
        // 新的路径加源文件名
        String newFile = newPath + "/" + oldFile.getName();
        try {
            InputStream inStream = new FileInputStream(oldPath); // 读入原文件
            FileOutputStream fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];

            while ((byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 移动文件：拷贝到新路径后删除源文件
     */
    public boolean moveFile(Context context, String oldPath, String newPath) {
        // The source is deleted only after copyFile returns true, and the target path is used
        // exactly as given.
        boolean result = false;
        if (copyFile(oldPath, newPath, true)) {
            deleteFile(new File(oldPath));
            result = true;
        }
        return result;
    }

    public boolean decryptMoveFile(Context context, String oldPath, String newPath, String type, String fileType) {
        boolean result = false;
        String encryptFileName = new File(oldPath).getName();
        // The caller's newPath is replaced by the Camera folder under the SD-card root plus the
        // hidden file's own name. The extension comes from fileType, otherwise from the hidden
        // file's detected type, otherwise mp4 for videos and png for anything else. Example:
        // hidden name abcvideo with no known type becomes Camera/abcvideo.mp4.
        newPath = Util.getSDCardPath() + "Camera/" + encryptFileName;
        if (fileType != null && !fileType.equals("")) {
            newPath = newPath + "." + fileType;
        } else {
            fileType = ImageDispose.getFileType(oldPath);
            if (fileType != null && !fileType.equals("")) {
                newPath = newPath + "." + fileType;
            } else {
                if (type.equals("video")) {
                    newPath = newPath + ".mp4";
                } else {
                    newPath = newPath + ".png";
                }
            }
        }
        // With useDeFilePath false, the target is checked against the SD-card root. The source is
        // deleted and the new file is scanned only after the copy returned true.
        if (copyFile(oldPath, newPath, false)) {
            deleteFile(new File(oldPath));
            String nPath[] = new String[]{newPath};
            updateSpecifyMedia(context, nPath, null, null);
            result = true;
        }

        return result;
    }

    /**
     * 删除文件和文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes depth-first: children are removed before the directory itself, because delete
        // fails on a directory that is not empty. If listFiles returns null, the directory is left
        // in place.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null)
                return;
            for (File f : files) {
                deleteFile(f);
            }
        } else {
            file.delete();
        }
        file.delete();
    }

    public void rename(String oldPath, String newNameWithoutPath) {
        try {
            File file = new File(oldPath);
            // The new path is built with String.replace on the file name, so it stays in the same
            // directory. The boolean from renameTo is not read.
            String newFilePath =  oldPath.replace(file.getName(), newNameWithoutPath);
            file.renameTo(new File(newFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据库中的新增数据
     *
     * @param path
     * @throws BadFileException
     */
    public void updateMedia(final Context context, String path) throws BadFileException {

        try {
            // On KitKat and later, the path goes through MediaScannerConnection, and the finished
            // scan's Uri is broadcast as ACTION_MEDIA_SCANNER_SCAN_FILE. Older versions broadcast
            // ACTION_MEDIA_MOUNTED for the file. Exceptions raised while starting either one
            // become BadFileException; errors inside the later callback are not covered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                });
            } else {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(path))));
            }
        } catch (Exception e) {
            throw new BadFileException();
        }
    }

    public void updateSpecifyMedia(Context context, String[] path, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener) {
        // Hands the work to the MediaScannerFile singleton. Crypto and decryptMoveFile pass null
        // for both mimeTypes and the listener.
        MediaScannerFile.getInstance().scanFile(context, path, mimeTypes, onScanCompletedListener);
    }
}
