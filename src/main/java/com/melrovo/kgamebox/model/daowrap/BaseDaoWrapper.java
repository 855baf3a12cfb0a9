package com.melrovo.kgamebox.model.daowrap;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.BaseModel;

import java.util.Collection;
import java.util.List;

import org.a.a.i_2;

/**
 * Base for the typed wrappers: each subclass names its DAO, and every method here forwards to that
 * DAO unchanged.
 */
public abstract class BaseDaoWrapper<T extends BaseModel, K> {
    protected org.a.a.a_2<T, K> dao;

    /**
     * The subclass's createDao runs here, before any subclass field initializer, so createDao must
     * not read subclass fields.
     */
    public BaseDaoWrapper(DaoSession session) {
        // Set once per wrapper; subclasses cast this same object to their concrete DAO type in
        // their own field initializers.
        this.dao = createDao(session);
    }

    /**
     * Supplies the DAO from the given session that this wrapper delegates to.
     */
    abstract public org.a.a.a_2<T, K> createDao(DaoSession daoSession);

    public org.a.a.c_2 getSession() {
        return dao.b();
    }

    public long insert(T entity) {
        return dao.e(entity);
    }

    public void deleteAll() {
        dao.l();
    }

    public long insertOrReplace(T entity) {
        return dao.g(entity);
    }

    public org.a.a.g.k<T> queryBuilder() {
        return dao.m();
    }

    /**
     * The where text and params go to the DAO as given; params must match the placeholders in
     * order.
     */
    public List<T> queryRaw(String where, String... params) {
        return dao.a(where, params);
    }

    public long count() {
        return dao.o();
    }

    public boolean exists(T entity) {
        return dao.d(entity);
    }

    public void insertAll(T... entities) {
        dao.b(entities);
    }

    public List<T> loadAll() {
        return dao.j();
    }

    /**
     * Same as buildRawQuery, but the selection arguments come as a collection rather than varargs.
     */
    public org.a.a.g.j<T> buildQuery(String where, Collection<Object> selectionArg) {
        return dao.a(where, selectionArg);
    }

    public org.a.a.g.j<T> buildRawQuery(String where, Object... params) {
        return dao.a(where, params);
    }

    public void saveAll(T... entities) {
        dao.c(entities);
    }

    public void insertInTx(Iterable<T> entities) {
        dao.c(entities);
    }

    /**
     * setPrimaryKey is passed straight to the DAO; the value's effect is decided there.
     */
    public void insertInTxWithFlag(Iterable<T> entities, boolean setPrimaryKey) {
        dao.a(entities, setPrimaryKey);
    }

    public void updateAll(T... entities) {
        dao.a(entities);
    }

    public void updateAll(Iterable<T> entities) {
        dao.b(entities);
    }

    public void saveInTx(Iterable<T> entities) {
        dao.a(entities);
    }

    public void saveInTxWithFlag(Iterable<T> entities, boolean setPrimaryKey) {
        dao.b(entities, setPrimaryKey);
    }

    public long refresh(T entity) {
        return dao.f(entity);
    }

    public void refreshAll(T... entities) {
        dao.f(entities);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        dao.f(entities);
    }

    public void update(T entity) {
        dao.i(entity);
    }

    public void updateInTx(T entity) {
        dao.k(entity);
    }

    public void save(T entity) {
        dao.l(entity);
    }

    public void delete(T entity) {
        dao.h(entity);
    }

    public void deleteInTx(T... entities) {
        dao.d(entities);
    }

    /**
     * Named apart from deleteInTx because both forward to dao.d.
     */
    public void deleteInTx2(Iterable<T> entities) {
        dao.d(entities);
    }

    public void deleteByKey(K key) {
        dao.j(key);
    }

    public void deleteByKeys(K... keys) {
        dao.e(keys);
    }

    /**
     * Takes an Iterable, unlike deleteByKeys, which takes varargs; both forward to dao.e.
     */
    public void deleteByKeysInTx(Iterable<K> keys) {
        dao.e(keys);
    }

    public T loadByKey(K key) {
        return dao.c(key);
    }

    /**
     * Takes a primitive long even when K is String; the conversion is left to the DAO.
     */
    public T load(long key) {
        return dao.a(key);
    }

    public i_2 getPkProperty() {
        return dao.f();
    }

    public i_2[] getProperties() {
        return dao.e();
    }

    public String[] getAllColumns() {
        return dao.g();
    }

    public String[] getPkColumns() {
        return dao.h();
    }

    public String[] getNonPkColumns() {
        return dao.i();
    }

    @org.a.a.a.a.b_2
    public org.a.a.h.b_2<T, K> getIdentityScope() {
        return dao.p();
    }

    @org.a.a.a.a.b_2
    public org.a.a.h.b_2<T, K> getIdentityScopeLong() {
        return dao.q();
    }

    public void clearIdentityScope() {
        dao.k();
    }

    public org.a.a.d.a_2 getDatabase() {
        return dao.r();
    }

    public String getTablename() {
        return dao.d();
    }
}
