/*
 * Acts as a greenDAO session that owns one DAO for each of Folder, PassWord and ValutDao. The
 * constructor clones each DAO's config from the shared map, sets up an identity scope of the
 * requested type on the clone, builds the DAO and registers it by entity class. clear() empties
 * those identity scopes, and the getters hand out the DAOs.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig folderDaoConfig;
    private final DaoConfig passWordDaoConfig;
    private final DaoConfig valutDaoDaoConfig;

    private final FolderDao folderDao;
    private final PassWordDao passWordDao;
    private final ValutDaoDao valutDaoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here on this session's own config instead of the
        // config shared in daoConfigMap.
        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        passWordDaoConfig = daoConfigMap.get(PassWordDao.class).clone();
        passWordDaoConfig.initIdentityScope(type);

        valutDaoDaoConfig = daoConfigMap.get(ValutDaoDao.class).clone();
        valutDaoDaoConfig.initIdentityScope(type);

        folderDao = new FolderDao(folderDaoConfig, this);
        passWordDao = new PassWordDao(passWordDaoConfig, this);
        valutDaoDao = new ValutDaoDao(valutDaoDaoConfig, this);

        // Registering each entity class lets AbstractDaoSession's generic methods, such as insert
        // or load by class, find the matching DAO.
        registerDao(Folder.class, folderDao);
        registerDao(PassWord.class, passWordDao);
        registerDao(ValutDao.class, valutDaoDao);
    }

    /**
     * Empties each DAO's identity-scope cache so later loads read rows from the database again.
     * Entity objects already handed out keep their current field values.
     */
    public void clear() {
        folderDaoConfig.clearIdentityScope();
        passWordDaoConfig.clearIdentityScope();
        valutDaoDaoConfig.clearIdentityScope();
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public PassWordDao getPassWordDao() {
        return passWordDao;
    }

    public ValutDaoDao getValutDaoDao() {
        return valutDaoDao;
    }

}
