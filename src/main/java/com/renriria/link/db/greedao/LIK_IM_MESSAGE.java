/*
 * Holds one message row as a greenDAO entity: plain fields with getters and setters, plus a link
 * to a DaoSession that enables a lazily loaded conversation and delete, update and refresh calls
 * on the entity itself. A session must first be attached through __setDaoSession. Until then, or
 * after Java deserialization drops the transient fields, the relation and the active calls throw
 * DaoException. The conversation is looked up by target_id, and setting a conversation writes its
 * target_id back into this message so the field and the cached object stay in step.
 */
package com.renriria.link.db.greedao;

import de.greenrobot.dao.DaoException;

public class LIK_IM_MESSAGE {

    /**
     * Long rather than long so the id can be null, as it is after the no-argument constructor;
     * IMMessageService uses Long as this entity's key type.
     */
    private Long id;
    private String category_id;
    private String category_title;
    private String message_direction;
    private String read_status;
    private String receive_time;
    private String send_time;
    private String message_category;
    private String content;
    private String thumb_pic;
    private String extra_content;
    private String send_status;
    private String send_id;
    /**
     * Raw image bytes; setPic and getPic hand over the array itself, not a copy, so later changes
     * to that array show through the entity.
     */
    private byte[] pic;
    private String playstate;
    private String extra_colum1;
    private String extra_colum2;
    private String extra_colum3;
    /**
     * Foreign key for the conversation relation: getLIK_IM_CONVERSATION loads by this value and
     * setLIK_IM_CONVERSATION overwrites it.
     */
    private String target_id;
    private String task_id;
    private String task_name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LIK_IM_MESSAGEDao myDao;

    /**
     * Cached related conversation, reused only while lIK_IM_CONVERSATION__resolvedKey is the same
     * reference as target_id.
     */
    private LIK_IM_CONVERSATION lIK_IM_CONVERSATION;
    /**
     * Key the cached conversation was loaded or set with; null means a lookup runs on the next
     * get.
     */
    private String lIK_IM_CONVERSATION__resolvedKey;


    public LIK_IM_MESSAGE() {
    }

    public LIK_IM_MESSAGE(Long id) {
        this.id = id;
    }

    /**
     * Field-for-field constructor that assigns each argument in parameter order with no checks;
     * the entity starts detached from any session.
     */
    public LIK_IM_MESSAGE(Long id, String category_id, String category_title, String message_direction, String read_status, String receive_time, String send_time, String message_category, String content, String thumb_pic, String extra_content, String send_status, String send_id, byte[] pic, String playstate, String extra_colum1, String extra_colum2, String extra_colum3, String target_id, String task_id, String task_name) {
        this.id = id;
        this.category_id = category_id;
        this.category_title = category_title;
        this.message_direction = message_direction;
        this.read_status = read_status;
        this.receive_time = receive_time;
        this.send_time = send_time;
        this.message_category = message_category;
        this.content = content;
        this.thumb_pic = thumb_pic;
        this.extra_content = extra_content;
        this.send_status = send_status;
        this.send_id = send_id;
        this.pic = pic;
        this.playstate = playstate;
        this.extra_colum1 = extra_colum1;
        this.extra_colum2 = extra_colum2;
        this.extra_colum3 = extra_colum3;
        this.target_id = target_id;
        this.task_id = task_id;
        this.task_name = task_name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session so delete, update and refresh need only one null
        // check; passing null detaches the entity again.
        myDao = daoSession != null ? daoSession.getLIK_IM_MESSAGEDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMessage_direction() {
        return message_direction;
    }

    public void setMessage_direction(String message_direction) {
        this.message_direction = message_direction;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getMessage_category() {
        return message_category;
    }

    public void setMessage_category(String message_category) {
        this.message_category = message_category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb_pic() {
        return thumb_pic;
    }

    public void setThumb_pic(String thumb_pic) {
        this.thumb_pic = thumb_pic;
    }

    public String getExtra_content() {
        return extra_content;
    }

    public void setExtra_content(String extra_content) {
        this.extra_content = extra_content;
    }

    public String getSend_status() {
        return send_status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public String getSend_id() {
        return send_id;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public byte[] getPic() {
        return pic;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }

    public String getPlaystate() {
        return playstate;
    }

    public void setPlaystate(String playstate) {
        this.playstate = playstate;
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

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    /** To-one relationship, resolved on first access. */
    public LIK_IM_CONVERSATION getLIK_IM_CONVERSATION() {
        // Reads target_id once so the load and the recorded key use the same value.
        String __key = this.target_id;
        // The != compares references, so the cache is reused only when the stored key is the very
        // String held in target_id; after setTarget_id with an equal but new String the
        // conversation is loaded again. A null key is stored as a null resolvedKey, so every call
        // then reloads.
        if (lIK_IM_CONVERSATION__resolvedKey == null || lIK_IM_CONVERSATION__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LIK_IM_CONVERSATIONDao targetDao = daoSession.getLIK_IM_CONVERSATIONDao();
            // The load runs outside the lock; only the two cache fields are written together under
            // it.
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
            // Setting a conversation whose target_id is "t1" sets both target_id and resolvedKey
            // to that same String, so the next get returns the cached object without a load; null
            // clears all three fields.
            target_id = lIK_IM_CONVERSATION == null ? null : lIK_IM_CONVERSATION.getTarget_id();
            lIK_IM_CONVERSATION__resolvedKey = target_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until __setDaoSession gets a session, and again after deserialization
        // because the field is transient.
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
