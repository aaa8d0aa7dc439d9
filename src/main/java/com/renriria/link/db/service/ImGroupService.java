/*
 * Binds BaseService to LIK_IM_GROUP entities with String keys, passing the given DAO straight to
 * it.
 */
package com.renriria.link.db.service;

import com.renriria.link.db.BaseService;
import com.renriria.link.db.greedao.LIK_IM_GROUP;

import de.greenrobot.dao.AbstractDao;

public class ImGroupService extends BaseService<LIK_IM_GROUP, String> {
    public ImGroupService(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
