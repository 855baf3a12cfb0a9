/*
 * When run, applies one insert, update or delete of a model through its greenDAO DAO, then tells
 * the model which operation was done. INSERT and UPDATE both use insertOrReplace, so either one
 * creates the row or overwrites a row with the same key. Any other operation does nothing and
 * sends no notice.
 */
package com.melrovo.kgamebox.db;

import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.model.DBModel;

/**
 * 单条数据库操作任务
 */

public class DbTask<T extends DBModel, K> implements Runnable
{
    private T model;
    private org.greenrobot.greendao.AbstractDao<T, K> dao;
    private DbOperation operation;

    public DbTask(T model, org.greenrobot.greendao.AbstractDao<T, K> dao, DbOperation operation)
    {
        this.model = model;
        this.dao = dao;
        this.operation = operation;
    }

    @Override public void run()
    {
        switch (operation)
        {
            case INSERT:
                dao.insertOrReplace(model);
                model.notifyDB(operation);
                break;
            case UPDATE:
                dao.insertOrReplace(model);
                model.notifyDB(operation);
                break;
            case DELETE:
                dao.delete(model);
                model.notifyDB(operation);
                break;
            default:
                break;
        }
    }
}
