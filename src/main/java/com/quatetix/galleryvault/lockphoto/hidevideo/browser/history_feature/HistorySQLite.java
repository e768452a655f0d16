/*
 * Stores browser visits in history.db, in one table with title, link and time text columns. The
 * constructor opens the writable database once, and every method uses that handle.
 * addPageToHistory stamps the page with the current time, deletes that link's rows from the same
 * day, then inserts the new row. The query methods return rows newest first, and deleteFromHistory
 * treats the exact time string as a row's key.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.history_feature;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HistorySQLite extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "history.db";
    private static final String TABLE_NAME = "history";
    private static final String LINK = "link";
    private static final String TITLE = "title";
    private static final String TIME = "time";

    private SQLiteDatabase historyDB;

    public HistorySQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database in the constructor runs onCreate on first use, so the table exists
        // before any method runs.
        historyDB = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "
                + TABLE_NAME + " (" +
                TITLE + " TEXT, " +
                LINK + " TEXT, " + TIME + " TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // time ("yyyy MM dd HH mm ss SSS") identifies a visit; its first 10 chars are the day HistoryActivity asks for.
    // A page keeps one row per day: a new visit (or a title update) replaces that day's earlier row.
    public void addPageToHistory(VisitedPage page) {
        // A page without a link is not stored. A null title is stored as is.
        if (page.link == null) {
            return;
        }
        // The caller's page object gets its time overwritten. The fields are zero-padded and
        // fixed-width, and the first 10 characters are year, month and day separated by spaces.
        page.time = new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault()).format(Calendar.getInstance().getTime());
        // The day prefix plus "%" matches every time string from that day. Deleting first leaves
        // one row per link per day.
        historyDB.delete(TABLE_NAME, LINK + " = ? AND " + TIME + " LIKE ?", new String[]{page.link, page.time.substring(0, 10) + "%"});
        ContentValues values = new ContentValues();
        values.put(TITLE, page.title);
        values.put(LINK, page.link);
        values.put(TIME, page.time);
        historyDB.insert(TABLE_NAME, null, values);
    }

    public void deleteFromHistory(String time) {
        // The time is kept to the millisecond; rows that share an identical time string are all
        // deleted together.
        historyDB.delete(TABLE_NAME, TIME + " = ?", new String[]{time});
    }

    public void clearHistory() {
        historyDB.execSQL("DELETE FROM " + TABLE_NAME);
    }

    public List<VisitedPage> getAllVisitedPages() {
        return query(null, null);
    }

    public List<VisitedPage> getAllVisitedPagesByDate(String date) {
        // date is expected in the "yyyy MM dd" prefix form, so all visits from that day match.
        return query(TIME + " LIKE ?", new String[]{date + "%"});
    }

    private List<VisitedPage> query(String selection, String[] args) {
        ArrayList<VisitedPage> pages = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorting the text descending puts the newest visits first, because the fixed-width,
            // zero-padded fields compare like the times themselves.
            cursor = historyDB.query(TABLE_NAME, null, selection, args, null, null, TIME + " DESC");
            while (cursor.moveToNext()) {
                VisitedPage page = new VisitedPage();
                page.title = cursor.getString(cursor.getColumnIndex(TITLE));
                page.link = cursor.getString(cursor.getColumnIndex(LINK));
                page.time = cursor.getString(cursor.getColumnIndex(TIME));
                pages.add(page);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return pages;
    }
}
