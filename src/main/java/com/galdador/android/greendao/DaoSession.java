/*
 * Builds a session around one CommonDataDao. The constructor copies that DAO's config from the
 * map, gives the copy an identity scope of the requested type, creates the DAO against this
 * session and registers it for CommonData. clear() empties that scope.
 */
package com.galdador.android.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.galdador.android.leftpage.greendao.CommonData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession  extends AbstractDaoSession {

    private final DaoConfig commonDataDaoConfig;

    private final CommonDataDao commonDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                daoConfigMap) {

        super(db);
        // The map must contain CommonDataDao.class. Cloning keeps this session's identity scope
        // separate from the config held in the map.
        commonDataDaoConfig = daoConfigMap.get(CommonDataDao.class).clone();
        commonDataDaoConfig.initIdentityScope(type);
        commonDataDao = new CommonDataDao(commonDataDaoConfig, this);
        registerDao(CommonData.class, commonDataDao);

    }

    public void clear() {
        commonDataDaoConfig.getIdentityScope().clear();
    }

    public CommonDataDao getCommonDataDao() {
        return commonDataDao;
    }
}
