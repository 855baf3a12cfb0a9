package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.model.DBModel;

/**
 * Posted after a database row was inserted, updated or deleted; DbChangeListener receives it
 * through onDbModelChanged.
 */
public class DBModelChange extends BaseNotify {
    /**
     * Whatever row was passed in; null is not rejected.
     */
    private DBModel model;
    private DbOperation status;

    /**
     * Both values are set only here and have no setters, so a posted change cannot be altered.
     */
    public DBModelChange(DBModel model, DbOperation status) {
        this.model = model;
        this.status = status;
    }

    public DBModel getModel() {
        return model;
    }

    public DbOperation getStatus() {
        return status;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.DB_CHANGE;
    }
}
