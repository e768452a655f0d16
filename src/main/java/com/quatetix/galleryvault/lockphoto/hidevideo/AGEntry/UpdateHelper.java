/*
 * Migrates greenDAO tables to a new schema while keeping their rows. Each existing table is copied
 * to a _TEMP table. Then every table is dropped and recreated through the static methods of the
 * DAO classes. Finally the columns shared by the old and new tables are copied back from each temp
 * table, which is then dropped. The passes must run in this order: the copies have to exist before
 * dropTable, and the new tables before the insert.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库升级: 保留表中的数据, 按新的表结构重建
 */
public class UpdateHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // 1. 旧表复制到临时表
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // Drops a temp table left by an earlier run that stopped midway, so CREATE TABLE AS
            // cannot fail on it. A table that does not exist yet gets no copy and is only created.
            db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
            if (tableExists(db, table)) {
                db.execSQL("CREATE TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
            }
        }
        // 2. 删除并按新结构重建
        invoke(daoClasses, "dropTable", db, true);
        invoke(daoClasses, "createTable", db, false);
        // 3. 拷回仍然存在的列, 新增的非空列填默认值
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + TEMP_SUFFIX;
            // No temp copy means the table is new, so there is nothing to restore.
            if (!tableExists(db, temp)) {
                continue;
            }
            Map<String, Boolean> oldColumns = columns(db, temp, null);
            Map<String, String> newTypes = new HashMap<>();
            Map<String, Boolean> newColumns = columns(db, table, newTypes);
            List<String> into = new ArrayList<>();
            List<String> select = new ArrayList<>();
            for (Map.Entry<String, Boolean> column : newColumns.entrySet()) {
                String name = column.getKey();
                // Columns present in both schemas are copied as they are, and columns found only
                // in the old table are left behind. A new nullable column is left out of the
                // insert and gets NULL or its declared default.
                if (oldColumns.containsKey(name)) {
                    into.add(quote(name));
                    select.add(quote(name));
                } else if (column.getValue()) {
                    into.add(quote(name));
                    // A new NOT NULL column gets a literal so the insert keeps the constraint: a
                    // type containing INT gets 0, and any other type, including an empty one, gets
                    // ''. Example: a new INTEGER NOT NULL column AGE becomes 0 AS "AGE".
                    select.add((newTypes.get(name).toUpperCase().contains("INT") ? "0" : "''") + " AS " + quote(name));
                }
            }
            if (!into.isEmpty()) {
                // into and select are filled together in the new table's column order, so each
                // selected value lands in its own column.
                db.execSQL("INSERT INTO " + quote(table) + " (" + TextUtils.join(", ", into) + ") SELECT " + TextUtils.join(", ", select) + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static void invoke(Class<? extends AbstractDao<?, ?>>[] daoClasses, String methodName, Database db, boolean flag) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // Looks up a method taking exactly (Database, boolean) and calls it with a null
                // receiver, so it must be static. Any failure aborts the migration as a
                // RuntimeException.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                throw new RuntimeException("Cannot call " + daoClass.getSimpleName() + "." + methodName, e);
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // COUNT(*) always yields one row; the table exists when that count is above zero.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    // 列名 -> 是否 NOT NULL (按表中顺序); types 不为空时同时填入列类型
    private static Map<String, Boolean> columns(Database db, String table, Map<String, String> types) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name"));
                result.put(name, c.getInt(c.getColumnIndex("notnull")) == 1);
                if (types != null) {
                    String type = c.getString(c.getColumnIndex("type"));
                    types.put(name, type == null ? "" : type);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static String quote(String name) {
        // Wraps the name in double quotes, so table and column names that clash with SQL keywords
        // are still read as identifiers.
        return "\"" + name + "\"";
    }
}
