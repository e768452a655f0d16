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
        this.dB = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE piclinkdb (websiteurl TEXT, piclink TEXT, width INTEGER,height INTEGER,unique(websiteurl,piclink) )");
    }

    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    public void addData(String str, String str2, int i, int i2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("websiteurl", str);
        contentValues.put("piclink", str2);
        contentValues.put("width", Integer.valueOf(i));
        contentValues.put("height", Integer.valueOf(i2));
        try {
            this.dB.insert("piclinkdb", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        this.dB.execSQL("DELETE FROM piclinkdb");
    }

    public ArrayList<PhotoBean> getAllPicLinkByUrl(String str) {
        Cursor query = this.dB.query("piclinkdb", new String[]{"piclink", "width", "height"}, "websiteurl = ?", new String[]{String.valueOf(str)}, null, null, null);
        ArrayList<PhotoBean> arrayList = new ArrayList<>();
        while (query.moveToNext()) {
            arrayList.add(new PhotoBean(query.getString(query.getColumnIndex("piclink")), false, query.getString(query.getColumnIndex("piclink")), query.getInt(query.getColumnIndex("width")), query.getInt(query.getColumnIndex("height"))));
        }
        query.close();
        return arrayList;
    }
}
