/*
 * Stores bookmarks in a SQLite table keyed by a unique link, with a title, an optional icon blob
 * and a text timestamp. The constructor opens one writable handle, and every method uses it. add
 * inserts a row, and when the link already exists it rewrites that row's title, icon and time.
 * getAllBookmarks reads every row, oldest first by timestamp, and decodes icons into bitmaps. The
 * other methods delete one link, clear the table or test whether a link is stored.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BookmarksSQLite extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "bookmarks.db";
    private static final String TABLE_NAME = "bookmarks";
    private static final String LINK = "link";
    private static final String TITLE = "title";
    private static final String ICON = "icon";
    private static final String TIME = "time";

    /**
     * Opened once in the constructor and kept for the life of this helper, so the table already
     * exists by the time any method runs.
     */
    private SQLiteDatabase bookmarksDB;

    public BookmarksSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        bookmarksDB = this.getWritableDatabase();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique constraint on the link column makes a second insert of the same link fail,
        // and add depends on that to switch to an update.
        db.execSQL("CREATE TABLE "
                + TABLE_NAME + " (" +
                TITLE + " TEXT, " +
                ICON + " BLOB," +
                LINK + " TEXT unique," + TIME + " TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @SuppressLint("SimpleDateFormat")
    public void add(String tableName, String title, String link, byte[] image) {

        ContentValues values = new ContentValues();
        values.put(TITLE, title);
        values.put(LINK, link);
        values.put(ICON, image);
        Date date = Calendar.getInstance().getTime();
        // Each field has a fixed width, from year down to milliseconds, so sorting these strings
        // as text puts them in time order.
        String time = new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault()).format(date);
        values.put(TIME, time);
        // SQLiteDatabase.insert returns -1 when the row is rejected, for example when the link is
        // already in the table.
        long num = bookmarksDB.insert(tableName, null, values);
        // Insert fails when the link already exists; refresh that row instead
        if (!(num >= 0)) {
            // The values already hold the new title, icon and timestamp, so the existing row takes
            // all three and moves to the end of the time ordering.
            updateBookmarkTitleAndTime(values);
        }
    }

    public void add(String title, String link, byte[] image) {
        add(TABLE_NAME, title, link, image);
    }

    public void delete(String link) {
        bookmarksDB.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + LINK + " = ?", new Object[]{link});
    }

    public ArrayList<Bookmark> getAllBookmarks() {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ascending order by the timestamp text lists bookmarks from the oldest added or
            // refreshed to the newest.
            cursor = bookmarksDB.query(TABLE_NAME, null, null, null, null, null, TIME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.url = cursor.getString(cursor.getColumnIndex(LINK));
                    bookmark.title = cursor.getString(cursor.getColumnIndex(TITLE));
                    byte[] imagebyte = cursor.getBlob(cursor.getColumnIndex(ICON));
                    // A row saved without an icon has a null blob, and its bookmark keeps a null
                    // icon.
                    if (imagebyte != null) {
                        bookmark.icon = BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length);
                    }
                    bookmarks.add(bookmark);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bookmarks;
    }

    private void updateBookmarkTitleAndTime(ContentValues contentValues) {
        // Matches on the link value stored in the same ContentValues, so only the row for that
        // link changes.
        bookmarksDB.update(TABLE_NAME, contentValues, "link=?",
                new String[]{contentValues.getAsString(LINK)});
    }

    public void clearBookMark() {
        // Removes every bookmark but keeps the table.
        bookmarksDB.execSQL("DELETE FROM bookmarks");
    }

    public boolean checkUrlIsSaved(String url) {
        boolean ret = false;
        // Returns true when at least one row has exactly this link. The cursor is closed in both
        // branches.
        Cursor cursor = bookmarksDB.query(TABLE_NAME, null, "link=?", new String[]{url}, null, null, TIME + " ASC");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                ret = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return ret;
    }
}
