package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.model.notify.DBModelChange;

/**
 * A model stored as a database row; getDBType tells the kinds apart for DbChangeListener.
 */
public abstract class DBModel extends BaseModel {

    public abstract int getDBType();

    /**
     * Tells the listeners that this row went through the given operation.
     */
    public void notifyDB(DbOperation operation) {
        // Carries this row and the operation. Listeners use getDBType() to tell the row kinds
        // apart.
        new DBModelChange(this, operation).notifyModel();
    }
}
