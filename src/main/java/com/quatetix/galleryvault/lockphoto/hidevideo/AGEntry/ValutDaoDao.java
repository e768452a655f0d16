/*
 * Maps ValutDao objects to rows of the SQLite table VALUT_DAO on top of greenDAO's AbstractDao,
 * keyed by the text column ENCRYPT_PATH. Each field has one ordinal that is used everywhere: as
 * its column position in createTable, as its Property index, as its bind index minus one in
 * bindValues, and as its cursor offset in readEntity. Writes go through bindValues, which fills a
 * prepared statement from an entity's getters. Reads go through readEntity and readKey, which pull
 * values from a cursor starting at a given offset. Reordering, adding or removing a column means
 * changing all of these places together.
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
 * DAO for table "VALUT_DAO".
*/
public class ValutDaoDao extends AbstractDao<ValutDao, String> {

    /**
     * Must match the table name written as a literal in createTable and dropTable, since those
     * methods do not read this constant.
     */
    public static final String TABLENAME = "VALUT_DAO";

    /**
     * Properties of entity ValutDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must equal the cursor offset used in
         * readEntity. The fourth argument marks the primary key. The last argument is the SQL
         * column name used by queries.
         */
        public final static Property Path = new Property(0, String.class, "path", false, "PATH");
        public final static Property Parent = new Property(1, String.class, "parent", false, "PARENT");
        public final static Property Width = new Property(2, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(3, int.class, "height", false, "HEIGHT");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * The only property flagged as primary key, so rows are identified by this string rather
         * than by an SQLite rowid.
         */
        public final static Property EncryptPath = new Property(5, String.class, "encryptPath", true, "ENCRYPT_PATH");
        public final static Property Date = new Property(6, long.class, "date", false, "DATE");
        public final static Property Star = new Property(7, String.class, "star", false, "STAR");
        public final static Property Folder = new Property(8, String.class, "folder", false, "FOLDER");
        public final static Property OldFolderId = new Property(9, String.class, "oldFolderId", false, "OLD_FOLDER_ID");
        public final static Property SpaceIndex = new Property(10, int.class, "spaceIndex", false, "SPACE_INDEX");
        public final static Property Deletetimer = new Property(11, long.class, "deletetimer", false, "DELETETIMER");
        public final static Property FolderId = new Property(12, String.class, "folderId", false, "FOLDER_ID");
        public final static Property Url = new Property(13, String.class, "url", false, "URL");
        public final static Property DownState = new Property(14, int.class, "downState", false, "DOWN_STATE");
        public final static Property UploadState = new Property(15, int.class, "uploadState", false, "UPLOAD_STATE");
        public final static Property Encryption = new Property(16, int.class, "encryption", false, "ENCRYPTION");
        public final static Property FileType = new Property(17, String.class, "fileType", false, "FILE_TYPE");
    }


    public ValutDaoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class along with the config; the single-argument constructor
     * above passes only the config.
     */
    public ValutDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every int and long column is NOT NULL because the entity holds them as Java primitives,
        // which cannot be null. The TEXT columns may be NULL, except the primary key ENCRYPT_PATH.
        db.execSQL("CREATE TABLE " + constraint + "\"VALUT_DAO\" (" + //
                "\"PATH\" TEXT," + // 0: path
                "\"PARENT\" TEXT," + // 1: parent
                "\"WIDTH\" INTEGER NOT NULL ," + // 2: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 3: height
                "\"TYPE\" TEXT," + // 4: type
                "\"ENCRYPT_PATH\" TEXT PRIMARY KEY NOT NULL ," + // 5: encryptPath
                "\"DATE\" INTEGER NOT NULL ," + // 6: date
                "\"STAR\" TEXT," + // 7: star
                "\"FOLDER\" TEXT," + // 8: folder
                "\"OLD_FOLDER_ID\" TEXT," + // 9: oldFolderId
                "\"SPACE_INDEX\" INTEGER NOT NULL ," + // 10: spaceIndex
                "\"DELETETIMER\" INTEGER NOT NULL ," + // 11: deletetimer
                "\"FOLDER_ID\" TEXT," + // 12: folderId
                "\"URL\" TEXT," + // 13: url
                "\"DOWN_STATE\" INTEGER NOT NULL ," + // 14: downState
                "\"UPLOAD_STATE\" INTEGER NOT NULL ," + // 15: uploadState
                "\"ENCRYPTION\" INTEGER NOT NULL ," + // 16: encryption
                "\"FILE_TYPE\" TEXT);"); // 17: fileType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VALUT_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ValutDao entity) {
        // The statement may be reused from row to row, and null strings below are skipped rather
        // than bound. Clearing first makes a skipped slot read as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String path = entity.getPath();
        // A null String is left unbound, so after the clear above the column is stored as NULL.
        if (path != null) {
            stmt.bindString(1, path);
        }
 
        String parent = entity.getParent();
        if (parent != null) {
            stmt.bindString(2, parent);
        }
        // Primitive fields are always bound; bindLong widens the int values to long.
        stmt.bindLong(3, entity.getWidth());
        stmt.bindLong(4, entity.getHeight());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        // If this is null the slot stays NULL, and an insert then breaks the NOT NULL primary key
        // constraint on ENCRYPT_PATH.
        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(6, encryptPath);
        }
        stmt.bindLong(7, entity.getDate());
 
        String star = entity.getStar();
        if (star != null) {
            stmt.bindString(8, star);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(9, folder);
        }
 
        String oldFolderId = entity.getOldFolderId();
        if (oldFolderId != null) {
            stmt.bindString(10, oldFolderId);
        }
        stmt.bindLong(11, entity.getSpaceIndex());
        stmt.bindLong(12, entity.getDeletetimer());
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(13, folderId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        stmt.bindLong(15, entity.getDownState());
        stmt.bindLong(16, entity.getUploadState());
        stmt.bindLong(17, entity.getEncryption());
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            // Slot 18 holds ordinal 17, the last column; every slot in this method is its Property
            // ordinal plus one.
            stmt.bindString(18, fileType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ValutDao entity) {
        stmt.clearBindings();
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }
 
        String parent = entity.getParent();
        if (parent != null) {
            stmt.bindString(2, parent);
        }
        stmt.bindLong(3, entity.getWidth());
        stmt.bindLong(4, entity.getHeight());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(6, encryptPath);
        }
        stmt.bindLong(7, entity.getDate());
 
        String star = entity.getStar();
        if (star != null) {
            stmt.bindString(8, star);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(9, folder);
        }
 
        String oldFolderId = entity.getOldFolderId();
        if (oldFolderId != null) {
            stmt.bindString(10, oldFolderId);
        }
        stmt.bindLong(11, entity.getSpaceIndex());
        stmt.bindLong(12, entity.getDeletetimer());
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(13, folderId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        stmt.bindLong(15, entity.getDownState());
        stmt.bindLong(16, entity.getUploadState());
        stmt.bindLong(17, entity.getEncryption());
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(18, fileType);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(ValutDao entity, long rowId) {
        // The rowId is not used because the key is the text ENCRYPT_PATH, which the entity already
        // carries, so the entity's own value is returned as its key.
        return entity.getEncryptPath();
    }
    
    @Override
    public String getKey(ValutDao entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getEncryptPath();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ValutDao entity) {
        // Expects a non-null entity, since getEncryptPath is called on it without a check. An
        // entity without an encryptPath counts as having no key.
        return entity.getEncryptPath() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type support update operations.
        return true;
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column. The offset lets the row start partway into a wider cursor;
        // for example, with offset 0 this reads column 5, and with offset 3 it reads column 8.
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }    
    
    @Override
    public ValutDao readEntity(Cursor cursor, int offset) {
        // Each String column is checked with isNull so that SQL NULL becomes Java null. Primitive
        // columns are read directly because they are declared NOT NULL.
        ValutDao entity = new ValutDao( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parent
            cursor.getInt(offset + 2), // width
            cursor.getInt(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // encryptPath
            cursor.getLong(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // star
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // folder
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // oldFolderId
            cursor.getInt(offset + 10), // spaceIndex
            cursor.getLong(offset + 11), // deletetimer
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // folderId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // url
            cursor.getInt(offset + 14), // downState
            cursor.getInt(offset + 15), // uploadState
            cursor.getInt(offset + 16), // encryption
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // fileType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ValutDao entity, int offset) {
        // Refills an existing instance in place, keeping its identity, using the same offsets and
        // null handling as the constructor-based overload above.
        entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWidth(cursor.getInt(offset + 2));
        entity.setHeight(cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEncryptPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.getLong(offset + 6));
        entity.setStar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFolder(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOldFolderId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpaceIndex(cursor.getInt(offset + 10));
        entity.setDeletetimer(cursor.getLong(offset + 11));
        entity.setFolderId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDownState(cursor.getInt(offset + 14));
        entity.setUploadState(cursor.getInt(offset + 15));
        entity.setEncryption(cursor.getInt(offset + 16));
        entity.setFileType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
}
