/*
 * Holds one user row as a greenDAO entity keyed by the String user_id, with getters and setters, a
 * lazily loaded conversation, and delete, update and refresh calls that go through an attached
 * session. __setDaoSession must be called with a session before the relation or those calls are
 * used, otherwise DaoException is thrown. The conversation is loaded using user_id as its key, and
 * setting a conversation replaces user_id with that conversation's target_id, so the user's own
 * key changes too.
 */
package com.renriria.link.db.greedao;

import de.greenrobot.dao.DaoException;

public class LIK_IM_USER {

    /**
     * Primary key (ImUserService uses String keys) and also the key used to load the related
     * conversation.
     */
    private String user_id;
    private String usr_name;
    private String category_id;
    private String category_title;
    private String portrait_url;
    private String invite_state;
    private String block_push;
    private String remark_name;
    private String extra_colum1;
    private String extra_colum2;
    private String extra_colum3;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LIK_IM_USERDao myDao;

    private LIK_IM_CONVERSATION lIK_IM_CONVERSATION;
    private String lIK_IM_CONVERSATION__resolvedKey;


    public LIK_IM_USER() {
    }

    public LIK_IM_USER(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Unlike the single-argument constructor, user_id comes last here, so callers must pass it in
     * that position.
     */
    public LIK_IM_USER(String usr_name, String category_id, String category_title, String portrait_url, String invite_state, String block_push, String remark_name, String extra_colum1, String extra_colum2, String extra_colum3, String user_id) {
        this.usr_name = usr_name;
        this.category_id = category_id;
        this.category_title = category_title;
        this.portrait_url = portrait_url;
        this.invite_state = invite_state;
        this.block_push = block_push;
        this.remark_name = remark_name;
        this.extra_colum1 = extra_colum1;
        this.extra_colum2 = extra_colum2;
        this.extra_colum3 = extra_colum3;
        this.user_id = user_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session so the active calls need only one null check; passing
        // null detaches the entity.
        myDao = daoSession != null ? daoSession.getLIK_IM_USERDao() : null;
    }

    public String getUsr_name() {
        return usr_name;
    }

    public void setUsr_name(String usr_name) {
        this.usr_name = usr_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getInvite_state() {
        return invite_state;
    }

    public void setInvite_state(String invite_state) {
        this.invite_state = invite_state;
    }

    public String getBlock_push() {
        return block_push;
    }

    public void setBlock_push(String block_push) {
        this.block_push = block_push;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getExtra_colum1() {
        return extra_colum1;
    }

    public void setExtra_colum1(String extra_colum1) {
        this.extra_colum1 = extra_colum1;
    }

    public String getExtra_colum2() {
        return extra_colum2;
    }

    public void setExtra_colum2(String extra_colum2) {
        this.extra_colum2 = extra_colum2;
    }

    public String getExtra_colum3() {
        return extra_colum3;
    }

    public void setExtra_colum3(String extra_colum3) {
        this.extra_colum3 = extra_colum3;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /** To-one relationship, resolved on first access. */
    public LIK_IM_CONVERSATION getLIK_IM_CONVERSATION() {
        // The user's own id serves as the conversation key.
        String __key = this.user_id;
        // Reloads when nothing is cached or when the cached key is not the same String reference
        // as user_id; a null user_id is cached as null, so each call repeats the lookup.
        if (lIK_IM_CONVERSATION__resolvedKey == null || lIK_IM_CONVERSATION__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LIK_IM_CONVERSATIONDao targetDao = daoSession.getLIK_IM_CONVERSATIONDao();
            // The load runs outside the lock; only the cached object and its key are written
            // together under it.
            LIK_IM_CONVERSATION lIK_IM_CONVERSATIONNew = targetDao.load(__key);
            synchronized (this) {
                lIK_IM_CONVERSATION = lIK_IM_CONVERSATIONNew;
            	lIK_IM_CONVERSATION__resolvedKey = __key;
            }
        }
        return lIK_IM_CONVERSATION;
    }

    public void setLIK_IM_CONVERSATION(LIK_IM_CONVERSATION lIK_IM_CONVERSATION) {
        synchronized (this) {
            this.lIK_IM_CONVERSATION = lIK_IM_CONVERSATION;
            // This overwrites the primary key itself, not a separate column: after setting a
            // conversation whose target_id is "u9", getUser_id returns "u9", and passing null sets
            // user_id to null.
            user_id = lIK_IM_CONVERSATION == null ? null : lIK_IM_CONVERSATION.getTarget_id();
            lIK_IM_CONVERSATION__resolvedKey = user_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails fast when no session is attached, including after deserialization, since myDao is
        // transient.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
