/*
 * Queries the MediaStore for images, or for images and then videos, newest first by DATE_TAKEN.
 * Each row is copied into a Data object and grouped by its parent directory path. The two scanning
 * methods build a fresh HashMap on each call and share resetData as the grouping step, which drops
 * rows without a path or parent folder and any row in a folder named "invaders". A null context
 * returns null. A query failure is printed, and whatever was grouped before the failure is still
 * returned. Cursors are closed in finally. checkoutAllPicture reads every image row but keeps
 * nothing; it only logs its start and end times.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaScanUtil {
    public static final String TAG = "MediaScanUtil";

    public static Map<String, ArrayList<Data>> getImageResource(Context context) {
        if (context == null) {
            return null;
        }
        HashMap<String, ArrayList<Data>> imageDataMap = new HashMap<>();
        Cursor imageCursor = null;

        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A null projection fetches every column. Rows are appended in cursor order, so each
            // folder's list is newest first.
            imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    Data data = new Data();
                    data.imageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    data.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    data.name = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    data.width = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    data.height = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    data.date = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    data.isVideo = false;
                    // GIF detection looks only at a case-sensitive ".gif" suffix, so "a.GIF" is
                    // marked as not a GIF.
                    if (data.path != null && data.path.endsWith(".gif")) {
                        data.isGif = true;
                    } else {
                        data.isGif = false;
                    }
                    resetData(imageDataMap, data.path, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
        return imageDataMap;
    }

    /**
     * Same image pass as getImageResource, followed by a video pass into the same map. The start
     * and end times are logged to measure the scan.
     */
    public static Map<String, ArrayList<Data>> getAllResource(Context context) {
        if (context == null) {
            return null;
        }
        Log.d(TAG, " getAllResource start=" + System.currentTimeMillis());
        HashMap<String, ArrayList<Data>> imageDataMap = new HashMap<>();
        Cursor imageCursor = null;
        Cursor videoCursor = null;

        ContentResolver contentResolver = context.getContentResolver();
        try {
            imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    Data data = new Data();
                    data.imageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    data.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    data.name = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    data.width = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    data.height = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    data.date = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    data.isVideo = false;
                    if (data.path != null && data.path.endsWith(".gif")) {
                        data.isGif = true;
                    } else {
                        data.isGif = false;
                    }
                    resetData(imageDataMap, data.path, data);
                }
            }
            // Videos are appended after all images, so a folder holding both lists its images
            // newest first and then its videos newest first. The list is not one date-ordered
            // sequence.
            videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " desc");
            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    Data data = new Data();
                    data.imageId = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    data.path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    data.name = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    data.width = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    data.height = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    data.date = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    data.isVideo = true;
                    resetData(imageDataMap, data.path, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        Log.d(TAG, " getAllResource end=" + System.currentTimeMillis());
        return imageDataMap;
    }

    /**
     * Groups data under the directory part of key, creating the list on first use.
     */
    private static void resetData(Map<String, ArrayList<Data>> imageDataMap, String key, Data data) {
        // a row without a path or a parent folder belongs to no folder
        if (key == null || new File(key).getParentFile() == null || TextUtils.equals(new File(key).getParentFile().getName(), "invaders")) {
            return;
        }
        // "/storage/emulated/0/DCIM/Camera/a.jpg" becomes "/storage/emulated/0/DCIM/Camera". The
        // parent check above ensures a separator is present, so lastIndexOf never returns -1 here.
        String startKey = key.substring(0, key.lastIndexOf(File.separator));
        if (imageDataMap.containsKey(startKey)) {
            ArrayList<Data> dataList = imageDataMap.get(startKey);
            dataList.add(data);
        } else {
            ArrayList<Data> dataList = new ArrayList<>();
            dataList.add(data);
            imageDataMap.put(startKey, dataList);
        }
    }

    /**
     * Unlike the other methods, it has no null check, so context must be non-null. The query is
     * unsorted, and each Data built is dropped at the end of its loop pass.
     */
    public static void checkoutAllPicture(Context context) {
        Log.d(TAG, "checkoutAllPicture start-" + System.currentTimeMillis());
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Data data = new Data();
                    data.imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    data.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    data.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    data.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    data.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor !=null){
                cursor.close();
            }
        }
        Log.d(TAG, "checkoutAllPicture end-" + System.currentTimeMillis());
    }
}
