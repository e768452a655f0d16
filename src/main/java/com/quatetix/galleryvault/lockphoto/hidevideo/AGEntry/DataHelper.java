/*
 * Opens the "SafeBox" SQLite database at version 4 as a lazily created singleton. onCreate builds
 * table_vault and then replays every upgrade step from version 1, so a fresh install and an
 * upgraded install reach the same schema. onUpgrade runs the steps between the old and new
 * versions one at a time. The remaining methods are general helpers for checking, listing,
 * dropping and creating tables and for a one-column password table, and most of them log SQL
 * errors instead of throwing them.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class DataHelper extends SQLiteOpenHelper {
    /**
     * Raising this value requires a matching case in onUpgrade. Without one, the loop runs no step
     * for that version.
     */
    public static final int DB_VERSION = 4;
    public static final String DB_NAME = "SafeBox";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_USED_NAME = "usedName";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_NOW_NAME = "nowName";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_FOLDER = "folder";
    public static final String COLUMN_STAR = "star";

    public static DataHelper _instance;

    /**
     * Only the context from the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public synchronized static DataHelper getInstance(Context context) {
        if (null == _instance) {
            _instance = new DataHelper(context);
        }
        return _instance;
    }

    public DataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The base table has no star or folder columns. Calling onUpgrade(1, 4) adds both and
        // creates _table_PIN_.
        createTableVault(sqLiteDatabase, "table_vault");
        onUpgrade(sqLiteDatabase, 1, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Recreates table_vault if it is missing, so the ALTER TABLE steps below have a table to
        // change.
        if (!tableIsExist(sqLiteDatabase, "table_vault"))
            createTableVault(sqLiteDatabase, "table_vault");
        // Step i moves the schema from version i to i+1. Example: upgrading from 2 to 4 runs case
        // 2, which adds folder, then case 3, which creates the PIN table. When oldVersion is not
        // below newVersion, the loop does nothing.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    updateVersionTo2(sqLiteDatabase);
                    break;
                case 2:
                    updateVersionTo3(sqLiteDatabase);
                    break;
                case 3:
                    updateVersionTo4(sqLiteDatabase);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateVersionTo2(SQLiteDatabase sqLiteDatabase) {
        // SQLite rejects adding a column that already exists, so this step can succeed only once
        // per database.
        sqLiteDatabase.execSQL("ALTER TABLE " + "table_vault" + " ADD COLUMN " + COLUMN_STAR + " TEXT");
    }

    private void updateVersionTo3(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "table_vault" + " ADD COLUMN " + COLUMN_FOLDER + " TEXT");
    }

    private void updateVersionTo4(SQLiteDatabase sqLiteDatabase) {
        // The PIN table has table_vault's columns plus star and folder.
        if (!tableIsExist(sqLiteDatabase, "_table_PIN_"))
            sqLiteDatabase.execSQL("create table if not exists " + "_table_PIN_" + "(" + COLUMN_PATH + " TEXT, " + COLUMN_USED_NAME + " TEXT, " + COLUMN_WIDTH + " INTEGER," +
                    " " + COLUMN_HEIGHT + " INTEGER, " + COLUMN_NOW_NAME + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_DATE + " INTEGER, " + COLUMN_STAR + " TEXT, " + COLUMN_FOLDER + " TEXT );");

    }


    /**
     * Counts the sqlite_master rows of type table whose name equals the trimmed tableName. A null
     * name returns false, and a failed query is logged and also reported as false.
     */
    public boolean tableIsExist(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String sql = "select count(*) as KeepOnLineService from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns every table name from sqlite_master in alphabetical order, or an empty list when
     * rawQuery returns null.
     */
    public ArrayList<String> getAllTable(SQLiteDatabase db) {
        ArrayList<String> tables = new ArrayList<String>();
        String sql = "select name from sqlite_master where type='table' order by name";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) {
            return tables;
        }
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        return tables;
    }

    /**
     * The table name is joined into the SQL text rather than bound as a parameter, so it must be a
     * valid identifier. Errors are only logged.
     */
    public void deleteTable(SQLiteDatabase db, String mTableName) {
        try {
            db.execSQL("drop table if exists " + mTableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The table has a single TEXT NOT NULL column, so inserting null into it fails.
     */
    public void createTableForPassword(SQLiteDatabase db, String TABLE_NAME) {
        try {
            db.execSQL("create table if not exists " + TABLE_NAME + "(" + COLUMN_PASSWORD + " TEXT NOT NULL );");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The statement is compiled outside the try block, so a missing table throws out of this
     * method. Only a failed insert is logged and ignored.
     */
    public void insertPassword(SQLiteDatabase db, String TABLE_NAME, String mPwType) {
        SQLiteStatement statement;
        statement = db.compileStatement("insert into " + TABLE_NAME + "(" + COLUMN_PASSWORD + ")values(?)");
        statement.bindString(1, mPwType);
        try {
            statement.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            statement.close();
        }
    }

    /**
     * Deletes every row whose value equals mPwType; when nothing matches, no rows change.
     */
    public void deletePassword(SQLiteDatabase db, String TABLE_NAME, String mPwType) {
        try {
            String sql = "delete from " + TABLE_NAME + " where " + COLUMN_PASSWORD + "=?";
            db.execSQL(sql, new String[]{mPwType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The update has no WHERE clause, so every row is set to mPwType. On an empty table no row
     * changes, so insertPassword has to run first.
     */
    public void updatePassword(SQLiteDatabase db, String TABLE_NAME, String mPwType) {
        try {
            String sql = "update " + TABLE_NAME + " set " + COLUMN_PASSWORD + "=?";
            db.execSQL(sql, new String[]{mPwType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the password column of the first row the query yields. It returns "" when the table
     * has no rows or the query fails.
     */
    public String getPassword(SQLiteDatabase db, String TABLE_NAME) {
        String s = "";
        Cursor cursor = null;
        try {
            String sql = "select " + COLUMN_PASSWORD + " from " + TABLE_NAME;
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.isClosed()) {
                return "";
            }
            if (cursor.moveToFirst()) {
                s = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return s;
    }

    /**
     * Creates the base vault schema: path, usedName, width, height, nowName, type and date. The
     * star and folder columns are added later by the upgrade steps.
     */
    public void createTableVault(SQLiteDatabase db, String TABLE_NAME) {
        db.execSQL("create table if not exists " + TABLE_NAME + "(" + COLUMN_PATH + " TEXT, " + COLUMN_USED_NAME + " TEXT, " + COLUMN_WIDTH + " INTEGER," +
                " " + COLUMN_HEIGHT + " INTEGER, " + COLUMN_NOW_NAME + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_DATE + " INTEGER );");
    }
}
