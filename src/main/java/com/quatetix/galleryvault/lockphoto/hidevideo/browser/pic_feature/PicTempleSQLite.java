/*
 * Keeps a local SQLite table of picture links found per website, along with each picture's width
 * and height. The constructor opens one writable connection, and every method reuses it. The table
 * is created the first time the database file is opened. Callers add rows with addData, read a
 * site's pictures back as PhotoBean objects, and wipe every row with clear.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.pic_feature;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.PhotoBean;

import java.util.ArrayList;

public class PicTempleSQLite extends SQLiteOpenHelper {
    private SQLiteDatabase dB;

    public PicTempleSQLite(Context context) {
        super(context, "piclinkdb.db", null, 1);
        // Opening the database here runs onCreate on first use, so the table exists before any
        // other method touches it.
        this.dB = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE piclinkdb (websiteurl TEXT, piclink TEXT, width INTEGER,height INTEGER,unique(websiteurl,piclink) )");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addData(String webSite, String picLink, int width, int height) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("websiteurl", webSite);
        contentValues.put("piclink", picLink);
        contentValues.put("width", width);
        contentValues.put("height", height);
        try {
            // A repeated (websiteurl, piclink) pair breaks the unique constraint, so insert
            // returns -1 and the stored row keeps its first width and height.
            this.dB.insert("piclinkdb", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        this.dB.execSQL("DELETE FROM piclinkdb");
    }

    public ArrayList<PhotoBean> getAllPicLinkByUrl(String webSite) {
        // A null webSite becomes the text "null" through String.valueOf, so only rows stored under
        // that text would match.
        Cursor cursor = this.dB.query("piclinkdb", new String[]{"piclink", "width", "height"}, "websiteurl = ?", new String[]{String.valueOf(webSite)}, null, null, null);
        ArrayList<PhotoBean> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Link and name both take the piclink value and select starts false; no matching row
            // gives an empty list.
            arrayList.add(new PhotoBean(cursor.getString(cursor.getColumnIndex("piclink")), false, cursor.getString(cursor.getColumnIndex("piclink")), cursor.getInt(cursor.getColumnIndex("width")), cursor.getInt(cursor.getColumnIndex("height"))));
        }
        cursor.close();
        return arrayList;
    }
}
