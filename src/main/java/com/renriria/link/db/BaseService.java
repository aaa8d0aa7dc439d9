package com.renriria.link.db;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Generic data access over one greenDAO DAO. T is the entity, K its key type.
 */
public class BaseService<T, K> {
    private AbstractDao<T, K> mDao;

    public BaseService(AbstractDao dao) {
        mDao = dao;
    }

    /**
     * Inserts the entity and returns its row id. An autoincrement key is set on the entity.
     */
    public long save(T item) {
        return mDao.insert(item);
    }

    /**
     * Inserts the entity, or replaces the row that has the same key.
     */
    public void saveOrUpdate(T item) {
        mDao.insertOrReplace(item);
    }

    public void delete(T item) {
        mDao.delete(item);
    }

    public void delete(List<T> items) {
        mDao.deleteInTx(items);
    }

    public void deleteByKey(K key) {
        mDao.deleteByKey(key);
    }

    public void deleteAll() {
        mDao.deleteAll();
    }

    public List<T> queryAll() {
        return mDao.loadAll();
    }

    public long count() {
        return mDao.count();
    }

    public QueryBuilder<T> queryBuilder() {
        return mDao.queryBuilder();
    }
}
