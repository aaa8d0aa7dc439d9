/*
 * Binds BaseService to LIK_IM_CONVERSATION entities with String keys, passing the given DAO
 * straight to it.
 */
package com.renriria.link.db.service;

import com.renriria.link.db.BaseService;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;

import de.greenrobot.dao.AbstractDao;

public class IMConverSationService extends BaseService<LIK_IM_CONVERSATION, String> {
    public IMConverSationService(AbstractDao abstractDao) {
        super(abstractDao);
    }
}
