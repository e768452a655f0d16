/*
 * Maps PassWord objects to the PASS_WORD table through the greenDAO AbstractDao hooks. Property
 * ordinals 0 to 2 match both the cursor column offsets and the statement bind positions minus one.
 * Writing goes through the bindValues overloads and reading goes through readKey and readEntity.
 * The password text is the key, so inserting never derives a key from the SQLite row id.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PASS_WORD".
*/
public class PassWordDao extends AbstractDao<PassWord, String> {

    public static final String TABLENAME = "PASS_WORD";

    /**
     * Properties of entity PassWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is password, so each stored password text maps to exactly one row;
         * saving an existing one replaces or updates that row.
         */
        public final static Property Password = new Property(0, String.class, "password", true, "PASSWORD");
        public final static Property SpaceIndex = new Property(1, int.class, "spaceIndex", false, "SPACE_INDEX");
        public final static Property Vesion = new Property(2, int.class, "vesion", false, "VESION");
    }

    public PassWordDao(DaoConfig config) {
        super(config);
    }
    
    public PassWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table a second time does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PASS_WORD\" (" + //
                "\"PASSWORD\" TEXT PRIMARY KEY NOT NULL ," + // 0: password
                "\"SPACE_INDEX\" INTEGER NOT NULL ," + // 1: spaceIndex
                "\"VESION\" INTEGER NOT NULL );"); // 2: vesion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PASS_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PassWord entity) {
        // Clearing first matters because a null password is skipped below; without the clear, a
        // value bound earlier to parameter 1 would remain, while after it the parameter goes as
        // NULL.
        stmt.clearBindings();
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(1, password);
        }
        // Positions 2 and 3 follow the column order in createTable; the ints are widened to long
        // for binding.
        stmt.bindLong(2, entity.getSpaceIndex());
        stmt.bindLong(3, entity.getVesion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PassWord entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type.
        stmt.clearBindings();
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(1, password);
        }
        stmt.bindLong(2, entity.getSpaceIndex());
        stmt.bindLong(3, entity.getVesion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the row; with offset 3, column 3 is
        // read as password.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PassWord readEntity(Cursor cursor, int offset) {
        // Columns are read as offset+0, +1 and +2; a NULL int column comes back as 0 from getInt.
        PassWord entity = new PassWord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // password
            cursor.getInt(offset + 1), // spaceIndex
            cursor.getInt(offset + 2) // vesion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PassWord entity, int offset) {
        // Refills an existing object in place rather than creating one, using the same column
        // layout.
        entity.setPassword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSpaceIndex(cursor.getInt(offset + 1));
        entity.setVesion(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PassWord entity, long rowId) {
        // The key is the password text, so the row id is ignored.
        return entity.getPassword();
    }
    
    @Override
    public String getKey(PassWord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getPassword();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows matched by their key.
        return true;
    }
    
    @Override
    public boolean hasKey(PassWord entity) {
        // Returns false when password is null, which the DAO treats as an entity without a key.
        return entity.getPassword() != null;
    }

}
