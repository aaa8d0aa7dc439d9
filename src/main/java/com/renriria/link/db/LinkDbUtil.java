/*
 * Hands out one shared service per chat table (conversations, groups, messages, users). Each is
 * built lazily around the matching DAO, which comes from the DaoSession that LinkDbCore holds.
 * getDaoSession passes that session straight through for callers that need the DAOs directly.
 */
package com.renriria.link.db;

import com.renriria.link.db.greedao.DaoSession;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATIONDao;
import com.renriria.link.db.greedao.LIK_IM_GROUPDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.db.greedao.LIK_IM_USERDao;
import com.renriria.link.db.service.IMConverSationService;
import com.renriria.link.db.service.IMMessageService;
import com.renriria.link.db.service.ImGroupService;
import com.renriria.link.db.service.ImUserService;

public final class LinkDbUtil {
    /**
     * Cached service instances start as null and are filled on first request. After that, every
     * call returns the same object.
     */
    private static IMConverSationService converSationService;
    private static ImGroupService groupService;
    private static IMMessageService messageService;
    private static ImUserService userService;


    /**
     * These DAO lookups run only when a service is first created. A cached service therefore keeps
     * the DAO from the session that existed at that moment.
     */
    private static LIK_IM_CONVERSATIONDao getConversationDao() {
        return LinkDbCore.getDaoSession().getLIK_IM_CONVERSATIONDao();
    }

    private static LIK_IM_GROUPDao getGroupDao() {
        return LinkDbCore.getDaoSession().getLIK_IM_GROUPDao();
    }

    private static LIK_IM_MESSAGEDao getMessageDao() {
        return LinkDbCore.getDaoSession().getLIK_IM_MESSAGEDao();
    }

    private static LIK_IM_USERDao getUserDao() {
        return LinkDbCore.getDaoSession().getLIK_IM_USERDao();
    }

    /**
     * Creates the conversation service on the first call with the current conversation DAO, then
     * reuses it. The group, message and user getters below follow the same pattern.
     */
    public static IMConverSationService getConverSationService() {
        if (null == converSationService) {
            converSationService = new IMConverSationService(getConversationDao());
        }
        return converSationService;
    }

    public static ImGroupService getGroupService() {
        if (null == groupService) {
            groupService = new ImGroupService(getGroupDao());
        }
        return groupService;
    }

    public static IMMessageService getMessageService() {
        if (null == messageService) {
            messageService = new IMMessageService(getMessageDao());
        }
        return messageService;
    }

    public static ImUserService getUserService() {
        if (null == userService) {
            userService = new ImUserService(getUserDao());
        }
        return userService;
    }

    /**
     * Unlike the service getters, nothing is cached here: each call asks LinkDbCore for its
     * session.
     */
    public static DaoSession getDaoSession() {
        return LinkDbCore.getDaoSession();
    }
}
