/*
 * Maps Folder entities to the FOLDER table for greenDAO. Properties lists each column with an
 * ordinal, createTable and dropTable issue the DDL, bindValues writes fields to statement
 * positions 1 to 7, and readEntity reads cursor columns offset+0 to offset+6. Properties, the DDL,
 * both bindValues overloads and both readEntity overloads must keep the same column order. The key
 * is the TEXT id, so greenDAO's row id is never used as the key.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FolderDao extends AbstractDao<Folder, String> {

    public static final String TABLENAME = "FOLDER";

    public static class Properties {
        /**
         * Each ordinal is the column's bind position minus one and its cursor offset. The fourth
         * argument marks Id as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * The index property is stored in the column "current_index", not "INDEX"; raw SQL must
         * use that name.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "current_index");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property SpaceIndex = new Property(4, int.class, "spaceIndex", false, "SPACE_INDEX");
        public final static Property FirstPicPath = new Property(5, String.class, "firstPicPath", false, "FIRST_PIC_PATH");
        public final static Property FolderPic = new Property(6, String.class, "folderPic", false, "FOLDER_PIC");
    }


    /**
     * This constructor has no session, so the DAO runs without a DaoSession.
     */
    public FolderDao(DaoConfig config) {
        super(config);
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so calling this on a database that already has the
        // table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"current_index\" INTEGER NOT NULL ," + // 2: index
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"SPACE_INDEX\" INTEGER NOT NULL ," + // 4: spaceIndex
                "\"FIRST_PIC_PATH\" TEXT," + // 5: firstPicPath
                "\"FOLDER_PIC\" TEXT);"); // 6: folderPic
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true adds IF EXISTS, so dropping an absent table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // clearBindings resets every position to NULL first. A skipped null field is then written
        // as NULL instead of keeping a value bound for the previous entity.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        // getName never returns null, so this branch is always taken.
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIndex());
        // getCount runs a DaoManager query, so every insert or update of a folder triggers one
        // count query.
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getSpaceIndex());

        String firstPicPath = entity.getFirstPicPath();
        if (firstPicPath != null) {
            stmt.bindString(6, firstPicPath);
        }

        String folderPic = entity.getFolderPic();
        if (folderPic != null) {
            stmt.bindString(7, folderPic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        // Binds the same seven positions in the same way as the DatabaseStatement overload.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getSpaceIndex());

        String firstPicPath = entity.getFirstPicPath();
        if (firstPicPath != null) {
            stmt.bindString(6, firstPicPath);
        }

        String folderPic = entity.getFolderPic();
        if (folderPic != null) {
            stmt.bindString(7, folderPic);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the same code read
        // rows where the folder's columns come after others.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // The three NOT NULL integer columns are read directly, and the nullable text columns are
        // checked with isNull first. The arguments follow the Folder constructor's parameter
        // order.
        Folder entity = new Folder( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // index
                cursor.getInt(offset + 3), // count
                cursor.getInt(offset + 4), // spaceIndex
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstPicPath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // folderPic
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Refreshes an existing instance in place. The count set here is replaced on the next
        // getCount call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setSpaceIndex(cursor.getInt(offset + 4));
        entity.setFirstPicPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFolderPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(Folder entity, long rowId) {
        // Returns the entity's own string id because the TEXT primary key does not come from
        // rowId. The id must therefore be set before the insert.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Folder entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Folder entity) {
        // An entity whose id is null reports that it has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update and refresh stored folders.
        return true;
    }

}
