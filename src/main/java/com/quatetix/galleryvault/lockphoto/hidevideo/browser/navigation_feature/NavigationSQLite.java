/*
 * Keeps browser navigation shortcuts in a SQLite table with one row per link, through one writable
 * handle opened at construction. add inserts a timestamped row or, if the link is already stored,
 * overwrites that row. getAllNavigations first copies bookmarks in when a preference allows it,
 * then reads rows oldest first and decodes icon bytes to bitmaps. Its first call also prepends and
 * saves seven preset sites, whose images getIcon supplies.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.Bookmark;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.BookmarksSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NavigationSQLite extends SQLiteOpenHelper {

    /**
     * Opened in the constructor and used by every method.
     */
    private SQLiteDatabase navigationDB;

    public NavigationSQLite(Context context) {
        // Version 1 with an empty onUpgrade.
        super(context, "navigation.db", null, 1);
        navigationDB = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unique link makes a repeated insert fail, which add turns into an update.
        db.execSQL("CREATE TABLE navigation (title TEXT," +
                "icon BLOB, " +
                "link TEXT unique," +
                "time TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void add(String title, String url, byte[] icon) {
        add("navigation", title, url, icon);
    }

    /**
     * The fallback update always targets the navigation table, whatever currentTable is.
     */
    public void add(String currentTable, String title, String url, byte[] icon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("link", url);

        Date date = Calendar.getInstance().getTime();
        // Fixed-width, zero-padded fields from year down to milliseconds, so sorting this text
        // ascending follows time order.
        values.put("time",new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault()).format(date));

        values.put("icon", icon);
        // a failed insert (link already stored) refreshes the existing row instead
        long rowId = navigationDB.insert(currentTable, null, values);
        if (rowId < 0) {
            // All four values are written, so a re-added link takes the new title and icon (a null
            // icon clears the stored one) and a fresh time that moves it last.
            updateBookmarkTitleAndTime(values);
        }
    }

    public void delete(String url) {
        navigationDB.delete("navigation", "link = ?", new String[]{String.valueOf(url)});
    }

    /**
     * Exact, case-sensitive match on the seven preset links; any other string, even one missing
     * only its trailing slash, gets the default image. url must not be null.
     */
    public static int getIcon(String url){
        int r = R.mipmap.ic_bookmark_default;
        if (url.equals("https://stocksnap.io/")){r= R.mipmap.ic_s; }else
        if (url.equals("https://www.lifeofpix.com/")){r= R.mipmap.ic_life;}else
        if (url.equals("https://mixkit.co/")){r= R.mipmap.ic_mix;}else
        if (url.equals("https://unsplash.com/")){r= R.mipmap.ic_u;}else
        if (url.equals("http://www.youtube.com/")){r= R.mipmap.ic_youtube;}else
        if (url.equals("https://www.pinterest.com/")){r= R.mipmap.ic_pinterest;}else
        if (url.equals("https://www.instagram.com/")){r= R.mipmap.ic_ins;}
        return r;
    }
    /**
     * True only for an exact match with one of the preset links.
     */
    private boolean checkIsPreAdded(String url){
        ArrayList<NagatinBean> list = new ArrayList<>();
        list.add(0, new NagatinBean("StockSnap","https://stocksnap.io/", R.mipmap.ic_s));
        list.add(1, new NagatinBean("LifeOfPix","https://www.lifeofpix.com/",  R.mipmap.ic_life));
        list.add(2, new NagatinBean("Mixkit","https://mixkit.co/",  R.mipmap.ic_mix));
        list.add(3, new NagatinBean("Unsplash","https://unsplash.com/",  R.mipmap.ic_u));
        list.add(4, new NagatinBean("Youtube","http://www.youtube.com/",  R.mipmap.ic_youtube));
        list.add(5, new NagatinBean("Pinterest","https://www.pinterest.com/",  R.mipmap.ic_pinterest));
        list.add(6, new NagatinBean("Instagram","https://www.instagram.com/",  R.mipmap.ic_ins));
        for (int n=0;n<list.size();n++) {
            if (list.get(n).link.equals(url)){
                return true;
            }
        }
        return false;
    }

    /**
     * Exact link match; the cursor is closed on both the found and not-found paths.
     */
    public  boolean checkExist(String keyword) {
        Cursor cursor = navigationDB.query("navigation", null, "link" + "=?",
                new String[]{keyword}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            cursor.close();
            return true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return false;
    }

    public ArrayList<NagatinBean> getAllNavigations() {
        addBookMarksData();
        ArrayList<NagatinBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Oldest first, so rows that were re-added come last.
            cursor = navigationDB.query("navigation", null, null, null, null, null, "time ASC");
            while (cursor != null &&  cursor.moveToNext()) {
                NagatinBean item = new NagatinBean();
                item.link = cursor.getString(cursor.getColumnIndex("link"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                byte[] bImage = cursor.getBlob(cursor.getColumnIndex("icon"));
                if (bImage != null) {
                    // icon stays null when no bytes were stored; on an exception the rows read so
                    // far are still returned.
                    item.icon = BitmapFactory.decodeByteArray(bImage, 0, bImage.length);
                }
                list.add(item);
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
        // Defaults to true and is cleared before the presets are added, so this block runs once.
        if (SharedpreferencesUtil.getBoolean("First_Load_WEB_DATA", true)) {
            SharedpreferencesUtil.putValue("First_Load_WEB_DATA", false);
            // Presets take indices 0 to 6 with resource ids as icons, ahead of the table rows; a
            // preset link already stored appears twice in this list.
            list.add(0, new NagatinBean("StockSnap","https://stocksnap.io/", R.mipmap.ic_s));
            list.add(1, new NagatinBean("LifeOfPix","https://www.lifeofpix.com/", R.mipmap.ic_life));
            list.add(2, new NagatinBean("Mixkit","https://mixkit.co/", R.mipmap.ic_mix));
            list.add(3, new NagatinBean("Unsplash","https://unsplash.com/", R.mipmap.ic_u));
            list.add(4, new NagatinBean("Youtube","http://www.youtube.com/", R.mipmap.ic_youtube));
            list.add(5, new NagatinBean("Pinterest","https://www.pinterest.com/", R.mipmap.ic_pinterest));
            list.add(6, new NagatinBean("Instagram","https://www.instagram.com/", R.mipmap.ic_ins));

            // Saved without icons, so on later calls they come from the table with a null icon.
            add("StockSnap","https://stocksnap.io/", null);
            add("LifeOfPix","https://www.lifeofpix.com/", null);
            add("Mixkit","https://mixkit.co/", null);
            add("Unsplash","https://unsplash.com/", null);
            add("Youtube","http://www.youtube.com/", null);
            add("Pinterest","https://www.pinterest.com/", null);
            add("Instagram","https://www.instagram.com/", null);


        }
        return list;
    }

    public void addBookMarksData(){
        // Off by default; when on, each getAllNavigations call re-adds every bookmark and
        // refreshes its time.
        if (SharedpreferencesUtil.getBoolean("_AddBookMarksData_", false)){
            ArrayList<Bookmark> list = new BookmarksSQLite(App.getInstance()).getAllBookmarks();
            if (list!=null){
                for (Bookmark bean: list) {
                    // Links already in the table are updated rather than duplicated because of the
                    // unique link column.
                    add(bean.title, bean.url, Utils.bitmapToByteArray(bean.icon));
                }
            }
        }
    }

    private void updateBookmarkTitleAndTime(ContentValues values) {
        // Only the row whose link equals the link held in values changes.
        navigationDB.update("navigation", values, "link" + "=?",
                new String[]{values.getAsString("link")});
    }


}
