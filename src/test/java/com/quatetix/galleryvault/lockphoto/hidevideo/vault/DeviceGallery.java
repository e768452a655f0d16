/*
 * An in-memory MediaStore provider for tests. install() registers it under the media authority.
 * add() writes a small file under external storage and inserts its row through the
 * ContentResolver, and the app's queries then read the same rows back. Images and videos are kept
 * in two lists, chosen by whether the URI path has "/video/". update and delete change nothing.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's gallery: a MediaStore ("media") that keeps the rows the test inserts through the ContentResolver. */
public class DeviceGallery extends ContentProvider {
    /**
     * The columns of every returned row, in this order, whatever projection is asked for.
     */
    private static final String[] COLS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_TAKEN};
    /**
     * Rows live only in the provider instance that install() registers.
     */
    private final List<ContentValues> images = new ArrayList<>();
    private final List<ContentValues> videos = new ArrayList<>();

    static void install() {
        // Registering under MediaStore.AUTHORITY routes any ContentResolver call on a media URI to
        // this class.
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
    }

    /** A file in the gallery's folder and its MediaStore row, as the camera app would leave them. */
    static File add(String folder, String name, boolean video) throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), folder);
        // mkdirs lets the folder already exist.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A five-byte file, enough for it to exist with content.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7, 7});
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.WIDTH, 10);
        v.put(MediaStore.MediaColumns.HEIGHT, 10);
        v.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        // The video flag picks the content URI, and so which list table() fills.
        RuntimeEnvironment.getApplication().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    private List<ContentValues> table(Uri uri) {
        // Video URIs have "/video/" in their path; any other URI, images included, uses the image
        // list.
        return uri.getPath().contains("/video/") ? videos : images;
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(COLS);
        for (ContentValues v : table(uri)) {
            Object[] row = new Object[COLS.length];
            // A column missing from the stored values gives null.
            for (int i = 0; i < COLS.length; i++) row[i] = v.get(COLS[i]);
            c.addRow(row);
        }
        return c;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> t = table(uri);
        ContentValues v = new ContentValues(values);
        // Ids count from 1 in each list: the first image gets _ID 1 and the URI ".../1", the next
        // gets 2.
        v.put(MediaStore.MediaColumns._ID, t.size() + 1);
        t.add(v);
        return ContentUris.withAppendedId(uri, t.size());
    }

    @Override public String getType(Uri uri) { return null; }
    /**
     * delete and update report zero rows and leave the lists as they are.
     */
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
