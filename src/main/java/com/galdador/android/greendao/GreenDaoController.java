/*
 * Hands out one process-wide DaoMaster, DaoSession and CommonDataDao, each created lazily on first
 * request and built from the one before it. All three getters synchronize on the class, so
 * concurrent first calls still create each object once. The Context matters only to the call that
 * actually opens the database.
 */
package com.galdador.android.greendao;

import android.content.Context;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

public class GreenDaoController {
    private static DaoMaster sDaoMasterInstance;
    private static DaoSession sDaoSessionInstance;
    private static CommonDataDao sCommonDataDaoInstance;

    /**
     * Read only when the database is first opened, so changing it afterwards has no effect on the
     * existing instance.
     */
    public static String DB_NAME = "leftpageprovider.db";

    public synchronized static DaoMaster getDaoMasterInstance(Context context) {
        if (sDaoMasterInstance == null) {
            QueryBuilder.LOG_SQL = false;
            QueryBuilder.LOG_VALUES = false;

            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            sDaoMasterInstance = new DaoMaster(helper.getWritableDatabase());
        }
        return sDaoMasterInstance;
    }

    public synchronized static DaoSession getDaoSessionInstance(Context context) {
        if (sDaoSessionInstance == null) {
            sDaoSessionInstance = getDaoMasterInstance(context).newSession(IdentityScopeType.None);
        }
        return sDaoSessionInstance;
    }

    public synchronized static CommonDataDao getCommonDataDaoInstance(Context context) {
        if (sCommonDataDaoInstance == null) {
            sCommonDataDaoInstance = getDaoSessionInstance(context).getCommonDataDao();
        }
        return sCommonDataDaoInstance;
    }
}
