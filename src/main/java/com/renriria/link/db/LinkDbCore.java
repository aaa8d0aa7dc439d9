package com.renriria.link.db;

import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.greedao.DaoMaster;
import com.renriria.link.db.greedao.DaoSession;

/**
 * Holds the one greenDAO session of the app, over the database file DB_NAME in the app's
 * databases folder. The session is opened on the first call.
 */
public final class LinkDbCore {
    private static final String DB_NAME = "link_im.db";
    private static DaoSession daoSession;

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(LinkApplication.getInstance(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
