/*
 * Builds paths inside a hidden ".safeBox" directory on the SD card path, creates empty files
 * there, and writes camera captures to disk. checkoutFile and flashOutFile each create their
 * directory before they create the file, and deleteFlashCache removes the "flash_share" directory
 * that flashOutFile fills. The first save overload decodes the JPEG bytes, rotates the bitmap by
 * cameraType degrees and re-encodes it through saveBitmapForSdCard. The File overload instead
 * writes the bytes unchanged and records the rotation in the EXIF orientation tag, using getDegree
 * to turn degrees into a tag value.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ACamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.recycle.bin.FileUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaHelper {
    public final static String TAG = "MediaHelper";

    /**
     * Creates the directory and any missing parents when absent, and returns its path with a
     * trailing "/" so a file name can be appended directly. Returns null only if building the path
     * or creating the directory throws.
     */
    public String checkoutParentFile() {
        try {
            String fileName = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo" + "/.safeBox/";
            File parentFile = new File(fileName);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the full path of itemName inside the safe box and creates an empty file there when
     * none exists, leaving an existing file as it is. Returns null for an empty name, an empty
     * parent path or an IOException.
     */
    public String checkoutFile(String itemName) {
        if (TextUtils.isEmpty(itemName))
            return null;
        String parent = checkoutParentFile();
        if (TextUtils.isEmpty(parent))
            return null;

        File file;
        try {
            String fileStr = parent + itemName;
            file = new File(fileStr);
            if (!file.exists()) {
                file.createNewFile();
            }
            return fileStr;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Works like checkoutFile but places the file in the "flash_share" subdirectory, which this
     * method creates itself.
     */
    public String flashOutFile(String itemName) {
        if (TextUtils.isEmpty(itemName))
            return null;
        String fileName = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo" + "/.safeBox/" + "/flash_share/";
        File parentFile = new File(fileName);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String parent = fileName;
        if (TextUtils.isEmpty(parent))
            return null;

        File file;
        try {
            String fileStr = parent + itemName;
            file = new File(fileStr);
            if (!file.exists()) {
                file.createNewFile();
            }
            return fileStr;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Hands the whole "flash_share" directory path to FileUtils.deleteFile with the application
     * context; any exception is ignored, so callers get no signal of failure.
     */
    public static void deleteFlashCache() {
        try {
            String fileName = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo" + "/.safeBox/" + "/flash_share/";
            FileUtils.deleteFile(App.getInstance(), fileName);
        } catch (Exception e) {

        }

    }

    /**
     * cameraType is used directly as a rotation angle in degrees. Example: a 4000x3000 capture
     * with cameraType 90 comes out as a 3000x4000 bitmap, which is then saved as a JPEG at path.
     */
    public void save(byte[] bytes, String path, int cameraType) {
        Log.i(TAG, "save bytes=" + bytes + " filePath =" + path);

        Bitmap cameraBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        Matrix m = new Matrix();
        // The pivot is the bitmap's centre, so the image turns about its middle rather than about
        // the top-left corner.
        m.setRotate(cameraType, (float) cameraBitmap.getWidth() / 2, (float) cameraBitmap.getHeight() / 2);

        // Passing true as the filter argument smooths the pixels resampled by the rotation.
        Bitmap rotatedBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), m, true);

        saveBitmapForSdCard(path, rotatedBitmap);

    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 into path. A failed createNewFile is only
     * logged, because opening the stream creates or truncates the file anyway. If the stream
     * cannot be opened, the method returns without writing anything.
     */
    public void saveBitmapForSdCard(String path, Bitmap rotatedBitmap) {
        File takenPictureFile = new File(path);
        try {
            takenPictureFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream takenPictureOutStream = null;
        try {
            takenPictureOutStream = new FileOutputStream(takenPictureFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, takenPictureOutStream);
        try {
            takenPictureOutStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            takenPictureOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bytes without decoding them, then closes the stream in finally. The EXIF step
     * runs in that same finally block, so it is also tried after a failed write, before the
     * exception is rethrown to the caller. A cameraType of -1 skips the EXIF step, and EXIF errors
     * are only logged.
     */
    public void save(byte[] bytes, File file, int cameraType) throws IOException {
        Log.i(TAG, "save bytes=" + bytes + " file =" + file);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != fileOutputStream) {
                fileOutputStream.close();
            }
            if (file.exists() && cameraType != -1) {
                try {
                    ExifInterface exifInterface = new ExifInterface(file.getPath());
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, getDegree(cameraType));//图片整体方向角度
                    exifInterface.saveAttributes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps 90, 180 and 270 to the matching ExifInterface rotation constants as strings. Both 0 and
     * any other value, such as 45, give ORIENTATION_NORMAL.
     */
    private String getDegree(int cameraType) {
        String degree;
        switch (cameraType) {
            case 90:
                degree = String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
                break;
            case 180:
                degree = String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
                break;
            case 270:
                degree = String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
                break;
            case 0:
            default:
                degree = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
                break;

        }
        return degree;

    }
}
