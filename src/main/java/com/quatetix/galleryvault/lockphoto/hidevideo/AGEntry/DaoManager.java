/*
 * Gives the whole process one access point to two greenDAO-backed SQLite stores: a main database
 * of vault items (ValutDao rows) and albums (Folder rows), and a separate store of PassWord rows
 * kept per space. The main database opens lazily on the first query, when getDaoSession calls init
 * with the App context. initDaoMaster then picks the database file from legacy and current
 * external-storage locations, refreshes a backup copy, and falls back to that copy or to
 * app-private storage when opening fails. The password store must be opened by initFromApp before
 * any password method runs, because getDaoSessionCache does not open it. Items move between
 * albums, the two recycle-bin folders and cloud upload/download states only by field updates;
 * files on disk are removed only through Crypto.deleteFile.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.FileOperation;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;

/**
 * Every DAO call routes through the singleton's sessions, so methods that call getInstance() and
 * methods that use manager reach the same state.
 */
public class DaoManager {

    /**
     * Seven days in milliseconds, 604,800,000; an item in either recycle bin becomes due for
     * deletion once this much time has passed since its deletetimer.
     */
    public static final long RECYCLER_AUTO_DELETE_INTERVAL = 7L * 24L * 60L * 60L * 1000L;

    private static final String DB_NAME = "greendaotest";
    /**
     * Created eagerly when the class loads, so getInstance needs no lazy-creation check.
     */
    private volatile static DaoManager manager = new DaoManager();
    private DaoMaster.DevOpenHelper sHelper;
    private DaoMaster sDaoMaster;
    private DaoSession sDaoSession;
    /**
     * Master and session for the password store, which is opened separately from the main database
     * by initCacheDaoMaster.
     */
    private DaoMaster sDaoMasterCache;
    private DaoSession sDaoSessionCache;

    /**
     * 获取单例
     */
    public static DaoManager getInstance() {
        return manager;
    }

    /**
     * Creates the main session on first use and reuses it until closeDaoSession clears it; every
     * item and album query passes through here.
     */
    private DaoSession getDaoSession() {
        if (sDaoSession == null) {
            if (sDaoMaster == null) {
                // Runs the full reset before opening, which also clears the password session's
                // identity scope and drops its master.
                closeConnection();
                init(App.getInstance());
            }
            // Built from whichever master initDaoMaster settled on, whether that is the external,
            // legacy, restored or app-private file.
            sDaoSession = sDaoMaster.newSession();
        }
        return sDaoSession;
    }

    /**
     * Has no fallback open: sDaoMasterCache must already be set by initFromApp, or the first
     * password call hits a null master.
     */
    private DaoSession getDaoSessionCache() {
        if (sDaoSessionCache == null) {
            sDaoSessionCache = sDaoMasterCache.newSession();
        }
        return sDaoSessionCache;
    }

    private DaoManager() {

    }

    /**
     * Passed to every MigrationHelper, so it must be set before either initDaoMaster or
     * initCacheDaoMaster runs.
     */
    private Context context;

    /**
     * If a main master already exists, this only replaces the stored context, because
     * initDaoMaster returns at once.
     */
    public void init(Context context) {
        this.context = context;
        initDaoMaster();
    }

    /*
     * 将备份数据库内的 需要存在的相册名 创建到 第一次
     * */
    public void FixFolder() {

        //初始化第一次值
        if (DaoManager.getInstance().queryAllFolder(0).size() == 0 || DaoManager.getInstance().queryFolderWithName("main") == null) {
            // Runs only when space 0 has no albums or has no "main" album; folderFromeSQL returns
            // the four default names followed by every distinct album name found on items, so
            // existing items get a matching Folder row, and i becomes its display index.
            ArrayList<String> folderNames = DaoManager.getInstance().folderFromeSQL();
            for (int i = 0; i < folderNames.size(); i++) {
                String name = folderNames.get(i);
                Folder folder = DaoManager.getInstance().queryFolderWithName(name);
                if (folder == null) {
                    // The fifth constructor argument is the space index, here 0; a name that
                    // already has a Folder is skipped, so repeated runs add no duplicates.
                    folder = new Folder(Folder.createId(), name, i, 0, 0, "", "");
                    DaoManager.getInstance().insertFolder(folder);
                }
            }
            // Clearing the flag means the next open of the main database skips the backup copy.
            SharedpreferencesUtil.putValue("DATA_CHANGE_FILES", false);
        }

        //多了一个特殊 回收站
        Folder folderCycler = DaoManager.getInstance().queryFolderWithName("recycleBin");
        // Both bins are checked on every call, not just during seeding; their high indexes of 999
        // and 998 put them after ordinary albums in index-ordered lists.
        if (folderCycler == null) {
            folderCycler = new Folder(Folder.createId(), "recycleBin", 999, 0, 0, "", "");
            DaoManager.getInstance().insertFolder(folderCycler);
        }
        Folder folderFakeCycler = DaoManager.getInstance().queryFolderWithName("fake_recycleBin");
        if (folderFakeCycler == null) {
            // The fake bin is created in space 1, so items removed in that space go to a separate
            // bin.
            folderFakeCycler = new Folder(Folder.createId(), "fake_recycleBin", 998, 0, 1, "", "");
            DaoManager.getInstance().insertFolder(folderFakeCycler);
        }

    }

    //只初始化历史信息数据库
    public void initFromApp() {
        // Any exception is swallowed here, which leaves sDaoMasterCache null, so later password
        // calls fail inside their own catch blocks.
        try {
            context = App.getInstance();
            initCacheDaoMaster();
        } catch (Exception e) {
        }


    }

    /**
     * The helper gets a bare file name, so Android places this database in the app's internal
     * database directory rather than on external storage.
     */
    private void initCacheDaoMaster() {
        if (sDaoMasterCache == null) {
            MigrationHelper migrationHelper = new MigrationHelper(context, "notes-db-hidevideo", null);
            sDaoMasterCache = new DaoMaster(migrationHelper.getWritableDatabase());
        }
    }

    /**
     * Does nothing once a main master exists; otherwise it chooses a file, opens it and handles a
     * failed open in one of two ways depending on storage permission.
     */
    private void initDaoMaster() {
        if (sDaoMaster == null) {
            // Backup copy location, refreshed after a successful open and used to restore the
            // database when reopening fails.
            File tempDb = new File(Environment.getExternalStorageDirectory(), "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/copyDB/notes-db-hidevideo");
            File oldDatabase = new File(Environment.getExternalStorageDirectory(), "picture/.safeBox/notes-db-hidevideo");
            File newDatabase = new File(Environment.getExternalStorageDirectory(), "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/notes-db-hidevideo");
            File newDatabasePrivate = new File(App.getInstance().getExternalFilesDir(null), "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/notes-db-hidevideo");

            // First case: neither database file exists but the legacy safe-box directory does, so
            // a new database is created at the legacy path and no backup is made this time.
            if (!Util.fileIsExists(oldDatabase) && !Util.fileIsExists(newDatabase) && Util.fileIsExists(new File(Environment.getExternalStorageDirectory(), "picture/.safeBox"))) {
                SharedpreferencesUtil.putValue("DATA_CHANGE_FILES", false);
                newDatabase = oldDatabase;
            } else {

                // A missing current file means a new empty database will be created, so the backup
                // step is turned off for this open.
                if (!Util.fileIsExists(newDatabase)) {
                    SharedpreferencesUtil.putValue("DATA_CHANGE_FILES", false);
                }

                // When only the legacy file exists it stays in use; when both exist the current
                // path wins, and the legacy file is left alone.
                if (Util.fileIsExists(oldDatabase)) {
                    if (!Util.fileIsExists(newDatabase)) {
                        newDatabase = oldDatabase;

                    }
                }
            }

            try {
                // Parent directories are created first because the helper opens the file by
                // absolute path and getWritableDatabase creates or upgrades it there.
                newDatabase.getParentFile().mkdirs();
                tempDb.getParentFile().mkdirs();
                MigrationHelper helper = new MigrationHelper(context, newDatabase.getAbsolutePath(), null);
                sDaoMaster = new DaoMaster(helper.getWritableDatabase());

                //备份一份数据库副本
                if (SharedpreferencesUtil.getBoolean("DATA_CHANGE_FILES", false) && sDaoMaster != null) {
                    if (tempDb.exists()) {
                        tempDb.delete();
                    }
                    FileOperation.getInstance().copyFile(newDatabase.getPath(), tempDb.getPath());
                }

            } catch (SQLiteCantOpenDatabaseException e) {
                // With storage permission, opening is retried once after a full reset; if that
                // fails too, the file is deleted, restored from the backup copy if one exists, or
                // else recreated empty, and the backup flag is cleared.
                if (permission()) {
                    e.printStackTrace();
                    try {
                        closeConnection();
                        MigrationHelper helper = new MigrationHelper(context, newDatabase.getAbsolutePath(), null);
                        sDaoMaster = new DaoMaster(helper.getWritableDatabase());
                    } catch (SQLiteCantOpenDatabaseException sqLiteCantOpenDatabaseException) {
                        if (sDaoMaster == null) {
                            newDatabase.delete();

                            if (tempDb.exists()) {
                                FileOperation.getInstance().copyFile(tempDb.getPath(), newDatabase.getPath());
                            }
                            // A failure at this point is not caught, so
                            // SQLiteCantOpenDatabaseException propagates out of init and
                            // getDaoSession.
                            MigrationHelper helper = new MigrationHelper(context, newDatabase.getAbsolutePath(), null);
                            sDaoMaster = new DaoMaster(helper.getWritableDatabase());

                            SharedpreferencesUtil.putValue("DATA_CHANGE_FILES", false);
                        }
                    }
                } else {
                    // no storage access: the database in the app's own folder, which needs none
                    newDatabasePrivate.getParentFile().mkdirs();
                    // The private path nests the same relative folders under getExternalFilesDir;
                    // no backup copy is kept for this location.
                    MigrationHelper helper = new MigrationHelper(context, newDatabasePrivate.getAbsolutePath(), null);
                    sDaoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }

    }

    /**
     * Below API 23 runtime permissions do not exist, so this reports true; from API 23 on, read
     * and write storage must both be granted.
     */
    private boolean permission() {
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
        return permission;
    }

    /**
     * 关闭所有数据库连接
     */
    public void closeConnection() {
        // Clears the helper, then the main session, then the password session's cache; nulling
        // sDaoMaster makes the next getDaoSession reopen the main database through init.
        closeHelper();
        closeDaoSession();
        if (sDaoSessionCache != null) {
            sDaoSessionCache.clear();
            sDaoMasterCache = null;
        }

        if (sDaoMaster != null) {
            sDaoMaster = null;
        }
    }

    /* 1、关闭helper*/
    public void closeHelper() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    /* 2、关闭会话*/
    public void closeDaoSession() {
        // Clearing the identity scope first stops entities already loaded through this session
        // from being reused after it is dropped.
        if (sDaoSession != null) {
            sDaoSession.clear();
            sDaoSession = null;
        }
    }

    /* 添加数据  insert*/
    public boolean insertData(ValutDao dao) {
        // greenDAO's insert returns the new row id, and -1 counts as failure; a constraint
        // violation throws instead and is not caught here.
        return manager.getDaoSession().getValutDaoDao().insert(dao) == -1 ? false : true;
    }

    public void updateData(ArrayList<ValutDao> datas) {
        try {
            // Inserts or replaces every row in one transaction; errors are swallowed, so callers
            // such as allYunKey cannot tell whether the rows were saved.
            manager.getDaoSession().getValutDaoDao().insertOrReplaceInTx(datas);
        } catch (Exception e) {
        }
    }

    public boolean haveDate(ValutDao data) {
        // An existence check on the encrypted file path, the column that identifies an item's
        // file; queryLocalData reads the same column.
        int count = (int) manager.getDaoSession().queryBuilder(ValutDao.class)
                .where(ValutDaoDao.Properties.EncryptPath.eq(data.encryptPath)).count();
        return count > 0;
    }

    public boolean haveDate(String str) {
        int count = (int) manager.getDaoSession().queryBuilder(ValutDao.class)
                .where(ValutDaoDao.Properties.EncryptPath.eq(str)).count();
        return count > 0;
    }

    public boolean updateData(ValutDao valutDao) {
        boolean flag = false;
        try {
            // Updates by primary key; any exception yields false instead of propagating.
            manager.getDaoSession().update(valutDao);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteData(ValutDao valutDao) {
        boolean deletesuccess = false;
        try {
            // The row is deleted before the file, and the result reports only whether the file
            // deletion succeeded; if the row delete throws, the file is left untouched.
            manager.getDaoSession().delete(valutDao);
            deletesuccess = Crypto.deleteFile(valutDao.encryptPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletesuccess;
    }

    public boolean deleteValut(ValutDao valutDao) {
        boolean deletesuccess = false;
        try {
            // Removes only the row; the encrypted file stays on disk.
            manager.getDaoSession().delete(valutDao);
            deletesuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletesuccess;
    }

    //把文件移到回收站
    public boolean removeToRecyle(ValutDao valutDao, int spaceIndex) {
        boolean deletesuccess = false;
        try {

            // Space 0 goes to the main bin and any other value to the fake bin; if the bin folder
            // is missing, getId throws and the method returns false.
            if (spaceIndex == 0) {
                valutDao.folderId = queryFolderWithName("recycleBin").getId();
            } else {
                valutDao.folderId = queryFolderWithName("fake_recycleBin").getId();
            }
            // The deletion timestamp starts the seven-day countdown that MainSysDeleteRecyle and
            // PinSysDeleteRecyle check.
            valutDao.deletetimer = System.currentTimeMillis();
            updateData(valutDao);
            deletesuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletesuccess;
    }

    //删除主空间回收站中到期的文件
    public boolean MainSysDeleteRecyle() {
        boolean deletesuccess = false;
        try {
            // Purges due items from the main bin and reports their keys to cloud sync; if the bin
            // folder is missing, the exception is caught and false is returned.
            Folder folderCycler = DaoManager.getInstance().queryFolderWithName("recycleBin");
            List<ValutDao> dates = DaoManager.getInstance().queryDataByFolderID(folderCycler.getId());

            ArrayList<String> deleteFiles = new ArrayList<>();
            for (ValutDao valutDao : dates) {
                // An item that reached the bin without a timestamp gets one now, so its countdown
                // starts at this pass rather than expiring at once.
                if (valutDao.getDeletetimer() == 0) {
                    valutDao.setDeletetimer(System.currentTimeMillis());
                    updateData(valutDao);
                }

                // For example, an item stamped at T is purged by the first run after T +
                // 604,800,000 ms; earlier runs leave it alone.
                if (System.currentTimeMillis() > (valutDao.getDeletetimer() + RECYCLER_AUTO_DELETE_INTERVAL)) {
                    // The row is removed only after the file deletion succeeds, so a file that
                    // cannot be deleted keeps its record and is retried on the next run.
                    if (Crypto.deleteFile(valutDao.encryptPath)) {
                        deleteData(valutDao);

                        // Keys use the same "album/fileName" form that allYunKey produces for
                        // cloud items.
                        deleteFiles.add(valutDao.folder + "/" + valutDao.getFileName());
                    }
                }
            }
            deletesuccess = true;

            //删除同步数据
            String submit = SharedpreferencesUtil.getString(NetYunPost.DELETE_DATA_KEY, "");
            // A stored value longer than 10 characters is treated as a pending JSON list and
            // merged with this run's keys; otherwise only this run's list is sent, even when it is
            // empty.
            if (submit.length() > 10) {
                Gson gson = new Gson();
                // Gson parses into a raw ArrayList, which holds strings here because the stored
                // value is a JSON array of keys.
                ArrayList<String> ele = gson.fromJson(submit, ArrayList.class);
                ele.addAll(deleteFiles);
                NetYunPost.SyncDeleteDataWith(gson.toJson(ele));
            } else {
                Gson gson = new Gson();
                NetYunPost.SyncDeleteDataWith(gson.toJson(deleteFiles));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletesuccess;
    }

    //删除第二空间回收站中到期的文件
    public boolean PinSysDeleteRecyle() {
        boolean deletesuccess = false;
        try {
            // Same expiry rule as the main bin, applied to the space-1 bin, but no deletion keys
            // are collected or synced.
            Folder folderCycler = DaoManager.getInstance().queryFolderWithName("fake_recycleBin");
            List<ValutDao> dates = DaoManager.getInstance().queryDataByFolderID(folderCycler.getId());
            for (ValutDao valutDao : dates) {


                if (valutDao.getDeletetimer() == 0) {
                    valutDao.setDeletetimer(System.currentTimeMillis());
                    updateData(valutDao);
                }

                if (System.currentTimeMillis() > (valutDao.getDeletetimer() + RECYCLER_AUTO_DELETE_INTERVAL)) {
                    if (Crypto.deleteFile(valutDao.encryptPath)) {
                        deleteData(valutDao);
                    }
                }
            }
            deletesuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletesuccess;
    }


    /* 查询所有数据*/
    public List<ValutDao> queryAllData() {
        return manager.getDaoSession().loadAll(ValutDao.class);
    }

    /* 查找单挑数据*/
    public ValutDao queryLocalData(String localPath) {
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches; that exception is not caught here.
        return manager.getDaoSession().queryBuilder(ValutDao.class).
                where(ValutDaoDao.Properties.EncryptPath.eq(localPath))
                .build()
                .unique();

    }

    public ValutDao nameWithData(String name) {
        try {
            String existFilePath;
            // Accepts either a bare name or one that already carries the prefix, and builds the
            // full encrypted path under the safe-box directory either way.
            if (name.contains("!!!Calculator_file!!!_")) {
                existFilePath = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/" + name;
            } else {
                existFilePath = Util.getSDCardPath() + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBox/" + "!!!Calculator_file!!!_" + name;
            }
            // Any failure, including more than one matching row, yields null.
            return manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.EncryptPath.eq(existFilePath))
                    .build()
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    public ValutDao urlWithData(String url) {
        try {

            // Looks up an item by its Url column; more than one match or any error yields null.
            return manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.Url.eq(url))
                    .build()
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    public List<ValutDao> queryData(String str) {
        return manager.getDaoSession().queryBuilder(ValutDao.class).
                where(ValutDaoDao.Properties.EncryptPath.eq(str))
                .build()
                .list();
    }

    public ArrayList<ValutDao> queryDataByFolderID(String folderID) {
        try {
            // Newest first by Date; returns null only on a constraint exception, and other
            // exceptions propagate.
            return (ArrayList<ValutDao>) manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.FolderId.eq(folderID))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build()
                    .list();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<ValutDao> ValutDaoByFolderName(String folderName) {
        ArrayList<ValutDao> dates = new ArrayList<ValutDao>();
        try {
            // Matches by album name, not folder id, so it needs both bin folders to exist; a
            // missing bin makes getId throw out of this method, since only
            // SQLiteConstraintException is caught.
            Query querydates = manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.Folder.eq(folderName))
                    // an item in a recycle bin keeps its album's name
                    .where(ValutDaoDao.Properties.FolderId.notIn(queryFolderWithName("recycleBin").getId(), queryFolderWithName("fake_recycleBin").getId()))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build();

            if (querydates.list() != null) {
                dates.addAll(querydates.list());
            }

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }

        return dates;
    }

    public List<ValutDao> queryPicDataByFolderId(String folderID) {
        try {
            // In SQL, a row with a null Type fails type <> 'video', so such rows appear in neither
            // the picture queries nor the video queries.
            return manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.FolderId.eq(folderID))
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build()
                    .list();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<ValutDao> queryVideoDataByFolderId(String folderID) throws SQLiteConstraintException {
        try {
            return manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.FolderId.eq(folderID))
                    .where(ValutDaoDao.Properties.Type.eq("video"))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build()
                    .list();
        } catch (SQLiteConstraintException e) {
            // Rethrows with only the message, so the original stack trace is not passed on to the
            // caller.
            throw new SQLiteConstraintException(e.getMessage());
        }
    }

    public int countPicByFolder(String folderId) {
        int count = 0;
        try {
            // Uses the same filter as queryPicDataByFolderId but only counts, so no entities are
            // loaded.
            count = (int) manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.FolderId.eq(folderId))
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .count();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        return count;
    }

    public int countVideoByFolder(String folderId) throws SQLiteConstraintException {
        int count = 0;
        try {
            count = (int) manager.getDaoSession().queryBuilder(ValutDao.class).
                    where(ValutDaoDao.Properties.FolderId.eq(folderId))
                    .where(ValutDaoDao.Properties.Type.eq("video"))
                    .count();
        } catch (SQLiteConstraintException e) {
            throw new SQLiteConstraintException(e.getMessage());
        }
        return count;
    }


    public Folder queryFolderWithId(String folderId) {
        Folder folder = null;
        try {
            // Only the first row by Index is returned; null comes back both for no match and for a
            // constraint error.
            List<Folder> folders = manager.getDaoSession().queryBuilder(Folder.class).
                    where(FolderDao.Properties.Id.eq(folderId))
                    .orderAsc(FolderDao.Properties.Index)
                    .build()
                    .list();
            if (folders != null && folders.size() > 0) {
                folder = folders.get(0);
            }

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
        return folder;
    }

    public Folder queryFolderWithName(String folderName) {
        Folder folder = null;
        try {
            // Has no space filter, so a name present in both spaces resolves to whichever album
            // has the lower Index.
            List<Folder> folders = manager.getDaoSession().queryBuilder(Folder.class).
                    where(FolderDao.Properties.Name.eq(folderName))
                    .orderAsc(FolderDao.Properties.Index)
                    .build()
                    .list();
            if (folders != null && folders.size() > 0) {
                folder = folders.get(0);
            }

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
        return folder;
    }

    public Folder PinFolderWithName(String folderName) {
        Folder folder = null;
        try {
            // The same lookup, limited to space 1.
            List<Folder> folders = manager.getDaoSession().queryBuilder(Folder.class).
                    where(FolderDao.Properties.Name.eq(folderName))
                    .where(FolderDao.Properties.SpaceIndex.eq(1))
                    .orderAsc(FolderDao.Properties.Index)
                    .build()
                    .list();

            if (folders != null && folders.size() > 0) {
                folder = folders.get(0);
            }

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
        return folder;
    }


    public ArrayList<Folder> queryAllFolder(int spaceIndex) {
        // Index >= 0 excludes albums with a negative index; the bins are then dropped by name, so
        // they never appear even though their indexes qualify.
        List<Folder> dates = manager.getDaoSession().queryBuilder(Folder.class).
                where(FolderDao.Properties.Index.ge(0))
                .where(FolderDao.Properties.SpaceIndex.eq(spaceIndex))
                .orderAsc(FolderDao.Properties.Index)
                .build()
                .list();

        ArrayList<Folder> datesResult = new ArrayList<>();

        for (Folder f : dates) {
            Log.e("Folder-fix:", f.getName());
            if (!f.getName().equals("recycleBin") && !f.getName().equals("fake_recycleBin")) {
                datesResult.add(f);
            }

            if (f.getName().equals("main") && f.getName().equals("pin_main")) {
                datesResult.add(0, f);
            }

        }

        return datesResult;

    }
    public ArrayList<Folder> queryAllFolder() {
        // Lists visible albums across both spaces, ordered by Index, with the bins filtered out by
        // name.
        List<Folder> dates = manager.getDaoSession().queryBuilder(Folder.class).
                where(FolderDao.Properties.Index.ge(0))
                .orderAsc(FolderDao.Properties.Index)
                .build()
                .list();

        ArrayList<Folder> datesResult = new ArrayList<>();

        for (Folder f : dates) {
            if (!f.getName().equals("recycleBin") && !f.getName().equals("fake_recycleBin")) {
                datesResult.add(f);
            }
        }

        return datesResult;


    }


    public int countOfFolder(String folderId) {
        // Counts every item in the album, videos included, unlike the per-type counters.
        final long count = manager.getDaoSession().queryBuilder(ValutDao.class)
                .where(ValutDaoDao.Properties.FolderId.eq(folderId)).count();

        return (int) count;
    }

    //备份的总图片
    public int countOfUpCloud() {
        // Counts non-video items with UploadState 2, the state the comment above calls backed up;
        // UpCloud lists the same rows.
        final long count = manager.getDaoSession().queryBuilder(ValutDao.class)
                .where(ValutDaoDao.Properties.UploadState.eq(2))
                .where(ValutDaoDao.Properties.Type.notEq("video"))
                .count();
        return (int) count;
    }

    public List<ValutDao> UpCloud() {
        try {
            return manager.getDaoSession().queryBuilder(ValutDao.class)
                    .where(ValutDaoDao.Properties.UploadState.eq(2))
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build().list();
        } catch (Exception e) {
            return null;
        }
    }

    public void loginChangeState() {
        try {

            // allYunKey runs first, resetting items beyond cloud capacity; if it returns no keys,
            // nothing in state 2 remains to reset and the method stops.
            ArrayList<String> countOfBackgroud = DaoManager.getInstance().allYunKey();
            if (countOfBackgroud.size() == 0) {
                return;
            }


            List<ValutDao> ups = UpCloud();
            if (ups != null) {
                // Each remaining state-2 item returns to upload and download state 0, and the
                // changes are saved in one transaction.
                for (ValutDao up : ups) {
                    up.downState = 0;
                    up.uploadState = 0;
                }

                manager.getDaoSession().getValutDaoDao().updateInTx(ups);
            }
        } catch (Exception e) {
        }


    }


    public int DownLoadingCloud() {
        // Counts non-video items with DownState 1; DownLoading lists the same rows newest first.
        final long count = manager.getDaoSession().queryBuilder(ValutDao.class)
                .where(ValutDaoDao.Properties.DownState.eq(1))
                .where(ValutDaoDao.Properties.Type.notEq("video")).count();
        return (int) count;
    }


    public List<ValutDao> DownLoading() {
        try {
            return manager.getDaoSession().queryBuilder(ValutDao.class)
                    .where(ValutDaoDao.Properties.DownState.eq(1))
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build().list();
        } catch (Exception e) {
            return null;
        }
    }

    //待备份的总数量
    public int noUpLoad() {
        // The whereOr group is ANDed with the later conditions, so this counts non-video items in
        // space 0 whose state is 1, 0 or null.
        long count = manager.getDaoSession().queryBuilder(ValutDao.class)
                .whereOr(ValutDaoDao.Properties.UploadState.eq(1),
                        ValutDaoDao.Properties.UploadState.isNull(),
                        ValutDaoDao.Properties.UploadState.eq(0))
                .where(ValutDaoDao.Properties.Type.notEq("video"))
                .where(ValutDaoDao.Properties.SpaceIndex.eq(0))
                .count();
        return (int) count;
    }


    //超出云空间容量的已备份记录重置为未上传
    public ArrayList<String> allYunKey() {
        ArrayList<String> result = new ArrayList<>();
        try {
            // Newest-first, non-video items with UploadState 2; the order decides which items fit
            // within cloud capacity.
            List<ValutDao> valutDaos = manager.getDaoSession().queryBuilder(ValutDao.class)
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .where(ValutDaoDao.Properties.UploadState.eq(2))
                    .build().list();

            if (valutDaos != null && valutDaos.size() > 0) {

                int cloud_size = OKDownloadUtils.getInstance().getCloud_size();
                ArrayList<ValutDao> chageUpLodingDates = new ArrayList<>();
                int index = 0;
                for (ValutDao valutDao : valutDaos) {
                    if (valutDao != null) {

                        // For example, with a cloud size of 3 and 5 items, the 3 newest produce
                        // "album/fileName" keys and the last 2 are reset to state 0 and saved.
                        if (index < cloud_size) {
                            // An empty album name becomes "main" only on the in-memory object; the
                            // row is not saved on this branch.
                            if (valutDao.folder == null || valutDao.folder.equals("")) {
                                valutDao.folder = "main";
                            }

                            result.add(valutDao.folder + "/" + valutDao.getFileName());
                        } else {
                            valutDao.uploadState = 0;
                            chageUpLodingDates.add(valutDao);
                        }
                    }
                    // The index also advances for null entries, so they use up capacity slots.
                    index++;
                }

                if (chageUpLodingDates.size() > 0) {
                    this.updateData(chageUpLodingDates);
                }
            }

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }

        return result;

    }

    //两个空间的正在等待的书
    public List<ValutDao> queryPicDataByUpLoading() {
        try {
            // Waiting uploads in both spaces; noUpLoad, by contrast, counts only space 0.
            return manager.getDaoSession().queryBuilder(ValutDao.class)
                    .where(ValutDaoDao.Properties.UploadState.eq(1))
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build()
                    .list();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
    }


    public List<ValutDao> UpLoadByUnKnow() {
        try {
            // Items whose upload state is null or 0, in both spaces, newest first.
            return manager.getDaoSession().queryBuilder(ValutDao.class)
                    .where(ValutDaoDao.Properties.Type.notEq("video"))
                    .whereOr(ValutDaoDao.Properties.UploadState.isNull(),
                            ValutDaoDao.Properties.UploadState.eq(0))
                    .orderDesc(ValutDaoDao.Properties.Date)
                    .build().list();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return null;
        }
    }


    public ArrayList<String> folderFromeSQL() {
        //查询数据库包含的文件夹
        ArrayList<String> folders = new ArrayList<>();
        // The four defaults always come first in this fixed order, and the album-seeding method in
        // this class uses that position as the display index.
        folders.add(0, "main");
        folders.add(1, "video");
        folders.add(2, "important");
        folders.add(3, "Unclassified");
        Cursor c = null;
        try {

            // A raw query on the item table's folder column; albums appear in order of their
            // newest item, and null, empty or repeated names are skipped.
            c = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery("select distinct folder from VALUT_DAO order by date DESC", null);
            if (c != null && !c.isClosed()) {
                while (c.moveToNext()) {

                    String folderName = c.getString(0);
                    if (folderName != null && !folderName.equals("")) {
                        if (folders.contains(folderName) == false) {
                            folders.add(folderName);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // If the query fails, the list still holds the four defaults plus any names read
            // before the error.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return folders;
    }


    public boolean insertFolder(Folder folder) {
        boolean insertSuccess = false;
        try {
            // Errors such as a duplicate key are swallowed and reported as false.
            if (manager.getDaoSession()
                    .getFolderDao().insert(folder) != -1) {
                insertSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertSuccess;
    }

    public boolean addNewFolder(String newDirName, int spaceInder) {
        List<Folder> alls = queryAllFolder(spaceInder);
        // The new album's index equals the number of visible albums in that space, so 3 albums at
        // indexes 0 to 2 make the new one index 3; duplicate names are not checked.
        Folder newFolder = new Folder(Folder.createId(), newDirName, alls.size(), 0, spaceInder, "", "");
        return DaoManager.getInstance().insertFolder(newFolder);

    }

    public void updateFolder(Folder folder) {
        try {
            // Updates by primary key; failures are only printed.
            manager.getDaoSession().update(folder);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteFolder(Folder folder) {
        try {
            manager.getDaoSession().delete(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean insertPassword(PassWord passWord) {
        boolean insertSuccess = false;
        try {
            // Removing the space's existing row first keeps one password row per space.
            deletePassword(passWord.spaceIndex);
            if (manager.getDaoSessionCache()
                    .getPassWordDao().insert(passWord) != -1) {
                insertSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertSuccess;
    }

    public boolean updatePassWord(PassWord passWord) {
        try {
            // insertPassword deletes the row itself as well, so the second delete finds nothing
            // and has no further effect.
            deletePassword(passWord.spaceIndex);
            return insertPassword(passWord);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deletePassword(int spaceIndex) {
        boolean flag = false;
        try {
            // getPasswordByIndex can return an unsaved placeholder or null, and any error during
            // the delete is caught and reported as false.
            PassWord passWord = getPasswordByIndex(spaceIndex);
            if (passWord != null) {
                manager.getDaoSessionCache().delete(passWord);
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public PassWord getPasswordByIndex(int spaceIndex) {
        try {
            // unique() throws when several rows share a space, and the catch block below handles
            // that case.
            PassWord passWord = manager.getDaoSessionCache().queryBuilder(PassWord.class)
                    .where(PassWordDao.Properties.SpaceIndex.eq(spaceIndex))
                    .build()
                    .unique();
            if (passWord == null) {
                // When no row exists, an unsaved placeholder with a null password is returned
                // instead of null.
                passWord = new PassWord(null, spaceIndex);
            }
            return passWord;

        } catch (Exception e) {

            List<PassWord> list = manager.getDaoSessionCache().queryBuilder(PassWord.class)
                    .where(PassWordDao.Properties.SpaceIndex.eq(spaceIndex))
                    .build()
                    .list();
            PassWord fix = null;
            // Scans from the last row backward and takes the first one with a password; for rows
            // [A(null), B("x"), C(null)], C is skipped and B is chosen.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getPassword() != null) {
                    fix = list.get(i);
                    break;
                }
            }

            if (fix != null) {
                // Copies the password, space index and getVesion value into a new entity, then all
                // rows for that space are deleted and the copy is inserted, leaving a single row.
                PassWord passWord = new PassWord(fix.getPassword(), fix.getSpaceIndex(), fix.getVesion());
                manager.getDaoSessionCache().getPassWordDao().deleteInTx(list);
                insertPassword(passWord);

                return passWord;
            }


        }
        // Reached only when every duplicate row has a null password; those rows are left in place.
        return null;
    }

    public List<PassWord> getAllPassword() {
        // Returns every password row from the password store, across all spaces.
        return manager.getDaoSessionCache().queryBuilder(PassWord.class).build().list();
    }

    /**
     * Used for both databases, so each file gets the schema version and every table that DaoMaster
     * defines.
     */
    class MigrationHelper extends DaoMaster.OpenHelper {

        public MigrationHelper(Context context, String name) {
            super(context, name);
        }

        public MigrationHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);

        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);

        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Upgrades go through UpdateHelper for the item, album and password tables instead of
            // dropping them.
            new UpdateHelper().migrate(db, ValutDaoDao.class, FolderDao.class, PassWordDao.class);
        }
    }
}
