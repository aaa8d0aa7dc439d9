/*
 * Binds BaseService to LIK_IM_USER entities with String keys, passing the given DAO straight to
 * it.
 */
package com.renriria.link.db.service;

import com.renriria.link.db.BaseService;
import com.renriria.link.db.greedao.LIK_IM_USER;

import de.greenrobot.dao.AbstractDao;

public class ImUserService extends BaseService<LIK_IM_USER, String> {
    public ImUserService(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
