package com.android.recycle.bin;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Finds similar pictures in the system gallery: every image gets a 64-bit difference hash (dHash, from a 9x8
 * grey thumbnail), and pictures of the same folder whose hashes differ in at most MAX_DISTANCE bits form a group.
 * In each group the biggest file is the one to keep (isNormal). Work runs on its own thread; the callbacks
 * arrive on the main thread.
 */
public class ImageHelper {

    private static final int MAX_DISTANCE = 6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void querySimilarImage(Context context, final OnQuerySimilarPicCallBack callBack) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                query(appContext, callBack);
            }
        }).start();
    }

    private void query(Context context, final OnQuerySimilarPicCallBack callBack) {
        mainHandler.post(callBack::startQuery);

        final ArrayList<ImageInfo> all = new ArrayList<>();
        final ArrayList<ArrayList<ImageInfo>> groups = new ArrayList<>();
        final ArrayList<ImageInfo> similar = new ArrayList<>();
        long cleanable = 0;
        int parentIndex = 0;
        for (final ArrayList<ImageInfo> folder : readGallery(context).values()) {
            final int index = parentIndex++;
            mainHandler.post(() -> callBack.startAsyncPic(index, folder));
            all.addAll(folder);
            for (final ArrayList<ImageInfo> group : group(folder)) {
                ImageInfo keep = group.get(0);
                for (ImageInfo info : group) {
                    if (info.fileSize > keep.fileSize) {
                        keep = info;
                    }
                }
                keep.isNormal = true;
                for (ImageInfo info : group) {
                    if (info != keep) {
                        cleanable += info.fileSize;
                    }
                }
                groups.add(group);
                similar.addAll(group);
                final int scanned = all.size();
                final ArrayList<ArrayList<ImageInfo>> groupsNow = new ArrayList<>(groups);
                final long size = cleanable;
                mainHandler.post(() -> callBack.haveQuerySimilarPic(scanned, group, groupsNow, size));
            }
        }
        final long size = cleanable;
        mainHandler.post(() -> callBack.endAsyncPic(all.size(), all));
        mainHandler.post(() -> callBack.endQuery(similar, groups, similar.size(), size));
    }

    /** gallery images by folder (bucket), newest first */
    private static LinkedHashMap<String, ArrayList<ImageInfo>> readGallery(Context context) {
        LinkedHashMap<String, ArrayList<ImageInfo>> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                info.path = path;
                info.fileSize = cursor.getLong(1);
                String bucket = String.valueOf(cursor.getString(2));
                ArrayList<ImageInfo> folder = folders.get(bucket);
                if (folder == null) {
                    folder = new ArrayList<>();
                    folders.put(bucket, folder);
                }
                folder.add(info);
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    private static ArrayList<ArrayList<ImageInfo>> group(ArrayList<ImageInfo> images) {
        int n = images.size();
        Long[] hashes = new Long[n];
        for (int i = 0; i < n; i++) {
            hashes[i] = dHash(images.get(i).path);
        }
        boolean[] grouped = new boolean[n];
        ArrayList<ArrayList<ImageInfo>> groups = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (grouped[i] || hashes[i] == null) {
                continue;
            }
            ArrayList<ImageInfo> group = new ArrayList<>();
            group.add(images.get(i));
            for (int j = i + 1; j < n; j++) {
                if (!grouped[j] && hashes[j] != null && Long.bitCount(hashes[i] ^ hashes[j]) <= MAX_DISTANCE) {
                    grouped[j] = true;
                    group.add(images.get(j));
                }
            }
            if (group.size() > 1) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** bit set where a pixel of the 9x8 grey thumbnail is brighter than its right neighbour; null if not decodable */
    private static Long dHash(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 32 && options.outHeight / (sample * 2) >= 32) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        if (small != bitmap) {
            small.recycle();
        }
        bitmap.recycle();
        return hash;
    }

    private static int grey(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    public interface OnQuerySimilarPicCallBack {
        void startQuery();

        /** the pictures of one gallery folder are about to be hashed */
        void startAsyncPic(int parentIndex, ArrayList<ImageInfo> child);

        /** a new group of similar pictures: total = pictures scanned so far, child = all groups so far,
         *  totalSize = bytes freed by deleting every non-kept picture found so far */
        void haveQuerySimilarPic(int total, ArrayList<ImageInfo> result, ArrayList<ArrayList<ImageInfo>> child, long totalSize);

        void endAsyncPic(int total, ArrayList<ImageInfo> result);

        /** all = every similar picture, all2dArray = the groups, count = all.size(), cacheSize = bytes that can be freed */
        void endQuery(ArrayList<ImageInfo> all, ArrayList<ArrayList<ImageInfo>> all2dArray, long count, long cacheSize);
    }
}
