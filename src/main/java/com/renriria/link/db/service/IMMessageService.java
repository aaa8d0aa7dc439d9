/*
 * Binds BaseService to LIK_IM_MESSAGE entities with Long keys, passing the given DAO straight to
 * it.
 */
package com.renriria.link.db.service;

import com.renriria.link.db.BaseService;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;

import de.greenrobot.dao.AbstractDao;

public class IMMessageService extends BaseService<LIK_IM_MESSAGE, Long> {
    public IMMessageService(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
