/*
 * Keeps a bin of gallery images moved out by the cleaner. putImageToRecycler copies the file into
 * the app's private recycler folder, deletes the original through FileUtils.deleteFile (which also
 * drops its MediaStore row), and only after both succeed records a row with the original path, bin
 * path, size and move time. getRecyclerImageList reads those rows back as ImageInfo objects. One
 * shared instance, built on the application context, serves every caller through getInstance.
 */
package com.android.recycle.bin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Recycle bin of gallery images removed by the similar-photo cleaner: the files live in filesDir/recycler. */
public class RecyclerDbHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "recycler";
    private static final String PATH = "path";
    private static final String BACK_PATH = "back_path";
    private static final String SIZE = "size";
    private static final String TIME = "time";

    /**
     * Single shared instance; getInstance is synchronized, so two threads cannot each create one.
     */
    private static RecyclerDbHelper _instance;
    private final Context mContext;

    private RecyclerDbHelper(Context context) {
        super(context, "recycler.db", null, 1);
        mContext = context;
    }

    public static synchronized RecyclerDbHelper getInstance(Context context) {
        if (_instance == null) {
            // The application context is kept, so the singleton holds no Activity; mContext later
            // supplies filesDir and the content resolver.
            _instance = new RecyclerDbHelper(context.getApplicationContext());
        }
        return _instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so one original path can appear in several rows if
        // it is recycled more than once.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + PATH + " TEXT, " + BACK_PATH + " TEXT, "
                + SIZE + " INTEGER, " + TIME + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** newest first */
    public ArrayList<ImageInfo> getRecyclerImageList() {
        ArrayList<ImageInfo> list = new ArrayList<>();
        // Null columns select all four; rows sort by move time in milliseconds, so the latest
        // recycled image comes first.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                ImageInfo info = new ImageInfo();
                // Only path, bin path and size are restored; type, isNormal and isShouldDelete
                // keep their defaults.
                info.path = cursor.getString(cursor.getColumnIndex(PATH));
                info.backFilePath = cursor.getString(cursor.getColumnIndex(BACK_PATH));
                info.fileSize = cursor.getLong(cursor.getColumnIndex(SIZE));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Moves the image out of the gallery into the bin and records it; nothing is moved or recorded if the copy or the delete fails. */
    public void putImageToRecycler(ImageInfo info) {
        File source = new File(info.path);
        File dir = new File(mContext.getFilesDir(), "recycler");
        // If the folder cannot be made, opening the target inside copy fails, copy returns false
        // and nothing is moved.
        dir.mkdirs();
        long time = System.currentTimeMillis();
        // Prefixing the move time keeps names distinct when two gallery files share a name, giving
        // time_IMG_1.jpg and so on.
        File target = new File(dir, time + "_" + source.getName());
        if (!copy(source, target)) {
            // Removes a partial copy so the bin holds no broken file.
            target.delete();
            return;
        }
        FileUtils.deleteFile(mContext, info.path);
        // The original still existing means the delete failed; the copy is dropped so the image is
        // not kept twice, and no row is written.
        if (source.exists()) {
            target.delete();
            return;
        }
        // Set only after the move succeeded, so the caller's ImageInfo now points at the bin file.
        info.backFilePath = target.getAbsolutePath();

        ContentValues values = new ContentValues();
        values.put(PATH, info.path);
        values.put(BACK_PATH, info.backFilePath);
        values.put(SIZE, info.fileSize);
        // The same time as in the file name, and the key getRecyclerImageList sorts on.
        values.put(TIME, time);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    private static boolean copy(File source, File target) {
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read reports end of stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // On any IO error the caller deletes the partial target.
            return false;
        }
    }
}
