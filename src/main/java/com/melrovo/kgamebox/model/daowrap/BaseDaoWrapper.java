/*
 * Wraps one greenDAO AbstractDao for entity type T with key type K and passes each call straight
 * to it. Subclasses only pick which DAO of a DaoSession to use and add their own cursor and schema
 * helpers. The base constructor fills the protected dao field through createDao, and every other
 * method reads that field. Subclasses cast dao to their own DAO type in a field initializer. That
 * works because Java runs those initializers after the base constructor has returned.
 */
package com.melrovo.kgamebox.model.daowrap;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.BaseModel;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.Property;

public abstract class BaseDaoWrapper<T extends BaseModel, K> {
    protected org.greenrobot.greendao.AbstractDao<T, K> dao;

    /**
     * createDao runs here, before any subclass field initializer. An override must therefore use
     * only its argument, since a subclass field read there is still null.
     */
    public BaseDaoWrapper(DaoSession session) {
        this.dao = createDao(session);
    }

    /**
     * Supplies the DAO from the given session that this wrapper delegates to.
     */
    abstract public org.greenrobot.greendao.AbstractDao<T, K> createDao(DaoSession daoSession);

    public org.greenrobot.greendao.AbstractDaoSession getSession() {
        return dao.getSession();
    }

    /**
     * Returns the row ID that greenDAO reports for the newly inserted row.
     */
    public long insert(T entity) {
        return dao.insert(entity);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public long insertOrReplace(T entity) {
        return dao.insertOrReplace(entity);
    }

    public org.greenrobot.greendao.query.QueryBuilder<T> queryBuilder() {
        return dao.queryBuilder();
    }

    public List<T> queryRaw(String where, String... params) {
        return dao.queryRaw(where, params);
    }

    public long count() {
        return dao.count();
    }

    public boolean exists(T entity) {
        return dao.detach(entity);
    }

    /**
     * All entities go in within one transaction, so an exception on any of them rolls back the
     * whole batch.
     */
    public void insertAll(T... entities) {
        dao.insertInTx(entities);
    }

    public List<T> loadAll() {
        return dao.loadAll();
    }

    public org.greenrobot.greendao.query.Query<T> buildQuery(String where, Collection<Object> selectionArg) {
        return dao.queryRawCreateListArgs(where, selectionArg);
    }

    public org.greenrobot.greendao.query.Query<T> buildRawQuery(String where, Object... params) {
        return dao.queryRawCreate(where, params);
    }

    public void saveAll(T... entities) {
        dao.saveInTx(entities);
    }

    public void insertInTx(Iterable<T> entities) {
        dao.insertInTx(entities);
    }

    /**
     * setPrimaryKey is handed to greenDAO, which uses it to decide whether the new row IDs are
     * written back onto the entities.
     */
    public void insertInTxWithFlag(Iterable<T> entities, boolean setPrimaryKey) {
        dao.insertInTx(entities, setPrimaryKey);
    }

    public void updateAll(T... entities) {
        dao.updateInTx(entities);
    }

    public void updateAll(Iterable<T> entities) {
        dao.updateInTx(entities);
    }

    public void saveInTx(Iterable<T> entities) {
        dao.saveInTx(entities);
    }

    /**
     * Delegates to insertOrReplaceInTx, not saveInTx, so each row is written with INSERT OR
     * REPLACE inside one transaction.
     */
    public void saveInTxWithFlag(Iterable<T> entities, boolean setPrimaryKey) {
        dao.insertOrReplaceInTx(entities, setPrimaryKey);
    }

    /**
     * Reloads the entity's fields from its row; the returned value is the constant 0 whatever the
     * row holds.
     */
    public long refresh(T entity) {
        dao.refresh(entity);
        return 0;
    }

    /**
     * Refreshes one entity at a time with no enclosing transaction, so an exception on one entity
     * stops the loop after the earlier ones are already reloaded.
     */
    public void refreshAll(T... entities) {
        for (T entity : entities) {
            dao.refresh(entity);
        }
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public void updateInTx(T entity) {
        dao.updateInTx(entity);
    }

    public void save(T entity) {
        dao.save(entity);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void deleteInTx(T... entities) {
        dao.deleteInTx(entities);
    }

    public void deleteInTx2(Iterable<T> entities) {
        dao.deleteInTx(entities);
    }

    public void deleteByKey(K key) {
        dao.deleteByKey(key);
    }

    public void deleteByKeys(K... keys) {
        dao.deleteByKeyInTx(keys);
    }

    public void deleteByKeysInTx(Iterable<K> keys) {
        dao.deleteByKeyInTx(keys);
    }

    public T loadByKey(K key) {
        return dao.load(key);
    }

    /**
     * Looks the row up by SQLite rowid, not by the K primary key. For String-keyed subclasses
     * these differ, so use loadByKey to look up a key value.
     */
    public T load(long key) {
        return dao.loadByRowId(key);
    }

    public Property getPkProperty() {
        return dao.getPkProperty();
    }

    public Property[] getProperties() {
        return dao.getProperties();
    }

    public String[] getAllColumns() {
        return dao.getAllColumns();
    }

    public String[] getPkColumns() {
        return dao.getPkColumns();
    }

    public String[] getNonPkColumns() {
        return dao.getNonPkColumns();
    }

    @org.greenrobot.greendao.annotation.apihint.Experimental
    public org.greenrobot.greendao.rx.RxDao<T, K> getIdentityScope() {
        return dao.rxPlain();
    }

    @org.greenrobot.greendao.annotation.apihint.Experimental
    public org.greenrobot.greendao.rx.RxDao<T, K> getIdentityScopeLong() {
        return dao.rx();
    }

    /**
     * Detaches every entity greenDAO has cached, so later loads build fresh objects from the
     * database.
     */
    public void clearIdentityScope() {
        dao.detachAll();
    }

    public org.greenrobot.greendao.database.Database getDatabase() {
        return dao.getDatabase();
    }

    public String getTablename() {
        return dao.getTablename();
    }
}
